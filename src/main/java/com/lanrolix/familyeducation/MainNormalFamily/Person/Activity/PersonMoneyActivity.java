/*
 * Shows the user's balance and a paged list of consumption records, 15 per page, loaded from the
 * server with type_code 1. A pay button in the nav bar opens RechargeMoneyActivity for a result,
 * and when that screen returns result code 20 the list and the balance are reloaded from page 1.
 * The refresh layout drives paging: a pull-down resets to page 1, and a load-more advances
 * pageIndex and appends. getCostListRequest reads pageIndex and isDropDown, which every caller
 * sets first, and its callback also overwrites the balance with the server's "current" value. The
 * starting balance comes from the "money" intent extra and is shown until the first response
 * arrives.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.ConsumeBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonMoneyActivity extends BaseActivity {

    private Button navBackBtn;
    /**
     * Opens the recharge screen. Its result is handled in onActivityResult so that the balance and
     * records are reloaded after a recharge.
     */
    private Button navPayBtn;
    private RefreshLayout refreshLayout;
    private TextView moneyTv;
    private ListView listView;
    private CommonAdapter adapter;

    /**
     * Page number sent as "p". Load-more raises it, a failed load-more lowers it back, and a
     * pull-down or a recharge result resets it to 1.
     */
    private int  pageIndex = 1;
    /**
     * True for a pull-down or reload after recharge and false for load-more. It picks the
     * indicator endRefresh closes and whether fresh rows replace or extend dataAry.
     */
    private boolean isDropDown = true;
    private List<ConsumeBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_money);
        initViews();
        initAdapter();
        initListenes();
        initDefaultData();
        // Starts the first load through the refresh listener set in initListenes, which therefore
        // has to run earlier in onCreate.
        refreshLayout.autoRefresh();
    }

    private void initDefaultData(){
        String money = getIntent().getStringExtra("money");
        // Shows "0" when no balance was passed in; the server's value replaces this after the
        // first successful response.
        moneyTv.setText(StringUtils.isEmpty(money)?"0":money);
    }

    private void initViews(){
        // Unlike the other screens, these buttons are found directly in the activity layout rather
        // than inside an included nav bar.
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navPayBtn = (Button) findViewById(R.id.bt_nav_pay);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

    }

    private void initAdapter(){
        listView.setAdapter(adapter = new CommonAdapter<ConsumeBean>(this,R.layout.item_person_integral,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, ConsumeBean item, int position) {
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd HH:mm:ss");
                viewHolder.setText(R.id.tv_des,item.getDescription());
                // The change value is shown exactly as the server sends it, with no sign added.
                viewHolder.setText(R.id.tv_score,item.getChange());
                viewHolder.setText(R.id.tv_time,time);
            }
        });

    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonMoneyActivity.this,RechargeMoneyActivity.class);
                // Request code 10 is not checked when the result comes back; only the result code
                // matters there.
                startActivityForResult(intent,10);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getCostListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex = pageIndex + 1;
                getCostListRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity with result code 20 causes a reload from page 1 in drop-down
        // mode, which replaces the rows and refreshes the balance.
        if(20 == resultCode){
            isDropDown = true;
            pageIndex = 1;
            getCostListRequest();
        }
    }

    private void endRefresh(){
        if(isDropDown){
            refreshLayout.finishRefresh(true);
        }else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getCostListRequest(){
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        mParams.put("type_code","1");//1消费记录
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        HttpHelper.postRequest(this, "https://app.example/?service=Jiating_Finance.GetList", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                Log.v("消费",response);
                endRefresh();
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Unlike the other lists, "data" here is an object holding both the
                        // current balance and the "list" array of records.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String money = dataObject.getString("current");
                        // The balance label is updated on every successful response, including
                        // load-more pages, before the records are read.
                        moneyTv.setText(money);

                        JSONArray jsonArray = dataObject.getJSONArray("list");
                        // The old rows are cleared only when the new page has records, so a
                        // refresh that returns an empty list keeps the previous rows visible.
                        if(jsonArray != null && jsonArray.length() >0){
                            if(isDropDown){
                                dataAry.clear();
                            }

                            for(int i= 0; i < jsonArray.length(); i++){
                                String item = jsonArray.getString(i);
                                ConsumeBean costBean = JsonUtils.jsonToObject(item,ConsumeBean.class);
                                dataAry.add(costBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){

                    }


                }
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Gives back the page taken by onLoadmore, so a failed request for page 3 leaves
                // pageIndex at 2 and the next load-more asks for page 3 again.
                if(!isDropDown){
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }
}

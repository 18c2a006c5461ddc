/*
 * Shows the user's point balance and a paged list of point changes, 15 per page, loaded from the
 * server. The balance comes from the "integral" intent extra and is shown as 0 when it is missing
 * or empty. The refresh layout drives the paging: a pull-down resets to page 1 and replaces the
 * list, and a load-more moves to the next page and appends to it. Both paths call
 * getIntegralListRequest, whose callback reads pageIndex and isDropDown, so those two fields must
 * be set before the request is made. onCreate ends with autoRefresh, which starts the first load
 * through the refresh listener.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.IntegralBean;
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

public class PersonIntegralActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private TextView integralTv;
    private CommonAdapter adapter;

    /**
     * Page number sent as "p". It is raised before each load-more request and lowered again if
     * that request fails.
     */
    private int  pageIndex = 1;
    /**
     * True while a pull-down refresh is running and false during load-more. It decides whether the
     * response replaces or extends dataAry, and which indicator endRefresh closes.
     */
    private boolean isDropDown = true;
    /**
     * The list the adapter draws from; it is changed only in the request callback, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<IntegralBean> dataAry = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_integral);
        initViews();
        initAdapter();
        initListenes();
        initDefaultData();
        navTitleTv.setText("积分明细");
        // The refresh listener registered in initAdapter handles this, so it must already be set
        // when autoRefresh is called, which the order of calls in onCreate ensures.
        refreshLayout.autoRefresh();
    }

    private void initDefaultData(){
        String integral = getIntent().getStringExtra("integral");
        // An empty or absent extra is shown as "0" instead of a blank label.
        integralTv.setText(StringUtils.isEmpty(integral)?"0":integral);
    }

    private void initViews(){
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        integralTv = (TextView) findViewById(R.id.tv_intrgral);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

    }

    private void initAdapter(){
        listView.setAdapter(adapter = new CommonAdapter<IntegralBean>(this,R.layout.item_person_integral,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, IntegralBean item, int position) {
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd HH:mm:ss");
                viewHolder.setText(R.id.tv_des,item.getDescription());
                // Prefixes a plus sign unless the server's value already starts with a minus, so
                // "5" is shown as "+5" and "-3" stays "-3".
                viewHolder.setText(R.id.tv_score,(item.getChange().startsWith("-")?"":"+")+item.getChange());
                viewHolder.setText(R.id.tv_time,time);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 together with isDropDown makes the callback clear the old
                // rows before adding the fresh first page.
                isDropDown = true;
                pageIndex = 1;
                getIntegralListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // With isDropDown false the callback appends, so after pages 1 and 2 a load-more
                // asks for page 3 and adds its rows below.
                pageIndex = pageIndex + 1;
                getIntegralListRequest();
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
    }

    private void endRefresh(){
        if(isDropDown){
            refreshLayout.finishRefresh(true);
        }else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getIntegralListRequest(){
        Map<String,String> mParams = new HashMap<>();
        // A null or empty token is sent as an empty string, so the parameter is always present.
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        HttpHelper.postRequest(this, "https://app.example/?service=Jiating_Score.List", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                Log.v("积分",response);
                endRefresh();
                if(200 == resultCode){
                    // Clearing happens before parsing, so a refresh that returns no rows leaves an
                    // empty list on screen.
                    if(isDropDown){
                        dataAry.clear();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each element is read back as a JSON string and mapped to IntegralBean.
                        // Appending here is what builds up the rows across load-more pages.
                        if(jsonArray != null && jsonArray.length() >0){
                            for(int i= 0; i < jsonArray.length(); i++){
                                String item = jsonArray.getString(i);
                                IntegralBean costBean = JsonUtils.jsonToObject(item,IntegralBean.class);
                                dataAry.add(costBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        // On a parse error the adapter is still notified, so a list already
                        // cleared by a refresh is redrawn as empty, and a short message is shown.
                        Log.e("积分", "parse integral list failed", e);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(PersonIntegralActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();

                    }
                }
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Undoes the increment from onLoadmore so the next load-more asks for the same
                // page again, for example page 3 failing leaves pageIndex at 2.
                if(!isDropDown){
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }
}

/*
 * Lists the user's bank cards and lets them add one. The list loads on create and again when the
 * add-card screen returns result code 20 for request code 10; each successful load replaces the
 * whole list. The row that opens the add-card screen is a footer view inflated from its own
 * layout.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.BankBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 四格干事银行卡管理
 */
public class FwzyBankManagerActivity extends BaseActivity{

    private Button navBackBtn;
    private TextView navTitleTv;

    CommonAdapter adapter;
    private ListView listView;
    /**
     * Added as the list footer, below the cards; a click on it opens the add-card screen.
     */
    private View lvHeadView;
    private List<BankBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_manager);

        // initViews must run before initListenes and initAdapter because both use views it
        // creates; adding the footer before setAdapter also satisfies older Android versions,
        // which require ListView footers to be added before the adapter is set.
        initViews();
        initListenes();
        initAdapter();

        navTitleTv.setText("银行卡管理");

        getBankListRequest();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        listView = (ListView)findViewById(R.id.lv_listview);
        lvHeadView = View.inflate(FwzyBankManagerActivity.this,R.layout.view_lv_bank_head,null);
        listView.addFooterView(lvHeadView);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FwzyBankManagerActivity.this,AddBankActivity.class);
                // Request code 10 is matched in onActivityResult.
                startActivityForResult(intent,10);
            }
        });
    }

    private void initAdapter() {
        adapter = new CommonAdapter<BankBean>(FwzyBankManagerActivity.this,R.layout.item_bank,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, BankBean item, int position) {
                viewHolder.setText(R.id.tv_name,item.getBankname());//银行名称
                // The description is set to blank on every bind, so a recycled row never keeps
                // text from an earlier item.
                viewHolder.setText(R.id.tv_des,"");
                viewHolder.setText(R.id.tv_bank_number,item.getNumber());//银行卡号
                ImageView view = (ImageView)viewHolder.getView(R.id.iv_bank_icon);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the add-card screen returned result code 20; a back press or any other
        // code leaves the list as it is.
        if (requestCode == 10 && resultCode == 20) {
            //数据刷新
            getBankListRequest();
        }
    }

    private void getBankListRequest() {
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());//	用户token

        HttpHelper.postRequest(FwzyBankManagerActivity.this, "https://homeschool.example/?service=Fwzy_Finance.ListBankcard", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("银行卡列表",response);
                if(200 == resultCode){
                    // Cleared before parsing so a reload replaces the list rather than appending
                    // to it; a non-200 reply keeps the previous cards.
                    dataAry.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        JSONArray listAry = responseObj.getJSONArray("data");
                        // Each element of "data" is parsed into a BankBean; exceptions are
                        // swallowed, so a malformed reply leaves only the cards parsed before the
                        // error, possibly none.
                        if (listAry!=null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                BankBean bean = JsonUtils.jsonToObject(s, BankBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // A network failure leaves the current list unchanged and shows nothing to the user.
            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}

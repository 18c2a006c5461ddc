/*
 * Shows the details of one finance record chosen on a list screen. The launching intent must carry
 * an EarningListBean under "earning_list_bean"; its id is posted as finance_id. The response's
 * "data" object is parsed into earningBean, and loadData copies its fields into the views.
 * initData must run before getEarningsDetail, which reads listBean, and initViews must run before
 * the callback's loadData writes to the views.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.EarningBean;
import com.lanrolix.familyeducation.MainCommissioner.Bean.EarningListBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FwzyEarningsDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private RoundImageView headImg;
    private TextView nameTv, typeTv, desTv, timeTv, orderNumTv, tradeMoneyTv, myMoneyTv, leaderTv;

    private List<EarningBean> dataAry = new ArrayList<EarningBean>();
    /**
     * Comes from the intent. Only its id is used, as the request key.
     */
    private EarningListBean listBean;
    /**
     * Null until the detail request succeeds. loadData checks it, so the views keep their layout
     * content until then.
     */
    private EarningBean earningBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_detail);

        initData();
        initViews();
        initListenes();
        getEarningsDetail();
    }

    private void initData(){
        // The cast requires the extra to be an EarningListBean. If it is missing, listBean stays
        // null and getEarningsDetail's listBean.getId() throws during onCreate.
        listBean = (EarningListBean) getIntent().getSerializableExtra("earning_list_bean");
    }

    private void initViews(){
        // The back button and title are looked up inside the nav_bar_layout container instead of
        // the whole content view.
        navBackBtn = (Button)findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView)findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        headImg = (RoundImageView)findViewById(R.id.iv_head);
        nameTv = (TextView)findViewById(R.id.tv_name);
        typeTv = (TextView)findViewById(R.id.tv_type);
        desTv = (TextView)findViewById(R.id.tv_des);
        timeTv = (TextView)findViewById(R.id.tv_time);
        orderNumTv = (TextView)findViewById(R.id.tv_order_num);
        tradeMoneyTv = (TextView)findViewById(R.id.tv_trade_money);
        myMoneyTv = (TextView)findViewById(R.id.tv_my_money);
        leaderTv = (TextView)findViewById(R.id.tv_leader);
        navTitleTv.setText("收益详情");
    }

    private void loadData(){
        if(earningBean != null){
            GlideUtils.loadImage(this, earningBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
            nameTv.setText(earningBean.getNickname());
            // The type label is fixed text and does not depend on any field of the record.
            typeTv.setText("课程收益");
            desTv.setText(earningBean.getDescription());
            // create_time must be a numeric string. Long.parseLong throws otherwise, and because
            // loadData runs inside the success callback's try block, that leaves every field after
            // the name and description unset.
            timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(earningBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
            orderNumTv.setText(earningBean.getCode());
            // Both amounts are shown with a fixed unit suffix appended to the raw strings from the
            // bean, without formatting.
            tradeMoneyTv.setText(earningBean.getPay_change()+"爱能币");
            myMoneyTv.setText(earningBean.getIncome_change()+"爱能币");
            leaderTv.setText(earningBean.getAdmin_nickname());
        }
    }



    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void getEarningsDetail(){
        Map<String, String> mParams = new HashMap<String,String>();
        mParams.put("token", userBean.getToken());
        mParams.put("finance_id", listBean.getId());

        // the session token is kept out of the log
        Log.v("收益详情", "finance_id=" + mParams.get("finance_id"));
        HttpHelper.postRequest(this, "https://api.service-host.example/?service=Fwzy_Finance.GetFinanceDetail", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.v("收益详情",JSONstring);
                // Only result code 200 is parsed. A missing or malformed "data" is swallowed, and
                // the screen keeps its layout content.
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        String jsonStr = jsonObject.getString("data");
                        earningBean = JsonUtils.jsonToObject(jsonStr, EarningBean.class);
                        loadData();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(okhttp3.Call call, Exception e, int Id) {
                // On failure only the loading dialog is closed, and no record is shown.
                LoadingDialog.close();
            }
        });
    }
}

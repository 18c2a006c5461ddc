/*
 * Loads one withdrawal record, identified by the finance_id extra in the launching intent, and
 * shows its payee, masked account number, application time, amount, order code and review status.
 * onCreate finds the views and sets up the back button before sending the request, because the
 * success callback writes into those views. On a 200 result the "data" field is mapped into
 * tiXianBean and loadData fills the screen. A failure only closes the shared loading dialog.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.TiXianBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 功能 ：提现详情
 */
public class FwzyTiXainDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv, shouKuanTv, shouKuanNumberTv, applyTimeTv, tiXainMoneyTv, tiXainOrderTv, tiXianStatusTv;
    /**
     * Stays null until a successful response has been parsed, and loadData does nothing while it
     * is null.
     */
    private TiXianBean tiXianBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_detail);
        initViews();
        initListenes();
        getTiXianDetail();
    }

    private void initViews() {
        // The back button and title are looked up inside the included nav_bar_layout view, not
        // from the activity's root.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        navTitleTv.setText("提现详情");
        shouKuanTv = (TextView) findViewById(R.id.tv_shouKuan);
        shouKuanNumberTv = (TextView) findViewById(R.id.tv_ShouKuanNumber);
        applyTimeTv = (TextView) findViewById(R.id.tv_apply_time);
        tiXainMoneyTv = (TextView) findViewById(R.id.tv_tiXian_money);
        tiXainOrderTv = (TextView) findViewById(R.id.tv_tixian_order);
        tiXianStatusTv = (TextView) findViewById(R.id.tv_tiXian_stauts);

    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loadData() {
        if (tiXianBean != null) {
            shouKuanTv.setText(tiXianBean.getNickname());
            // create_time is parsed as a long and shown with the "yyyy-MM-dd HH:mm" pattern.
            applyTimeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(tiXianBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
            // Every '-' is removed from the amount, so "-100.00" is shown as "100.00".
            tiXainMoneyTv.setText(tiXianBean.getChange().replace("-",""));
            tiXainOrderTv.setText(tiXianBean.getCode());
            // 收款账号第7到11位以*遮盖
            if (!TextUtils.isEmpty(tiXianBean.getNumber()) && tiXianBean.getNumber().length() > 6) {
                // Indices 6 to 10 become '*' and all other characters are kept, so "abcdefghijklm"
                // shows "abcdef*****lm" and an 8-character number gets only 2 stars. Numbers of 6
                // or fewer characters, and empty ones, leave the account view unset.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tiXianBean.getNumber().length(); i++) {
                    char c = tiXianBean.getNumber().charAt(i);
                    if (i >= 6 && i <= 10) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                shouKuanNumberTv.setText(sb.toString());
            }

            // Codes 0, 1 and 2 map to pending, approved and rejected; any other code leaves the
            // status view as laid out.
            switch (tiXianBean.getRes_code()) {
                case 0:
                    tiXianStatusTv.setText("待审核");
                    break;
                case 1:
                    tiXianStatusTv.setText("已通过");
                    break;
                case 2:
                    tiXianStatusTv.setText("已拒绝");
                    break;

            }
        }
    }


    //获取提现详情
    private void getTiXianDetail() {
        // The id comes from the launching intent, and the log line below prints "null" when the
        // extra is missing.
        String finaceId = getIntent().getStringExtra("finance_id");
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("finance_id", finaceId);
        Log.v("收益详情", "" + finaceId);
        HttpHelper.postRequest(this, "https://api.example/?service=Fwzy_Finance.GetTiXianDetail", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("团队提现详情", response);
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // "data" is read as a string and mapped to a TiXianBean before the views
                        // are filled.
                        String jsonStr = jsonObject.getString("data");
                        tiXianBean = JsonUtils.jsonToObject(jsonStr, TiXianBean.class);
                        loadData();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Failure only closes the loading dialog, and the detail views keep their layout
                // text.
                LoadingDialog.close();
            }
        });
    }
}

/*
 * Shows the details of one withdrawal record. The finance id from the launching intent is posted
 * together with the user's token. The response's data object is turned into a TiXianBean, and
 * loadData copies its fields into the text views. onCreate binds the views and the back button
 * before the request starts, because the response callback writes to those views. Nothing is
 * filled in unless a response with result code 200 parses without an exception.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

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

public class TeamTiXianDetailActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv, shouKuanTv, shouKuanNumberTv, applyTimeTv,
            tiXainMoneyTv, tiXainOrderTv, tiXianStatusTv;

    /**
     * Set only from a parsed response and null until then, which is why loadData checks it first.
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
        // The back button and title live inside the included nav bar layout, so each lookup goes
        // through that container first.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        navTitleTv.setText("提现详情")  ;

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
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadData(){
        if (tiXianBean != null){
            // Fields are set in order, so if the create time is not a numeric string, parseLong
            // throws, the views below stay unset, and the caller's catch swallows the exception.
            shouKuanTv.setText((tiXianBean.getNickname()));
            applyTimeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(tiXianBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
            // The amount arrives signed, and removing every '-' shows its magnitude: "-50.00" is
            // shown as "50.00".
            tiXainMoneyTv.setText(tiXianBean.getChange().replace("-",""));
            tiXainOrderTv.setText(tiXianBean.getCode());

            //账号，第7到11位用*遮挡
            if (!TextUtils.isEmpty(tiXianBean.getNumber()) && tiXianBean.getNumber().length() > 6){
                // For example, "12345678901234" becomes "123456*****234". An empty number, or one
                // of six characters or fewer, leaves this view at its layout text.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tiXianBean.getNumber().length(); i ++){
                    char c = tiXianBean.getNumber().charAt(i);
                    if(i >= 6 && i<= 10){
                        sb.append('*');
                    }
                    else{
                        sb.append(c);
                    }
                }
                shouKuanNumberTv.setText(sb.toString());
            }

            // Codes other than 0, 1 and 2 match no case and leave the status view unchanged.
            switch (tiXianBean.getRes_code()){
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


    /**
     * 获取提现详情
     */
    private void getTiXianDetail(){

        // This is null when the intent carries no such extra, and it is sent in the request as it
        // is.
        String finaceId = getIntent().getStringExtra("finance_id");

        Map<String, String> mParams = new HashMap<>();
        // userBean is inherited from BaseActivity and supplies the session token.
        mParams.put("token", userBean.getToken());
        mParams.put("finance_id", finaceId);

        Log.v("收益详情", "" + finaceId);
        HttpHelper.postRequest(this, "https://service.example/?service=Team_Finance.GetTiXianDetail", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("团队提现详情", response);
                // Only result code 200 is handled; any other code leaves the screen unfilled.
                if (200 == resultCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String jsonStr = json.getString("data");
                        // The data field is read as a string and converted by JsonUtils; any
                        // exception from here or from loadData is caught and dropped.
                        tiXianBean = JsonUtils.jsonToObject(jsonStr, TiXianBean.class);
                        loadData();
                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On a transport failure the only action is closing the loading dialog.
                LoadingDialog.close();
            }
        });
    }
}

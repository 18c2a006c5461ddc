/*
 * Earnings home screen showing the team's current balance and this month's earnings, with entry
 * points to the other finance screens. onCreate looks up the views, builds the two-entry "more"
 * popup, wires the buttons, and starts two independent requests; either response may arrive first.
 * The balance request stores its formatted value in forMoney, which the statistics row later
 * passes on as "formoney". The detail entry instead passes whatever moneyTv currently shows as
 * "total". The withdraw button and the history entry open their screens without extras.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.HintPopupWindow;
import com.lanrolix.familyeducation.View.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FwzyEarningsActivity extends BaseActivity {

    private Button navBackBtn;
    private Button moreBtn;
    private TextView moneyTv;
    private TextView monethEarningTv;
    private Button tiXianBtn;
    private LinearLayout tiChengEarningLl;

    /**
     * Built by initHintPopupView and shown from moreBtn, so it must exist before moreBtn can be
     * tapped.
     */
    private HintPopupWindow hintPopupWindow;
    /**
     * Balance formatted to two decimals by getEarningsData. It stays null until that request
     * succeeds and is the value handed to FwzyEarningStatisActivity.
     */
    private String forMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_earnings);

        // initViews must come first because both the popup listeners and initListenes use the
        // looked-up views. The requests go last so their callbacks find moneyTv and
        // monethEarningTv ready.
        initViews();
        initHintPopupView();
        initAdapter();
        initListenes();
        getEarningsData();
        getMonthEarnings();
    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        moreBtn = (Button)findViewById(R.id.bt_more);
        moneyTv = (TextView)findViewById(R.id.tv_money);
        monethEarningTv = (TextView)findViewById(R.id.tv_month_earning);
        tiXianBtn = (Button)findViewById(R.id.bt_tiXian);
        tiChengEarningLl = (LinearLayout)findViewById(R.id.ll_tiCheng_earning);
    }

    private void initHintPopupView(){
        // Labels and click listeners are matched by index: the first label goes with checkListener
        // and the second with tiXianListener, so both lists must be filled in the same order.
        ArrayList<String> strList = new ArrayList<String>();
        strList.add("查看明细");
        strList.add("提现历史");


        ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();

        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPopupWindow.dismissPopupWindow();

                Intent intent = new Intent(FwzyEarningsActivity.this, FwzyEarningListActivity.class);
                // Passes the text moneyTv shows right now. Before the balance request succeeds,
                // that is the layout's initial text rather than a formatted amount.
                intent.putExtra("total", moneyTv.getText().toString());
                startActivity(intent);
            }
        };

        View.OnClickListener tiXianListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.dismissPopupWindow();
                Intent intent = new Intent(FwzyEarningsActivity.this, FwzyTiXianHistoryActivity.class);
                startActivity(intent);
            }
        };



        clickList.add(checkListener);
        clickList.add(tiXianListener);

        hintPopupWindow = new HintPopupWindow(this, strList, clickList);
    }

    private void initAdapter(){

    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The popup is positioned relative to moreBtn.
               hintPopupWindow.showPopupWindow(moreBtn);
            }
        });

        tiXianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FwzyEarningsActivity.this, FwzyTiXianActivity.class);
                startActivity(intent);
            }
        });

        tiChengEarningLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FwzyEarningsActivity.this, FwzyEarningStatisActivity.class);
                // May put null if the balance request has not succeeded yet.
                // FwzyEarningStatisActivity then shows empty text for the total.
                intent.putExtra("formoney", forMoney);
                startActivity(intent);
            }
        });
    }


    private void getEarningsData(){
        Map<String, String> mParams = new HashMap<String,String>();
        mParams.put("token", userBean.getToken());

        HttpHelper.postRequest(this, "https://api.service-host.example/?service=Fwzy_Finance.GetCurrentMoneyByFWZYTeamID", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.i("收益",JSONstring);
                // The dialog is closed before the result code is checked, so it also closes on a
                // non-200 response.
                LoadingDialog.close();
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        double totalMoney = jsonObject.getDouble("data");
                        // "#.00" always gives two decimals but no leading zero below one: 1234.5
                        // becomes "1234.50" and 0.5 becomes ".50".
                        String format  ="#.00";
                        DecimalFormat decimalFormat = new DecimalFormat(String.valueOf(format));
                        forMoney = decimalFormat.format(totalMoney);
                        // Unlike the monthly request, this assigns the field, so the statistics
                        // row receives the same string shown here.
                        moneyTv.setText(forMoney);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(okhttp3.Call call, Exception e, int Id) {
                LoadingDialog.close();
            }
        });
    }


    private void getMonthEarnings(){
        Map<String, String> mParams = new HashMap<String,String>();
        mParams.put("token", userBean.getToken());
        mParams.put("year", TimeUtils.getYear());
        mParams.put("month", TimeUtils.getMonth());

        HttpHelper.postRequest(this, "https://api.service-host.example/?service=Fwzy_Finance.GetTeamFinanceSumByMonth", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.v("讲师收益",JSONstring);
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        double totalMoney = jsonObject.getDouble("data");
                        String format  ="#.00";
                        DecimalFormat decimalFormat = new DecimalFormat(String.valueOf(format));
                        // A local variable shadows the field, so the monthly figure never replaces
                        // the balance passed to the statistics screen.
                        String forMoney = decimalFormat.format(totalMoney);
                        // The formatted monthly amount is prefixed with a fixed label, for example
                        // 88 shows as the label followed by "88.00".
                        monethEarningTv.setText("本月收益："+forMoney);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(okhttp3.Call call, Exception e, int Id) {
                // On failure only the dialog is closed, and the month text keeps the layout's
                // content.
                LoadingDialog.close();
            }
        });
    }
}

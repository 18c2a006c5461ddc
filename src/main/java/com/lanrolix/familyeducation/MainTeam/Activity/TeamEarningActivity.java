/*
 * Shows a team's current balance and this month's earnings, and links to withdrawal, withdrawal
 * history and per-type earning statistics. onCreate finds the views, builds a one-item popup menu,
 * wires the click listeners, then fires two independent POST requests whose success callbacks each
 * write a single TextView. Both requests send the token of the userBean inherited from
 * BaseActivity, and the month request also sends the current year and month. Failures and
 * unreadable replies are ignored, so the views keep their layout text.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Constant.ApiService;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.HintPopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//团队收益（服务专员收益FwzyEarningsActivity的团队版）
public class TeamEarningActivity extends BaseActivity {

    /**
     * Each view field is filled once in initViews, and the listeners and callbacks below read them
     * afterwards.
     */
    private Button navBackBtn;
    private Button moreBtn;
    private TextView moneyTv;
    private TextView monethEarningTv;
    private Button tiXianBtn;
    private TextView courseEarningTv, lectureEarningTv, problemEarningTv, answerEarningTv;

    /**
     * Built in initHintPopupView before any click can show it; the more button and the menu item
     * both use this one instance.
     */
    private HintPopupWindow hintPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_earning);

        // Views must be found first: the listener setup and both response callbacks dereference
        // these fields and would throw NullPointerException if they ran earlier.
        initViews();
        initHintPopupView();
        initListenes();
        // Both requests start together and complete in any order; each touches only its own
        // TextView, so their order does not matter.
        getEarningsData();
        getMonthEarnings();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        moreBtn = (Button) findViewById(R.id.bt_more);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        monethEarningTv = (TextView) findViewById(R.id.tv_month_earning);
        tiXianBtn = (Button) findViewById(R.id.bt_tiXian);
        courseEarningTv = (TextView) findViewById(R.id.tv_course_earning);
        lectureEarningTv = (TextView) findViewById(R.id.tv_lecture_earning);
        problemEarningTv = (TextView) findViewById(R.id.tv_problem_earning);
        answerEarningTv = (TextView) findViewById(R.id.tv_answer_earning);
    }

    private void initHintPopupView() {
        // The label list and the listener list are paired by index, so the first label runs the
        // first listener; adding an item means adding to both at the same position.
        ArrayList<String> strList = new ArrayList<String>();
        strList.add("提现历史");

        ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
        clickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the next screen opens, so it is already closed
                // when the user comes back.
                hintPopupWindow.dismissPopupWindow();
                startActivity(new Intent(TeamEarningActivity.this, TeamTiXianHistoryActivity.class));
            }
        });

        hintPopupWindow = new HintPopupWindow(this, strList, clickList);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.showPopupWindow(moreBtn);
            }
        });

        tiXianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TeamEarningActivity.this, TeamTiXianActivity.class));
            }
        });

        // Each of the four statistics entries opens the same screen, differing only in the
        // earning_type extra taken from TeamEarningStaticActivity's constants.
        courseEarningTv.setOnClickListener(new StaticClickListener(TeamEarningStaticActivity.course_earning));
        lectureEarningTv.setOnClickListener(new StaticClickListener(TeamEarningStaticActivity.lecture_earning));
        problemEarningTv.setOnClickListener(new StaticClickListener(TeamEarningStaticActivity.problem_earning));
        answerEarningTv.setOnClickListener(new StaticClickListener(TeamEarningStaticActivity.answer_earning));
    }

    //打开对应类型的收益统计
    private class StaticClickListener implements View.OnClickListener {
        /**
         * Fixed per listener at construction, so each view keeps opening its own type.
         */
        private final String earningType;

        StaticClickListener(String earningType) {
            this.earningType = earningType;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TeamEarningActivity.this, TeamEarningStaticActivity.class);
            intent.putExtra("earning_type", earningType);
            startActivity(intent);
        }
    }

    //当前余额
    private void getEarningsData() {
        Map<String, String> mParams = new HashMap<String, String>();
        // Token comes from the userBean field inherited from BaseActivity.
        mParams.put("token", userBean.getToken());

        HttpHelper.postRequest(this, ApiService.GetTeamEarinigMoneyUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.i("团队收益", JSONstring);
                // Only HTTP 200 is handled; any other code leaves the balance text unchanged.
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        // Reads the balance as a double from the top-level data key; a malformed
                        // body or a missing key throws into the empty catch, leaving the old text.
                        double totalMoney = jsonObject.getDouble("data");
                        // The #.00 pattern always prints two decimals and no required leading
                        // digit, so 12.3 shows as 12.30, 1234.567 rounds to 1234.57, and 0 shows
                        // as .00.
                        moneyTv.setText(new DecimalFormat("#.00").format(totalMoney));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int Id) {
            }
        });
    }

    //本月收益
    private void getMonthEarnings() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", userBean.getToken());
        // Year and month come from TimeUtils at call time, so the request asks for the month the
        // device clock is in when the screen opens.
        mParams.put("year", TimeUtils.getYear());
        mParams.put("month", TimeUtils.getMonth());

        HttpHelper.postRequest(this, ApiService.GetTeamEarinigMoneyToMonthUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.v("团队本月收益", JSONstring);
                // As with the balance, only a 200 reply updates the view.
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        double monthMoney = jsonObject.getDouble("data");
                        // Same two-decimal pattern as the balance, with a fixed label in front, so
                        // 85.5 shows the label followed by 85.50.
                        monethEarningTv.setText("本月收益：" + new DecimalFormat("#.00").format(monthMoney));
                    } catch (Exception e) {

                    }
                }
            }

            // Network failure is silently dropped; the month label keeps its layout text.
            @Override
            public void fail(Call call, Exception e, int Id) {
            }
        });
    }
}

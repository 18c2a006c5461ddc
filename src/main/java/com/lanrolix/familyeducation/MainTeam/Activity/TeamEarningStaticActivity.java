/*
 * Shows one kind of team earnings summary for the current year and month. The "earning_type"
 * intent extra picks the kind. onCreate reads that extra, binds the views and the list adapter,
 * then sends a single request; the extra decides the screen title, the endpoint and the is_js flag
 * that are posted. From the response, the current value fills the money label, and each entry of
 * its list becomes an EarningBean appended to dataAry. The adapter shows each entry as name, order
 * count and income, and tapping a row opens the earnings detail screen.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningsDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.EarningBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamEarningStaticActivity extends BaseActivity {

    //课程收益
    public static final String course_earning = "course_earning";
    //讲座收益
    public static final String lecture_earning = "lecture_earning";
    //问题收益
    public static final String problem_earning = "problem_earning";
    //回答收益
    public static final String answer_earning = "answer_earning";
    //提成收益
    public static final String ticheng_earning = "tixian_earning";

    private Button navBackBtn;
    private TextView navTitleTv, moneyTv;
    private RefreshLayout refreshLayout;
    private ListView listView;
    //数据源--------------
    private List<EarningBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;
    //参数--------------
    private String earningType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_statis);
        // initDefaultData must run before getEarningsRequest, which switches on earningType, and
        // the views and adapter must exist before the response callback writes to moneyTv and
        // adapter.
        initDefaultData();
        initViews();
        initListenes();
        initAdapters();
        getEarningsRequest();
    }

    private void initDefaultData() {
        // Callers are expected to pass one of the constants above; a value matching no case leaves
        // the request URL empty and the title as laid out.
        earningType = getIntent().getStringExtra("earning_type");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamEarningStaticActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TeamEarningStaticActivity.this, FwzyEarningsDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initAdapters() {
        // The adapter wraps dataAry itself, so rows only appear once items are added to that same
        // list and notifyDataSetChanged is called.
        listView.setAdapter(adapter = new CommonAdapter<EarningBean>(TeamEarningStaticActivity.this, R.layout.item_earning_list, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, EarningBean item, int position) {

                viewHolder.setText(R.id.tv_name, item.getNickname());
                // getNum is turned into text with String.valueOf before it is set on the
                // order-count field.
                viewHolder.setText(R.id.tv_order_num, String.valueOf(item.getNum()));
                viewHolder.setText(R.id.tv_money, item.getIncome());

            }
        });
    }


    //网络请求
    private void getEarningsRequest() {

        String requestUrl = "";
        Map<String, String> mParams = new HashMap<>();
        // Every earning type sends the token plus the current year and month from TimeUtils, so
        // the request always asks for this month's figures.
        mParams.put("token", userBean.getToken());
        mParams.put("year", TimeUtils.getYear());
        mParams.put("month", TimeUtils.getMonth());
        switch (earningType) {
            //课程收益
            case course_earning:
                navTitleTv.setText("课程收益");
                // Course and lecture earnings post to the same course endpoint and differ only by
                // is_js: 0 here, 1 for lectures.
                mParams.put("is_js", "0");
                requestUrl = "https://familyapp.example/?service=Team_Finance.GetTeamMemberCourseFinanceSumByMonth";
                break;
            //讲座收益
            case lecture_earning:
                navTitleTv.setText("讲课收益");
                mParams.put("is_js", "1");
                requestUrl = "https://familyapp.example/?service=Team_Finance.GetTeamMemberCourseFinanceSumByMonth";
                break;
            //问题收益
            case problem_earning:
                navTitleTv.setText("问题收益");
                // Problem and answer earnings share the question endpoint, again told apart by
                // is_js: 0 here, 1 for answers.
                mParams.put("is_js", "0");
                requestUrl = "https://familyapp.example/?service=Team_Finance.GetTeamMemberQuestionFinanceSumByMonth";
                break;
            //回答收益
            case answer_earning:
                navTitleTv.setText("回答收益");
                mParams.put("is_js", "1");
                requestUrl = "https://familyapp.example/?service=Team_Finance.GetTeamMemberQuestionFinanceSumByMonth";
                break;
            default:
                break;
        }
        HttpHelper.postRequest(TeamEarningStaticActivity.this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("团队收益", response);
                // Only a 200 result code is parsed; any other code leaves the total and the list
                // empty.
                if (200 == resultCode) {
                    try {
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        // data.current is shown as given and is set before the list is read, so
                        // the total still appears when the list is empty.
                        String money = dataObject.getString("current");
                        moneyTv.setText(money);

                        JSONArray lists = dataObject.getJSONArray("list");
                        // Each list element is read back as a JSON string and mapped to
                        // EarningBean by JsonUtils, then appended; dataAry is not cleared first
                        // because this request runs once per screen.
                        if (lists != null && lists.length() > 0) {
                            for (int i = 0; i < lists.length(); i++) {
                                String s = lists.getString(i);
                                EarningBean bean = JsonUtils.jsonToObject(s, EarningBean.class);
                                dataAry.add(bean);
                            }
                            // One notify after the loop redraws all the new rows together.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }
}

/*
 * Lists the user's team courses for check-in management. They are fetched from the course list
 * endpoint with only the user's token and shown through a CommonAdapter backed by dataAry.
 * getSigInList is called only from onCreate, after the adapter has been created. Tapping a row
 * passes that CourseBean under "course_bean" to SigInMembersActivity, which reads it to show the
 * course's check-in members. The refresh indicator is closed by endRefresh on success and on
 * failure.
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
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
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

/**
 * 签到管理
 */

public class SignInManagerActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private CommonAdapter adapter;

    /**
     * Initialized here and not read by any request in this class. The course request sends only
     * the token.
     */
    private int pageIndex = 1;
    /**
     * Assigned only at its declaration in this class, so endRefresh and the success callback
     * always take the refresh branch.
     */
    private boolean isDropDown = true;

    /**
     * Backing list for the adapter, and also the source used to look up a row's course when it is
     * tapped.
     */
    private List<CourseBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_manager);

        initViews();
        // The adapter must exist before getSigInList runs, because its success callback calls
        // adapter.notifyDataSetChanged.
        initAdapter();
        initListenes();
        navTitleTv.setText("签到管理");

        getSigInList();

    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<CourseBean>(this, R.layout.item_signin_course, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                // plan_time must be a numeric string for Long.parseLong. The four address parts
                // below are joined with no separator.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getPlan_time()), "yyyy-MM-dd HH:mm"));
                viewHolder.setText(R.id.tv_address, item.getSheng()+item.getShi()+item.getQu()+item.getAddr());
                // The registration count is shown followed by "人报名".
                viewHolder.setText(R.id.tv_number, item.getBaoming_total()+"人报名");
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SignInManagerActivity.this, SigInMembersActivity.class);
                // The click position indexes dataAry directly. The bean is sent under the same
                // "course_bean" key that SigInMembersActivity reads in onCreate.
                intent.putExtra("course_bean", dataAry.get(i));
                startActivity(intent);
            }
        });
    }

    /**
     * 结束刷新
     */
    private void endRefresh() {
        // Chooses which indicator to finish based on isDropDown.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /* 获取签到课程列表 */
    private void getSigInList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Team_Course.ListCourse", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("签到列表", response);
                endRefresh();

                if (200 == resultCode) {
                    if (isDropDown) {
                        // With isDropDown true, the parsed courses replace the previous contents
                        // instead of being appended.
                        dataAry.clear();
                    }

                    try {
                        JSONArray listAry = new JSONObject(response).getJSONArray("data");

                        // Each array element is read back as a JSON string and mapped to a
                        // CourseBean, in server order.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String course = listAry.getString(i);

                                CourseBean courseBean = JsonUtils.jsonToObject(course, CourseBean.class);
                                dataAry.add(courseBean);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only stops the indicator, and rows loaded earlier stay on
                // screen.
                endRefresh();
            }
        });
    }
}

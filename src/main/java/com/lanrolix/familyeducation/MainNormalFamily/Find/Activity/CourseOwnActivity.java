/*
 * Lists the signed-in user's enrolled courses in pages of 15, with pull-to-refresh and load-more,
 * and opens the entrance-ticket screen for the tapped course. autoRefresh fires the refresh
 * listener; pageIndex and isDropDown decide which page to fetch and whether to replace or append
 * rows, and a failed load-more rolls the page back. Each row shows the cover, title with category,
 * plan time, address and the enrolled parent's nickname, plus an overdue marker when status is 2.
 * While parsing, the first realname seen for each course id is also kept in a map.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseOwnActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private CommonAdapter adapter;
    /**
     * 1-based page number sent as "p"; reset to 1 on refresh and incremented before each
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * True for a refresh, false for a load-more; read when the response arrives to pick
     * replace-or-append and which spinner to stop.
     */
    private boolean isDropDown = true;
    private List<CourseBean> courseAry = new ArrayList<>();
    /**
     * Keyed by course id and not cleared in this class, so it accumulates across refreshes and
     * keeps the first realname for each id.
     */
    private Map<String, String> courseId2Members = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_own);

        initViews();
        initAdapters();
        initListenes();

        navTitleTv.setText("我的课程");

        refreshLayout.autoRefresh();
    }


    private void initViews() {
        // The back button and title sit inside the included nav bar layout, so they are looked up
        // through that container view.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initAdapters() {
        adapter = new CommonAdapter<CourseBean>(this, R.layout.item_own_course, courseAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
                GlideUtils.loadImage(CourseOwnActivity.this, item.getCover(), R.drawable.pic_placeholder, R.drawable.pic_placeholder, (ImageView) viewHolder.getView(R.id.iv_cover));
                viewHolder.setText(R.id.tv_title, item.getTitle() +"("+item.getCourse_category_name()+")");
                // Purchase time is set blank in every row.
                viewHolder.setText(R.id.tv_buyt_time, "");
                // plan_time is shown exactly as the server sent it, without the date formatting
                // used on the detail screen.
                viewHolder.setText(R.id.tv_time, "课程时间：" + item.getPlan_time());
                viewHolder.setText(R.id.tv_address, "上课地址：" + item.getAddr());
                viewHolder.setText(R.id.tv_member_name, "报名家长：" + item.getNickname());
                ImageView overdueIv = ((ImageView) viewHolder.getView(R.id.iv_overdue));
                // Status 2 shows the overdue marker and every other value hides it; setting both
                // states also resets recycled row views.
                if (item.getStatus() == 2) {
                    overdueIv.setVisibility(View.VISIBLE);
                } else {
                    overdueIv.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseOwnActivity.this, EntranceTicketActivity.class);
                // The cast selects the Serializable overload of putExtra for the tapped bean.
                intent.putExtra("course_bean", (Serializable) courseAry.get(position));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getMyCourseList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex = pageIndex + 1;
                getMyCourseList();
            }
        });
    }

    private void endRefresh(){
        if(isDropDown){
            refreshLayout.finishRefresh(true);
        }else{
            refreshLayout.finishLoadmore(true);
        }
    }


    private void getMyCourseList(){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // Pages of 15 here, not the 10 used by the general course list.
        mParams.put("psize", "15");

        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Jiating_Course.ListMyJiating", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("课程",response);
                endRefresh();
                if (200 == resultCode) {

                    // The cleared list is not redrawn at once; notifyDataSetChanged runs after
                    // parsing, in both the success and the error path.
                    if(isDropDown){
                        courseAry.clear();
                    }

                    try {
                        JSONArray dataAry = new JSONObject(response).getJSONArray("data");
                        if (null != dataAry && dataAry.length() > 0) {
                            for (int i = 0; i < dataAry.length(); i++) {
                                String s = dataAry.getString(i);
                                CourseBean bean = JsonUtils.jsonToObject(s, CourseBean.class);
                                // containsKey keeps the first realname seen for an id, so a course
                                // id appearing again, even on a later page, does not overwrite it;
                                // realname is read from the raw item JSON, not from the bean.
                                if (!courseId2Members.containsKey(bean.getId())) {
                                    courseId2Members.put(bean.getId(),
                                            JsonUtils.getJsonObjectValue(s, "realname", String.class));
                                }
                                courseAry.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("课程", "parse error", e);
                        // Notifies on parse failure too, so rows cleared by a refresh, or appended
                        // before the exception, are still redrawn.
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                if(!isDropDown){
                    // Roll back the increment from onLoadmore so the next load-more requests the
                    // same page again.
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }

}

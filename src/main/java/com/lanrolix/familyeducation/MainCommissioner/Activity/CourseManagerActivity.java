/*
 * Shows a course home screen: a grid of lecture courses, a grid of activity courses and a list of
 * courses, all filled from one POST request. onCreate binds the views, attaches adapters to three
 * empty lists, wires the click handlers and then sends the request. The response callback appends
 * parsed CourseBean items to those same list objects and notifies the adapters, so the lists must
 * never be replaced. Grid and list heights are set by MeasureUtils from item counts, so each is
 * measured again once its list is filled. A MultipleStatusView shows loading until the callback
 * switches it to content or error.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseTwoListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.View.MultipleStatusView;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseManagerActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    //多状态view
    private MultipleStatusView msView;

    /**
     * Header rows that open the full list screens for courses, lectures and activities.
     */
    private LinearLayout courseLl,lectureLl,activityLl;
    private GridView lectureGv,activityGv;
    private ListView courseLv;
    private CommonAdapter lectureAdapter,activityAdapter,courseAdapter;
    /**
     * Each list is handed to its adapter in initAdapter and filled in place by getDataListRequest.
     * The item click handlers index the same list by position, so row positions and list indexes
     * stay in step.
     */
    private List<CourseBean> lectureCourseAry = new ArrayList<>();
    private List<CourseBean> activityCourseAry = new ArrayList<>();
    private List<CourseBean> goodsCourseAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manager);

        // Order matters: initAdapter and initListenes use the views found by initViews, and the
        // request is sent last so its callback finds the adapters already attached.
        initViews();
        initAdapter();
        initListenes();

        navTitleTv.setText("课程管理");

        getDataListRequest();
    }

    private void initViews() {
        // Back button and title live inside the included nav bar layout, so they are looked up
        // within it rather than from the activity root.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        msView = (MultipleStatusView) findViewById(R.id.ms_msview);

        courseLl = (LinearLayout) findViewById(R.id.ll_course);
        lectureLl = (LinearLayout) findViewById(R.id.ll_lecture);
        activityLl = (LinearLayout) findViewById(R.id.ll_activity);
        lectureGv = (GridView) findViewById(R.id.gv_lecutre);
        activityGv = (GridView) findViewById(R.id.gv_activity);
        courseLv = (ListView) findViewById(R.id.lv_courses);

        // Loading stays visible until the request callback calls showContent or showError.
        msView.showLoading();
    }

    private void initAdapter() {
        //讲座
        lectureGv.setAdapter(lectureAdapter = new CommonAdapter<CourseBean>(this,R.layout.item_recomment_course,lectureCourseAry) {
            // Fills one grid cell from a CourseBean. The browse count is always shown as "0" and
            // is not read from the bean.
            @Override
            protected void convert(ViewHolder holder, CourseBean bean, int position) {
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_price,bean.getPrice());
                holder.setText(R.id.tv_name,bean.getTeam_name());
                holder.setText(R.id.tv_browse,"0");

                RoundImageView iv = holder.getView(R.id.iv_cover);

                //加载图片
                GlideUtils.loadImage(CourseManagerActivity.this,bean.getCover(),
                        R.drawable.imgplaceholders2,
                        R.drawable.imgplaceholders2,iv);
            }
        });
        // Sizes the grid from its item count, which is 0 here because the list is still empty. The
        // same call is repeated after the response with the real count.
        MeasureUtils.changeGridView(this,lectureGv, 140, 10, lectureCourseAry.size());

        //活动
        activityGv.setAdapter(activityAdapter = new CommonAdapter<CourseBean>(this,R.layout.item_recomment_course,activityCourseAry) {
            @Override
            protected void convert(ViewHolder holder, CourseBean bean, int position) {
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_price,bean.getPrice());
                holder.setText(R.id.tv_name,bean.getTeam_name());
                holder.setText(R.id.tv_browse,"0");

                RoundImageView iv = holder.getView(R.id.iv_cover);

                //加载图片
                GlideUtils.loadImage(CourseManagerActivity.this,bean.getCover(),
                        R.drawable.imgplaceholders2,
                        R.drawable.imgplaceholders2,iv);
            }
        });
        MeasureUtils.changeGridView(this,activityGv, 140, 10, activityCourseAry.size());

        //课程
        courseLv.setAdapter(courseAdapter = new CommonAdapter<CourseBean>(this,R.layout.item_courses,goodsCourseAry) {
            @Override
            protected void convert(ViewHolder holder, CourseBean bean, int position) {
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_price,bean.getPrice());
                holder.setText(R.id.tv_name,bean.getTeam_name());
                holder.setText(R.id.tv_browse,"0");

                RoundImageView iv = holder.getView(R.id.iv_cover);
                //加载图片
                GlideUtils.loadImage(CourseManagerActivity.this,bean.getCover(),
                        R.drawable.imgplaceholders2,
                        R.drawable.imgplaceholders2,iv);
            }
        });
        //重新计算ListView的高度
        MeasureUtils.setListViewHeightBasedOnChildren(courseLv);
    }

    private void initListenes () {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header rows open list screens. Lecture and activity both open CourseTwoListActivity
        // and differ only in the showType extra.
        courseLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseManagerActivity.this, CourseListActivity.class);
                startActivity(intent);
            }
        });

        lectureLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CourseManagerActivity.this, CourseTwoListActivity.class);
                intent.putExtra("showType","course_jiangZuo");
                startActivity(intent);
            }
        });

        activityLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CourseManagerActivity.this, CourseTwoListActivity.class);
                intent.putExtra("showType","course_huoDong");
                startActivity(intent);
            }
        });

        lectureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any login type other than "C", including null, opens CheckCourseActivity; only
                // type "C" opens CourseDetailActivity. Both screens receive the course id under
                // the "courseid" key.
                if (!"C".equals(userBean.getLogintype())) {
                    Intent intent = new Intent(CourseManagerActivity.this, CheckCourseActivity.class);
                    intent.putExtra("courseid", lectureCourseAry.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CourseManagerActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseid", lectureCourseAry.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        activityGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same routing by login type as the lecture grid, reading the id from
                // activityCourseAry.
                if (!"C".equals(userBean.getLogintype())) {
                    Intent intent = new Intent(CourseManagerActivity.this, CheckCourseActivity.class);
                    intent.putExtra("courseid", activityCourseAry.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CourseManagerActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseid", activityCourseAry.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        courseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same routing by login type, reading the id from goodsCourseAry.
                if (!"C".equals(userBean.getLogintype())) {
                    Intent intent = new Intent(CourseManagerActivity.this, CheckCourseActivity.class);
                    intent.putExtra("courseid", goodsCourseAry.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CourseManagerActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseid", goodsCourseAry.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the current user's token to the course home service and fills the three lists from the
     * reply.
     */
    private void getDataListRequest () {
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",userBean.getToken());

        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Course.Home", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("精品课程列表",response);
                        // Content is shown as soon as the callback runs, before the result code is
                        // checked; a non-200 code then switches to the error view.
                        msView.showContent();
                        if (200 == resultCode) {
                            try {
                                JSONObject resultJO = new JSONObject(response);
                                // Expects data to hold three arrays: jiangzuo feeds the lecture
                                // grid, huodong the activity grid and course the list. All three
                                // are fetched before any loop runs, so if any key is missing
                                // getJSONArray throws and the catch below ends parsing before any
                                // list is filled.
                                JSONObject dataJO = resultJO.getJSONObject("data");
                                JSONArray huoDongs = dataJO.getJSONArray("huodong");
                                JSONArray jiangZuos = dataJO.getJSONArray("jiangzuo");
                                JSONArray course = dataJO.getJSONArray("course");

                                // Each element is read back as a JSON string and mapped to a
                                // CourseBean by JsonUtils. An empty array leaves its section
                                // untouched and skips the notify and re-measure.
                                if (jiangZuos != null && jiangZuos.length() > 0) {
                                    for (int i=0; i<jiangZuos.length(); i++) {
                                        String beanJson = jiangZuos.getString(i);
                                        CourseBean courseBean = JsonUtils.jsonToObject(beanJson,CourseBean.class);
                                        lectureCourseAry.add(courseBean);
                                    }
                                    lectureAdapter.notifyDataSetChanged();
                                    // Re-measures the grid with the new count, since its height
                                    // was last set for the earlier, empty list.
                                    MeasureUtils.changeGridView(CourseManagerActivity.this,lectureGv, 140, 10, lectureCourseAry.size());
                                }
                                if (huoDongs != null && huoDongs.length() > 0) {
                                    for (int i=0; i<huoDongs.length(); i++) {
                                        String beanJson = huoDongs.getString(i);
                                        CourseBean courseBean = JsonUtils.jsonToObject(beanJson,CourseBean.class);
                                        activityCourseAry.add(courseBean);
                                    }
                                    activityAdapter.notifyDataSetChanged();
                                    MeasureUtils.changeGridView(CourseManagerActivity.this,activityGv, 140, 10, activityCourseAry.size());
                                }
                                if (course != null && course.length() > 0) {
                                    for (int i=0; i<course.length(); i++) {
                                        String beanJson = course.getString(i);
                                        CourseBean courseBean = JsonUtils.jsonToObject(beanJson,CourseBean.class);
                                        goodsCourseAry.add(courseBean);
                                    }
                                    courseAdapter.notifyDataSetChanged();
                                    // List height is recomputed from its children only after
                                    // notifying, so the newly added rows are counted.
                                    MeasureUtils.setListViewHeightBasedOnChildren(courseLv);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            msView.showError();
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        // A network failure shows the error view; the request is not retried.
                        msView.showError();
                    }
                });
    }
}

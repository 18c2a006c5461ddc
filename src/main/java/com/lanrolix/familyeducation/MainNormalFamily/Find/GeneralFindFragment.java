/*
 * Builds the ordinary family's discover screen with two grids, for lectures and activities, and a
 * list of courses, plus entry points to search, the lecturer list and the full course lists. All
 * three views are filled from one request. onCreateView binds each view to its own list through
 * initCourseView, sizes the grids with a count of zero, wires the entry points and then sends the
 * request. On a 200 result the callback refills all three lists from the response's data object,
 * notifies the adapters and resizes the views to the new counts. Tapping any item opens
 * CourseDetailActivity with that course's id.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.BaseFragment;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseTwoListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.LectureListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.SearchActivity;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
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

//普通家庭“发现”：讲座、活动、课程（与课程管理同一接口）及咨询师、搜索入口
public class GeneralFindFragment extends BaseFragment {

    private View rootView;
    private GridView lectureGv, activityGv;
    private ListView courseLv;
    private CommonAdapter lectureAdapter, activityAdapter, courseAdapter;
    /**
     * Each list is owned by one adapter and read by its click listener; addCourses refills it in
     * place, so the adapter keeps seeing the same list object.
     */
    private List<CourseBean> lectureCourseAry = new ArrayList<>();
    private List<CourseBean> activityCourseAry = new ArrayList<>();
    private List<CourseBean> goodsCourseAry = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_find, container, false);
        lectureGv = (GridView) rootView.findViewById(R.id.gv_lecture);
        activityGv = (GridView) rootView.findViewById(R.id.gv_activity);
        courseLv = (ListView) rootView.findViewById(R.id.lv_courses);

        // Both grids share the item_recomment_course layout while the list uses item_courses; each
        // layout must contain every id that convert writes to.
        lectureAdapter = initCourseView(lectureGv, R.layout.item_recomment_course, lectureCourseAry);
        activityAdapter = initCourseView(activityGv, R.layout.item_recomment_course, activityCourseAry);
        courseAdapter = initCourseView(courseLv, R.layout.item_courses, goodsCourseAry);
        // An item count of 0 is passed here, before any data exists; the success callback repeats
        // the same call with the real counts.
        MeasureUtils.changeGridView(getContext(), lectureGv, 140, 10, 0);
        MeasureUtils.changeGridView(getContext(), activityGv, 140, 10, 0);

        initListenes();
        // The request goes out last, after every adapter exists, because the callback notifies all
        // three.
        getDataListRequest();
        return rootView;
    }

    //课程列表（讲座、活动、课程共用）：点击进入课程详情
    private CommonAdapter initCourseView(AbsListView listView, int layoutId, final List<CourseBean> courseAry) {
        // One method serves all three views because AbsListView covers both GridView and ListView;
        // courseAry is final so the anonymous click listener can read it.
        CommonAdapter adapter = new CommonAdapter<CourseBean>(getContext(), layoutId, courseAry) {
            @Override
            protected void convert(ViewHolder holder, CourseBean bean, int position) {
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_price, bean.getPrice());
                holder.setText(R.id.tv_name, bean.getTeam_name());
                holder.setText(R.id.tv_browse, bean.getViews());
                RoundImageView iv = holder.getView(R.id.iv_cover);
                GlideUtils.loadImage(getContext(), bean.getCover(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, iv);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                // The list is read by position at tap time, so after a refresh the tap reads the
                // new entries.
                intent.putExtra("courseid", courseAry.get(position).getId());
                startActivity(intent);
            }
        });
        return adapter;
    }

    private void initListenes() {
        rootView.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_lecturer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), LectureListActivity.class));
            }
        });
        rootView.findViewById(R.id.ll_lecture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CourseTwoListActivity.class);
                intent.putExtra("showType", CourseTwoListActivity.showType_jiangZuo);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.ll_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CourseTwoListActivity.class);
                intent.putExtra("showType", CourseTwoListActivity.showType_huoDong);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.ll_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CourseListActivity.class));
            }
        });
    }

    private void getDataListRequest() {
        Map<String, String> mParams = new HashMap<>();
        // The token comes from the hosting BaseActivity's userBean, so the host must be a
        // BaseActivity with a user set.
        mParams.put("token", ((BaseActivity) getActivity()).userBean.getToken());

        HttpHelper.postRequest(getContext(), "https://familyedu.example/?service=Jiating_Course.Home", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("发现", response);
                        // Only resultCode 200 updates the screen; any other code, and the fail
                        // callback, leave the lists as they were.
                        if (200 == resultCode) {
                            try {
                                // The data object must hold the arrays jiangzuo, huodong and
                                // course, and the order of refills matters. For example, if
                                // huodong is missing, the lecture list has already been refilled
                                // when the thrown exception skips every notify and resize call
                                // below.
                                JSONObject dataJO = new JSONObject(response).getJSONObject("data");
                                addCourses(dataJO.getJSONArray("jiangzuo"), lectureCourseAry);
                                addCourses(dataJO.getJSONArray("huodong"), activityCourseAry);
                                addCourses(dataJO.getJSONArray("course"), goodsCourseAry);
                                lectureAdapter.notifyDataSetChanged();
                                activityAdapter.notifyDataSetChanged();
                                courseAdapter.notifyDataSetChanged();
                                // Each grid is resized with its new item count, for example 5 when
                                // five lectures arrive; the ListView is sized from its children by
                                // a separate helper.
                                MeasureUtils.changeGridView(getContext(), lectureGv, 140, 10, lectureCourseAry.size());
                                MeasureUtils.changeGridView(getContext(), activityGv, 140, 10, activityCourseAry.size());
                                MeasureUtils.setListViewHeightBasedOnChildren(courseLv);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Clears before adding, so each response replaces the earlier items rather than appending, and
     * an empty array leaves the list empty. Each element is read with getString and mapped to a
     * CourseBean by JsonUtils.jsonToObject; a failure stops the loop and is thrown to the caller.
     */
    private void addCourses(JSONArray jsonArray, List<CourseBean> courseAry) throws Exception {
        courseAry.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            courseAry.add(JsonUtils.jsonToObject(jsonArray.getString(i), CourseBean.class));
        }
    }
}

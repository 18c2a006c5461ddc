/*
 * Shows a paged list of courses with pull-to-refresh and load-more, and opens a different screen
 * on tap depending on the login type. onCreate wires views, the adapter and listeners, then
 * autoRefresh fires the refresh listener, which resets to page 1 and fetches. Refresh and
 * load-more share pageIndex and isDropDown: the flag tells the response handler whether to replace
 * or append rows, and which spinner to stop. On failure, a load-more rolls pageIndex back so the
 * same page is requested next time.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CheckCourseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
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

/**
 * 课程列表
 */
public class CourseListActivity extends BaseActivity {

    private Button navBackBtn;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private CommonAdapter adapter;
    /**
     * 1-based page number sent as "p"; refresh resets it to 1, and load-more increments it before
     * requesting.
     */
    private int pageIndex = 1;
    /**
     * True for a refresh, false for a load-more. It is set before each request and read when the
     * response arrives, so it reflects the last gesture started.
     */
    private boolean isDropDown = true;
    private List<CourseBean> courseAry = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        initViews();
        initAdapters();
        initListenes();

        // Starts the first load through the refresh listener instead of calling the request
        // directly, so the header spinner shows and isDropDown is true.
        refreshLayout.autoRefresh();

    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }


    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<CourseBean>(this, R.layout.item_courses, courseAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_price, item.getPrice() );
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_browse, item.getViews());		//浏览量

                RoundImageView coverImg = (RoundImageView) viewHolder.getView(R.id.iv_cover);
                GlideUtils.loadImage(CourseListActivity.this, item.getCover(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, coverImg);
            }
        });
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
                // Any login type other than "C" opens the review screen, and "C" opens the detail
                // screen; both pass the id under "courseid". getLogintype must not return null, or
                // equals throws.
                if (!userBean.getLogintype().equals("C")) {
                    Intent intent = new Intent(CourseListActivity.this, CheckCourseActivity.class);
                    intent.putExtra("courseid", courseAry.get(position).getId() );
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseid", courseAry.get(position).getId() );
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getCourseListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex = pageIndex + 1;
                getCourseListRequest();
            }
        });

    }

    private void endRefresh(){
        if(isDropDown){
            // Passing true reports the refresh or load-more to the layout as successful.
            refreshLayout.finishRefresh(true);
        }else{
            refreshLayout.finishLoadmore(true);
        }
    }


    private void getCourseListRequest(){

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "10");

        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Jiating_Course.ListCourse", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The spinner stops before the result code is checked, so it stops on every
                // success callback, whatever the code.
                endRefresh();
                if (200 == resultCode) {

                    // On refresh the old rows are dropped and redrawn before parsing, so if
                    // parsing then throws, the list stays empty.
                    if(isDropDown){
                        courseAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONArray dataAry = new JSONObject(response).getJSONArray("data");
                        // A missing "data" key makes getJSONArray throw instead of returning null,
                        // which lands in the catch with nothing appended.
                        if (null != dataAry && dataAry.length() > 0) {
                            for (int i = 0; i < dataAry.length(); i++) {
                                String s = dataAry.getString(i);
                                CourseBean bean = JsonUtils.jsonToObject(s, CourseBean.class);
                                courseAry.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                if(!isDropDown){
                    // Undo the increment from onLoadmore so the next load-more retries this page;
                    // after a failed refresh, pageIndex simply stays at 1.
                    pageIndex = pageIndex - 1;
                }
            }
        });

    }

}

/*
 * Shows a paged grid of courses loaded from one of two list services, picked by the "showType"
 * intent extra, which also sets the screen title. onCreate finds the views, picks the URL and
 * title, binds an adapter over courseAry, attaches listeners and then starts an automatic refresh
 * that loads page 1. A pull-down refresh resets to page 1 and replaces the list, while load-more
 * asks for the next page and appends it. pageIndex and isDropDown are shared by the listeners and
 * the response callback, which reads them to decide whether to clear or append. Tapping an item
 * opens one of two course screens, depending on the user's login type.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
 * 两级课程界面共用类
 */

public class CourseTwoListActivity extends BaseActivity
{
    /**
     * Values a caller passes as the "showType" extra; initDefaultData matches on exactly these
     * strings to choose the service URL and title.
     */
    public static final String showType_jiangZuo = "course_jiangZuo";
    public static final String showType_huoDong = "course_huoDong";

    private Button navBackBtn;
    private RefreshLayout refreshLayout;
    private GridView gridView;

    private CommonAdapter adapter;
    private TextView navTitleTv;

    /**
     * One-based page number sent as "p" with each request.
     */
    private int pageIndex = 1;
    /**
     * Tells the shared response callback whether the request in flight came from refresh (true) or
     * load-more (false).
     */
    private boolean isDropDown = true;

    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll rather
     * than replaced, and then the adapter is notified.
     */
    private List<CourseBean> courseAry = new ArrayList<>();

    private String requestUrl;
    private String showType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_two_list);

        initViews();

        // Runs after initViews because it writes the title into navTitleTv.
        initDefaultData();

        initAdapters();

        initListenes();

        // Runs after initListenes so the refresh listener is already attached and the first
        // request for page 1 actually fires.
        refreshLayout.autoRefresh();
    }

    private void initDefaultData()
    {
        // The extra is expected to be one of the two showType constants, since only those cases
        // set requestUrl.
        showType = getIntent().getStringExtra("showType");
        switch (showType)
        {
            case showType_huoDong:
                requestUrl = "https://courses.example/?service=Jiating_Course.ListHuodong";
                navTitleTv.setText("活动");
                break;
            case showType_jiangZuo:
                requestUrl = "https://courses.example/?service=Jiating_Course.ListJiangzuo";
                navTitleTv.setText("讲座");
                break;
        }
    }

    private void initViews()
    {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
    }

    private void initAdapters()
    {
        // Each grid cell fills its title, price, team name and view count, then loads the cover
        // with the same placeholder image for loading and for error.
        gridView.setAdapter(adapter = new CommonAdapter<CourseBean>(this, R.layout.item_recomment_course, courseAry)
        {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position)
            {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_price, item.getPrice());
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_browse, item.getViews());

                RoundImageView coverImg = viewHolder.getView(R.id.iv_cover);

                GlideUtils.loadImage(CourseTwoListActivity.this, item.getCover(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, coverImg);
            }
        });
    }

    private void initListenes()
    {
        //返回按钮
        navBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        //列表点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Users whose login type is "C" go to CourseDetailActivity and all others go to
                // CheckCourseActivity; both receive the course id. Grid position i indexes
                // courseAry directly, because the grid has no header rows.
                if (!userBean.getLogintype().equals("C"))
                {
                    Intent intent = new Intent(CourseTwoListActivity.this, CheckCourseActivity.class);
                    intent.putExtra("courseid", courseAry.get(i).getId());
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(CourseTwoListActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseid", courseAry.get(i).getId());
                    startActivity(intent);
                }
            }
        });

        //刷新，加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Refresh goes back to page 1, so the response replaces the whole list.
                isDropDown = true;
                pageIndex = 1;
                getCourseListRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                // pageIndex goes up before the request and is rolled back if the request fails, so a
                // failed load-more asks for the same page next time.
                isDropDown = false;
                pageIndex++;
                getCourseListRequest();
            }
        });
    }

    /**
     * 结束刷新
     */
    private void endRefresh()
    {
        // Stops whichever indicator matches the request type, so only the spinner that was started
        // is finished.
        if (isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    /**
     * 获取课程列表
     */
    private void getCourseListRequest()
    {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // Ten items per page, so page 3 covers items 21 to 30.
        mParams.put("psize", "10");

        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes()
        {
            @Override
            public void success(String response, int id, int resultCode)
            {
                // The indicator is stopped before the status check and parsing, so it also ends on
                // a non-200 code or a parse error.
                endRefresh();

                // Any other result code leaves the list and adapter untouched.
                if (200 == resultCode)
                {
                    try
                    {
                        JSONObject object = new JSONObject(response);
                        JSONArray dataAry = object.getJSONArray("data");
                        List<CourseBean> pageAry = new ArrayList<>();
                        // An empty data array gives an empty page; on refresh the list is still
                        // cleared, so the grid ends up empty.
                        if (dataAry != null && dataAry.length() > 0)
                        {
                            for (int i = 0; i < dataAry.length(); i++)
                            {
                                String s = dataAry.getString(i);
                                CourseBean bean = JsonUtils.jsonToObject(s, CourseBean.class);
                                pageAry.add(bean);
                            }
                        }

                        // For example, refresh clears the list and then adds page 1, while
                        // load-more of page 3 keeps the first 20 items and appends the next 10.
                        if (isDropDown)
                            courseAry.clear();
                        courseAry.addAll(pageAry);

                        adapter.notifyDataSetChanged();
                    } catch (Exception e)
                    {
                        // Parse errors are only printed, and the list keeps whatever it held
                        // before the failing step.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id)
            {
                endRefresh();
                if (!isDropDown)
                {
                    pageIndex--;
                }
            }
        });
    }

}

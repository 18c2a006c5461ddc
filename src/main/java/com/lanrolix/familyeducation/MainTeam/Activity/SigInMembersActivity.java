/*
 * Shows one course's header details, taken from the serialized "course_bean" extra, above a paged
 * list of the members who have checked in, which is fetched from the check-in list endpoint. The
 * fields pageIndex and isDropDown are shared by the refresh listeners, the request callbacks and
 * endRefresh. A pull-down refresh (isDropDown true) resets to page 1 and replaces the list. A
 * load-more (false) requests the next page and appends it. Tapping the start-check-in text opens
 * the scanner with request code 10; when it comes back with result 20, both the course header and
 * the member list are reloaded from page 1.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.MainTeam.Bean.SigInMembersBean;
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
 * 签到成员
 */

public class SigInMembersActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView titleTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView lectureTv;
    private TextView baoMingNumberTv;
    private TextView qianDaoNumberTv;
    private TextView startQianDaoTv;
    private TextView stopQianDaoTv;
    private ListView listView;
    private RefreshLayout refreshLayout;

    private CommonAdapter adapter;

    private CourseBean courseBean;

    /**
     * One-based page number sent as "p"; it is reset to 1 on refresh or after a scan and
     * incremented on load-more.
     */
    private int pageIndex = 1;
    /**
     * True for the first load and for pull-down refreshes, false for load-more; it decides whether
     * the list is cleared and which indicator endRefresh closes.
     */
    private boolean isDropDown = true;

    /**
     * Backing list handed to the adapter in initAdapter; it is mutated in place and the adapter is
     * notified afterwards, so it must not be reassigned.
     */
    private List<SigInMembersBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sig_in_members);

        // initData and both requests dereference this bean, so the caller must supply the
        // "course_bean" extra.
        courseBean = (CourseBean) getIntent().getSerializableExtra("course_bean");

        // The order matters: views must be bound before initData fills them, and the adapter must
        // exist before getSigInMembersList, whose callback calls adapter.notifyDataSetChanged.
        initViews();
        initData();
        initListenes();
        initAdapter();
        getSigInMembersList();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        lectureTv = (TextView) findViewById(R.id.tv_lecture);
        baoMingNumberTv = (TextView) findViewById(R.id.tv_baoming_number);
        qianDaoNumberTv = (TextView) findViewById(R.id.tv_qiandao_number);
        startQianDaoTv = (TextView) findViewById(R.id.tv_start_qiandao);
        stopQianDaoTv = (TextView) findViewById(R.id.tv_stop_qiandao);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    /**
     * 加载数据
     */
    private void initData() {
        titleTv.setText(courseBean.getTitle());
        // plan_time must be a numeric string, or Long.parseLong throws NumberFormatException here.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(courseBean.getPlan_time()), "yyyy-MM-dd HH:mm"));
        // The four location fields are concatenated with no separator between them.
        addressTv.setText(courseBean.getSheng() + courseBean.getShi() + courseBean.getQu() + courseBean.getAddr());
        lectureTv.setText(courseBean.getTeam_name());
        baoMingNumberTv.setText(courseBean.getBaoming_total() + "人");
        // An empty check-in total is shown as "0人" rather than "人".
        qianDaoNumberTv.setText((StringUtils.isEmpty(courseBean.getQiandao_total()) ? "0" : courseBean.getQiandao_total()) + "人");
    }

    /**
     * 初始化监听器
     */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SigInMembersActivity.this, SignInContentActivity.class);
                intent.putExtra("course_bean", courseBean);
                startActivity(intent);
            }
        });

        startQianDaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SigInMembersActivity.this, SigInScanActivity.class);
                intent.putExtra("course_id", courseBean.getId());
                // Request code 10 is matched in onActivityResult together with result code 20.
                startActivityForResult(intent, 10);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // Page 1 is requested again and, because isDropDown is true, the success callback
                // replaces the whole list.
                pageIndex = 1;
                getSigInMembersList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page is advanced before the request. For example, going from 2 to 3 means
                // p=3 is sent, and fail rolls it back to 2.
                pageIndex++;
                getSigInMembersList();
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<SigInMembersBean>(this, R.layout.item_sigin_members, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, SigInMembersBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getNickname());
                viewHolder.setText(R.id.tv_phone, item.getMobile());
                // create_time must be numeric for Long.parseLong. The format shows minutes, not
                // seconds.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd HH:mm"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SigInScanActivity sets result 20 from both its nav button and its back key, so any exit
        // from the scanner triggers this reload.
        if (requestCode == 10 && resultCode == 20) {
            // The course and member requests run concurrently. The header counts are refreshed
            // through initData whenever the course response arrives.
            getCourseContent();
            isDropDown = true;
            pageIndex = 1;
            getSigInMembersList();
        }
    }

    /**
     * 结束刷新
     */
    private void endRefresh() {
        // Only the indicator that started the request is finished, chosen by the mode flag set
        // before the request.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /* 获取签到用户列表 */
    private void getSigInMembersList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("course_id", courseBean.getId());
        // The query asks for 15 rows per page, with "show_undone" set to "0".
        mParams.put("show_undone", "0");
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Team_Course.ListQiandao", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("签到列表", response);
                // The indicator is closed on every response, before the result code is checked, so
                // it stops spinning even on a non-200 reply.
                endRefresh();

                if (200 == resultCode) {
                    // Only a refresh clears the list. The immediate notify keeps the ListView in
                    // step with the now-empty backing list before parsing starts.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONArray listAry = new JSONObject(response).getJSONArray("data");

                        // An empty page adds nothing and leaves the list as it was. On load-more,
                        // pageIndex stays at the requested page.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String member = listAry.getString(i);

                                SigInMembersBean sigInMembersBean = JsonUtils.jsonToObject(member, SigInMembersBean.class);
                                dataAry.add(sigInMembersBean);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                if (!isDropDown) {
                    // A failed load-more undoes the increment from onLoadmore, so the next
                    // load-more asks for the same page again.
                    pageIndex--;
                }
            }
        });
    }

    /* 获取课程内容 */
    private void getCourseContent() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("id", courseBean.getId());
        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Team_Course.Get", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("签到内容", response);

                if (200 == resultCode) {

                    try {
                        String dataAry = new JSONObject(response).getString("data");

                        // The bean is replaced with the server's copy, and initData redraws the
                        // header. Later requests then use this new bean's id.
                        courseBean = JsonUtils.jsonToObject(dataAry, CourseBean.class);

                        initData();
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}

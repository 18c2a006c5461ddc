/*
 * Shows the current user's course reminders in a list that can be pulled up to load but not pulled
 * down to refresh. onCreate wires the views, adapter and listeners, reads the notice type from the
 * intent for the title, then starts a load. The load posts the user's token and replaces the whole
 * list with the server's data array. Each row's view button sends a read mark with status 2 and
 * opens the course detail screen. Its delete button sends status 3 and, once the server answers
 * with 200, drops the row. After every list change the empty placeholder and the list layout swap
 * visibility.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.GetUserInfoByIDRet;
import com.lanrolix.familyeducation.Bean.NoticeCourse;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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

/**
 * 课程相关通知
 */

public class CourseNoticeActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private CommonAdapter adapter;
    /**
     * Backs the adapter directly, so each change here must be followed by
     * adapter.notifyDataSetChanged() to show. getNotice replaces it whole and delNotice removes
     * one entry.
     */
    private List<NoticeCourse> dataAry = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_img_empty;

    Map<Integer,GetUserInfoByIDRet>userid2GetUserInfoByIDRet = new HashMap<>();
    /**
     * Only used for the title text. initData sets it and falls back to SystemMessage when the
     * intent has no usable type.
     */
    NoticeType noticeType;//消息类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_notice);
        // Order matters: initAdapters needs the views found by initViews, and initData must run
        // before noticeType is read for the title below.
        initViews();
        initAdapters();
        initListenes();
        initData();

        navTitleTv.setText(noticeType.toString_zh());
        // The first fetch goes through the load-more listener set in initAdapters, because
        // pull-to-refresh is turned off.
        refreshLayout.autoLoadmore();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        // This default is kept when the extra is missing or NoticeType.fromString throws; the
        // exception is only printed.
        noticeType = NoticeType.SystemMessage;
        String notice_type_str = getIntent().getStringExtra("notice_type");
        if(notice_type_str!=null){
            try {
                noticeType = NoticeType.fromString(notice_type_str);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rl_img_empty = (RelativeLayout) findViewById(R.id.rl_img_empty);
    }


    private void initAdapters() {
        // Rows bind straight to dataAry, so the adapter shows whatever the network callbacks leave
        // there.
        listView.setAdapter(adapter = new CommonAdapter<NoticeCourse>(this, R.layout.item_normal_notice, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final NoticeCourse item, int position) {

                ImageView iv_cover = viewHolder.getView(R.id.iv_cover);
                iv_cover.setImageResource(R.drawable.icon_coursenotice);

                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_detail, item.getPlan_time());
                ImageView iv_notice_new = viewHolder.getView(R.id.iv_notice_new);
                // The new badge is hidden on every course reminder row, since no read state is
                // kept per item here.
                iv_notice_new.setVisibility(View.GONE);

                viewHolder.setOnClickListener(R.id.bt_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The read mark is sent without waiting for its reply, and the detail
                        // screen opens at once. The remind id and the course id are separate
                        // fields; the course id goes as a string extra.
                        setNoticeRead(item.getCourse_remind_id());
                        Intent intent = new Intent(CourseNoticeActivity.this, CourseDetailActivity.class);
                        intent.putExtra("courseid",""+item.getId());
                        startActivity(intent);
                    }
                });
                viewHolder.setOnClickListener(R.id.bt_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row leaves the list only in delNotice's callback, after the server
                        // answers with code 200.
                        delNotice(item.getCourse_remind_id());
                    }
                });
            }
        });

        // With refresh off, loading is driven only by load-more, including the first fetch from
        // onCreate.
        refreshLayout.setEnableRefresh(false);//刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }


    // 加载更多
    private void loadMore() {
        // Reloads the whole reminder list rather than a next page: getNotice sends no paging
        // parameters and clears dataAry before refilling it.
        getNotice();
    }

    private void isEmptyListDetect(){
        // An empty list shows rl_img_empty and hides the list's layout, and a non-empty one does
        // the reverse. Call it after every change to dataAry.
        if(dataAry.size() == 0){
            rl_img_empty.setVisibility(View.VISIBLE);
            refreshLayout.getLayout().setVisibility(View.GONE);
        }else {
            rl_img_empty.setVisibility(View.GONE);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    // 获取新通知
    private void getNotice() {
        Map<String, String> mParams = new HashMap<>();
        // A missing or empty token is sent as an empty string, so the form always carries a token
        // key.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        LoadingDialog.show(this, "", false);
        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Course.GetRemindCourse", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        LoadingDialog.close();
                        // finishLoadmore runs in both callbacks, so the load-more indicator stops
                        // even for non-200 codes and failed requests.
                        refreshLayout.finishLoadmore();
                        if (200 == resultCode) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONArray nodeArray = json.getJSONArray("data");
                                // Each reply replaces the list. For example, 3 reminders on screen
                                // and a reply with 2 entries leaves exactly those 2.
                                dataAry.clear();
                                // An empty data array leaves dataAry empty, which
                                // isEmptyListDetect turns into the placeholder.
                                if (nodeArray != null && nodeArray.length() > 0) {
                                    for (int i = 0; i < nodeArray.length(); i++) {
                                        String s = nodeArray.getString(i);
                                        NoticeCourse bean = JsonUtils.jsonToObject(s, NoticeCourse.class);
                                        dataAry.add(bean);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                isEmptyListDetect();
                            } catch (Exception e) {
                                // A JSON error, such as a missing data array, is only logged.
                                Log.e(CourseNoticeActivity.class.getName(), e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                        refreshLayout.finishLoadmore();
                        Log.e(CourseNoticeActivity.class.getName(), e.getMessage());
                    }
                });

    }


    // 删除提醒
    private void delNotice(final int course_remind_id) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("course_remind_id", ""+course_remind_id);
        // Status 3 goes with delete, and setNoticeRead sends status 2 to the same MarkRemind
        // service.
        mParams.put("status", "3");

        LoadingDialog.show(this, "", false);
        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Course.MarkRemind", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        LoadingDialog.close();
                        if (200 == resultCode) {
                            //从列表中找到该提醒项，并删除，刷新页面
                            for (int i=0;i<dataAry.size();i++){
                                // Only the first row with this remind id is removed. If none
                                // matches, the list stays as it is but is still redrawn.
                                if(dataAry.get(i).getCourse_remind_id() == course_remind_id){
                                    dataAry.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            isEmptyListDetect();
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                        Log.e(CourseNoticeActivity.class.getName(), e.getMessage());
                    }
                });
    }

    /**
     * Sent with no loading dialog; the success reply is ignored and the list is not touched.
     */
    private void setNoticeRead(int course_remind_id){
        // 设置为已读通知
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("course_remind_id", ""+course_remind_id);
        mParams.put("status", "2");

        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Course.MarkRemind", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {

                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        Log.e(CourseNoticeActivity.class.getName(), e.getMessage());
                    }
                });
    }
}

/*
 * Lists reminder items fetched from one server endpoint, each row showing an avatar, nickname and
 * title with two buttons. View marks the item read in the background and opens the shared notice
 * detail screen; delete marks it on the server and drops the row locally only after success.
 * dataAry is the single list shared by the adapter and every request callback, and each change is
 * followed by notifyDataSetChanged and an empty-state check. Pull-to-refresh is off, so the
 * automatic load-more started in onCreate, and any later load-more gesture, are the only triggers
 * for a fetch.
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
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.Bean.NoticeXFPlan;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.NormalNoticeDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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

public class BlessNoticeActivity extends BaseActivity {
    /**
     * Defaults to SystemMessage and is replaced from the "notice_type" extra in initData; it sets
     * the title and is forwarded to the detail screen.
     */
    NoticeType noticeType;

    private Button navBackBtn;
    private TextView navTitleTv;

    private ListView listView;
    private CommonAdapter adapter;
    /**
     * The adapter holds this same list instance, so edits here appear only after
     * notifyDataSetChanged.
     */
    private List<NoticeXFPlan> dataAry = new ArrayList<>();

    private RefreshLayout refreshLayout;
    private RelativeLayout rl_img_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_notice);

        initViews();
        initAdapters();
        initListenes();
        initData();
        // Must run after initData, because noticeType is null until initData assigns it.
        navTitleTv.setText(noticeType.toString_zh());
        // Triggers the load-more listener, which calls getNotice; this is the initial fetch.
        refreshLayout.autoLoadmore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initData() {

        noticeType = NoticeType.SystemMessage;
        String notice_type_str = getIntent().getStringExtra("notice_type");
        if (notice_type_str != null) {
            try {
                // If the extra cannot be parsed, the exception is only printed, and the
                // SystemMessage default set above stays.
                noticeType = NoticeType.fromString(notice_type_str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initViews() {
        // The back button and title are looked up inside the included nav bar layout rather than
        // at the top level.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rl_img_empty = (RelativeLayout) findViewById(R.id.rl_img_empty);
    }

    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<NoticeXFPlan>(this, R.layout.item_normal_notice, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final NoticeXFPlan item, int position) {
                ImageView iv_cover = viewHolder.getView(R.id.iv_cover);
                // A fixed icon is set first, then GlideUtils loads the item's avatar into the same
                // view, passing the head drawable twice.
                iv_cover.setImageResource(R.drawable.icon_blessingnotice);
                GlideUtils.loadImage(BlessNoticeActivity.this,item.getAvatar(),R.drawable.head,R.drawable.head,iv_cover);
                viewHolder.setText(R.id.tv_title, item.getNickname());
                viewHolder.setText(R.id.tv_detail, item.getTitle());
                ImageView iv_notice_new = viewHolder.getView(R.id.iv_notice_new);
                // The "new" marker is hidden on every row, whatever the item's state.
                iv_notice_new.setVisibility(View.GONE);

                viewHolder.setOnClickListener(R.id.bt_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //标记已读
                        setNoticeRead(item.getXf_plan_remind_id());

                        Intent intent = new Intent(BlessNoticeActivity.this, NormalNoticeDetailActivity.class);
                        intent.putExtra("notice_type", noticeType.toString());
                        // The detail title joins nickname and title with a full-width colon, e.g.
                        // "Alice：Plan".
                        intent.putExtra("title",item.getNickname()+"："+item.getTitle());
                        // The plan time is reformatted to a yyyy-MM-dd date before being passed as
                        // time_str.
                        String time=TimeUtils.paserTimeToYMD(item.getPlan_time(),"yyyy-MM-dd");
                        intent.putExtra("time_str", time);
                        intent.putExtra("content", item.getContent());
                        intent.putExtra("id",item.getXf_plan_remind_id());
                        startActivity(intent);
                    }
                });
                viewHolder.setOnClickListener(R.id.bt_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delNotice(item.getXf_plan_remind_id());
                    }
                });
            }
        });

        // With refresh disabled, only the load-more gesture can refetch, and each fetch reloads
        // the whole list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }

    private void loadMore() {
        getNotice();
    }

    private void isEmptyListDetect() {
        // When the list is empty, the whole refresh layout is hidden and the placeholder image is
        // shown in its place.
        if (dataAry.size() == 0) {
            rl_img_empty.setVisibility(View.VISIBLE);
            refreshLayout.getLayout().setVisibility(View.GONE);
        } else {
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

    private void getNotice() {
        Map<String, String> mParams = new HashMap<String, String>();
        // A missing token is sent as an empty string rather than left out of the request.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(this, "",false);
        HttpHelper.postRequest(this, "https://app.example/?service=Jiating_XfPlan.GetRemindXFPlan", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                LoadingDialog.close();
                // finishLoadmore runs on success and in fail, so the load-more footer stops in
                // every case, even when the result code is not 200.
                refreshLayout.finishLoadmore();
                if (200 == resultCode) {
                    try {
                        JSONArray nodeArray = new JSONObject(response).getJSONArray("data");
                        // Clearing before adding makes each fetch replace the list, so repeated
                        // load-more gestures do not duplicate rows.
                        dataAry.clear();
                        if (nodeArray != null && nodeArray.length() > 0) {
                            for (int i = 0; i < nodeArray.length(); i++) {
                                // Each array element is taken as its JSON text and mapped to a
                                // NoticeXFPlan by JsonUtils.
                                String s = nodeArray.getString(i);
                                NoticeXFPlan bean = (NoticeXFPlan) JsonUtils.jsonToObject(s, NoticeXFPlan.class);
                                dataAry.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after the adapter refresh so the placeholder and list visibility
                        // match the new size.
                        isEmptyListDetect();
                    } catch (Exception e) {
                        Log.e(BlessNoticeActivity.class.getName(), e.getMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
                refreshLayout.finishLoadmore();
                Log.e(BlessNoticeActivity.class.getName(), e.getMessage());
            }
        });
    }

    private void delNotice(final int xf_plan_remind_id) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("xf_plan_remind_id", xf_plan_remind_id + "");
        // delNotice and setNoticeRead post to the same MarkRemind endpoint; only the status value
        // (3 here, 2 there) tells the two calls apart.
        mParams.put("status", "3");
        LoadingDialog.show(this, "",false);
        HttpHelper.postRequest(this, "https://app.example/?service=Jiating_XfPlan.MarkRemind", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                if (200 == resultCode) {
                    // Removes only the first row whose id matches, and only after a 200 result, so
                    // a failed delete leaves the list untouched.
                    for (int i = 0; i < dataAry.size(); i++) {
                        if (dataAry.get(i).getXf_plan_remind_id() == xf_plan_remind_id) {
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
                Log.e(BlessNoticeActivity.class.getName(), e.getMessage());
            }
        });
    }

    private void setNoticeRead(int xf_plan_remind_id){
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("xf_plan_remind_id", xf_plan_remind_id + "");
        mParams.put("status", "2");

        // No loading dialog is shown, and success is ignored: the list is not changed when an item
        // is marked read.
        HttpHelper.postRequest(this, "https://app.example/?service=Jiating_XfPlan.MarkRemind", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(BlessNoticeActivity.class.getName(), e.getMessage());
            }
        });
    }
}

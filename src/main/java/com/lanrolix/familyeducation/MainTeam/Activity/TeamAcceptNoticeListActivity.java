/*
 * Shows a paged, pull-to-refresh list of notices received by the team user, and opens a detail
 * screen for a tapped notice while marking it read on the server. onCreate wires the views,
 * adapter and listeners, then calls autoRefresh. That fires the refresh listener, which resets
 * pageIndex to 1 and calls getNoticeListRequest; load-more increments pageIndex before making the
 * same call. The shared isDropDown flag records which gesture started the request, so the callback
 * knows whether to clear dataAry and which spinner endRefresh must stop. dataAry is the adapter's
 * backing list, so each change to it is followed by notifyDataSetChanged.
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyNoticeListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.NoticeListBean;
import com.lanrolix.familyeducation.NormalNoticeDetailActivity;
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
 * 我收到的通知 列表
 */
public class TeamAcceptNoticeListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;

    /**
     * 1-based page number sent as "p". It is advanced before a load-more request and rolled back
     * if that request fails, so the same page is asked for again next time.
     */
    private int pageIndex = 1;
    /**
     * True for pull-to-refresh, which replaces the list, and false for load-more, which appends to
     * it. Each listener sets it just before its request, and the response callbacks read it again.
     */
    private boolean isDropDown = true;

    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    private List<NoticeListBean> dataAry = new ArrayList<>();  //通知列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_notice_list);

        initViews();
        initAdapter();
        initListenes();

        navTitleTv.setText("通知");
        // This fires the OnRefreshListener, so the first page loads through the same path as a
        // manual pull.
        refreshLayout.autoRefresh();
    }


    private void initViews() {
        // The back button and title sit inside the nav bar layout, so they are looked up through
        // that container.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<NoticeListBean>(this, R.layout.item_text, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeListBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());

                String time = "";
                if(item.getCreate_time() != null) {
                    // create_time holds an epoch number as a string and is formatted as
                    // yyyy-MM-dd. A null time leaves the label empty.
                    time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                }
                // A null status means unread and shows the tip. setNoticeRead sets status to "1"
                // on success, which hides the tip on the next redraw.
                if(item.getStatus() == null) {  //未读
                    viewHolder.setVisible(R.id.tv_message_tip, true);
                }else {
                    viewHolder.setVisible(R.id.tv_message_tip, false);
                }
                viewHolder.setText(R.id.tv_time,time);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeListBean item = dataAry.get(position);
                // The read request runs asynchronously, and the detail screen opens at once
                // without waiting for its result.
                setNoticeRead(item.getId());
                Intent intent = new Intent(TeamAcceptNoticeListActivity.this, NormalNoticeDetailActivity.class);
                intent.putExtra("notice_type", NoticeType.SystemMessage);
                intent.putExtra("title", item.getTitle());
                String time = "";
                if(item.getCreate_time() != null) {
                    time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                }
                intent.putExtra("time_str", time);
                intent.putExtra("content", item.getContent());
                intent.putExtra("id", item.getId());
                startActivity(intent);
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

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1.
                isDropDown = true;
                pageIndex = 1;
                getNoticeListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // For example, with pages 1 and 2 shown, pageIndex becomes 3 before the request is
                // sent.
                pageIndex++;
                getNoticeListRequest();
            }
        });
    }


    /**
     * Stops only the spinner that matches the gesture recorded in isDropDown.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }



    /**
     * 加载我收到的通知列表
     */
    private void getNoticeListRequest() {
        //提交参数
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // Asks for 15 notices per page.
        mParams.put("psize", "15");
        HttpHelper.postRequest(this, "https://server.example/?service=Message.TeamUserGetMessages", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("通知列表", response);
                // The spinner is stopped before resultCode is checked, so it ends on any server
                // reply.
                endRefresh();
                if (200 == resultCode) {
                    if (isDropDown) {
                        // The list is cleared only once a 200 reply arrives, so the old items stay
                        // visible while a refresh is in flight.
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        // "data" is expected to be a JSON array, and each element's JSON string is
                        // converted to a NoticeListBean. An empty array adds nothing; on a
                        // refresh, only the clear above takes effect.
                        JSONArray listAry = new JSONObject(response).getJSONArray("data");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                NoticeListBean bean = JsonUtils.jsonToObject(listAry.getString(i), NoticeListBean.class);
                                dataAry.add(bean);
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
                    // Undoes the increment so the next load-more requests the same page. For
                    // example, a failed request for page 3 sets pageIndex back to 2, and the next
                    // attempt asks for 3 again.
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 设置通知为已读
     * @param meeesage_id
     */
    private void setNoticeRead(final int meeesage_id) {
        //提交参数
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        // The id is sent as a decimal string under the key name the server uses.
        mParams.put("meeesage_id", "" + meeesage_id);
        HttpHelper.postRequest(this, "https://server.example/?service=Message.MessageRead", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // Marks the first local bean with the matching id as read. If a refresh has
                    // since removed that id from the list, nothing changes and the redraw is
                    // harmless.
                    for(NoticeListBean bean: dataAry){
                        if(bean.getId() == meeesage_id){
                            bean.setStatus("1");
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(FwzyNoticeListActivity.class.getName(), e.getMessage());
            }
        });
    }
}

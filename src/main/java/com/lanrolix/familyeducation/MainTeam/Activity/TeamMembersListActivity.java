/*
 * Shows the team's members as a paged list loaded by POST, 10 per page, with pull-to-refresh and
 * load-more driven by the shared pageIndex and isDropDown fields. The first load comes from
 * autoRefresh, which runs the refresh listener. The list also reloads from page 1 in two more
 * cases: when the add-member screen returns result 20 for request 10, or when an EventUpdateUI
 * arrives whose code matches FwzyAddTeamActivity.eventUpdateUI. The screen is registered for
 * events only between onStart and onStop.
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
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAddTeamActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.TeamBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeamMembersListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    /**
     * Opens the add-member screen for a result.
     */
    private Button addBtn;

    private ListView listView; // 列表
    private CommonAdapter adapter; // 列表适配器
    private RefreshLayout refreshLayout;

    private int pageIndex = 1;
    /**
     * True for a refresh that replaces rows, false for load-more that appends. It is read in the
     * callbacks after the response arrives.
     */
    private boolean isDropDown = true;

    /**
     * The adapter wraps this same list, so each change to it needs notifyDataSetChanged.
     */
    private List<TeamBean> dataAry = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_team_list);
        initViews();
        initAdapters();
        initListenes();
        this.navTitleTv.setText("团队成员");
        // Must follow initListenes: autoRefresh starts the refresh animation, which calls the
        // onRefresh listener registered there, and that listener loads page 1.
        this.refreshLayout.autoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are delivered only while the
        // screen is visible.
        EventUtils.register(this);
    }

    @Override
    public void onStop() {
        EventUtils.unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so refreshList can touch the list and the refresh layout
     * directly. Events whose result code differs from FwzyAddTeamActivity.eventUpdateUI are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateUI event) {
        if (event.getResultCode() == FwzyAddTeamActivity.eventUpdateUI.getResultCode()) {
            refreshList();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        this.navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        this.navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        this.addBtn = (Button) findViewById(R.id.bt_nav_add);

        this.listView = (ListView) findViewById(R.id.lv_listview);

        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {

        this.listView.setAdapter(adapter = new CommonAdapter<TeamBean>(this, R.layout.item_teams, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, TeamBean item, int position) {

                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                // Each row shows the member's real name, mobile number and avatar.
                viewHolder.setText(R.id.tv_name , item.getRealname());
                viewHolder.setText(R.id.tv_no, item.getMobile());
                if (item.getCreate_time() != null) {
                    // The numeric timestamp string is parsed and shown as yyyy-MM-dd; when it is
                    // null, the time text is not set.
                    viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
                }
                GlideUtils.loadImage(TeamMembersListActivity.this,
                        item.getAvatar(),
                        R.drawable.icon_defaultface,
                        R.drawable.icon_defaultface,
                        headImg);
            }
        });

    }

    /**
     * 初始化监听
     */
    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(TeamMembersListActivity.this, TeamAddMembersActivity.class);
                // Request code 10 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 10);
            }
        });

        // Row taps currently trigger no action.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshList();
            }
        });
        this.refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request and is rolled back if the request
                // fails.
                isDropDown = false;
                pageIndex += 1;
                getTeamListRequest();
            }
        });

    }

    /**
     * Shared by pull-to-refresh, the EventBus handler and onActivityResult. It resets to page 1 in
     * replace mode, then fetches.
     */
    private void refreshList() {
        isDropDown = true;
        pageIndex = 1;
        getTeamListRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen for request 10 finishes with result code 20; any other
        // combination leaves the list as is.
        if (requestCode == 10 && resultCode == 20) {
            refreshList();
        }
    }

    /**
     * Stops whichever indicator matches the gesture that started the request.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }


    /**
     * 获取成员列表
     */
    private void getTeamListRequest() {

        Map<String, String> mParams = new HashMap<>();
        // Sends an empty string when StringUtils.isEmpty reports the token as empty.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())? "" : userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // Asks the server for 10 rows per page.
        mParams.put("pszie", String.valueOf(10));
        HttpHelper.postRequest(this, "https://api.example/?service=Team_Team.ListAssistant", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("团队", response);
                // Runs before the status check, so the indicator stops whatever the reply
                // contains.
                endRefresh();
                if (200 == resultCode) {
                    // The old rows are cleared only after a 200 reply, so a failed refresh keeps
                    // the current list visible.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray listAry = json.getJSONArray("data");
                        // An empty page appends nothing and skips the second notify; after a
                        // refresh, the clear has already been notified.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String objStr = listAry.getString(i);
                                // Each element is taken as a JSON string and mapped onto a
                                // TeamBean.
                                TeamBean teamBean = JsonUtils.jsonToObject(objStr, TeamBean.class);
                                dataAry.add(teamBean);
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
                // Only load-more advanced the page, so only load-more is rolled back on a network
                // failure.
                if (!isDropDown) {
                    pageIndex -= 1;
                }
            }
        });

    }
}

/*
 * Shows a paged list of team members from a remote service, with pull-down refresh reloading page
 * 1 and pull-up load-more appending the next page. onCreate finds the views, binds an adapter to
 * dataAry, registers the listeners, sets the title and then calls autoRefresh, which runs the
 * refresh listener to send the first request. The listeners set isDropDown and pageIndex just
 * before each request, and the callbacks use them to clear or append rows, stop the matching
 * indicator and step the page back after a failed load-more. The add button opens the add screen
 * for a result, and a return with result code 20 reloads the list.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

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
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.TeamBean;
import com.lanrolix.familyeducation.R;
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
     功能：团队成员列表
 */
public class FwzyTeamListActivity extends BaseActivity {

    private Button navBackBtn, addBtn;
    private TextView navTitleTv;
    private ListView listView;
    private CommonAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Page number sent as "p": refresh resets it to 1, load-more adds 1 first, and a failed
     * load-more takes that 1 back, so page 3 failing leaves it at 2.
     */
    private int pageIndex = 1;
    /**
     * True for pull-down refresh, false for load-more; set just before each request and read when
     * its response arrives.
     */
    private boolean isDropDown = true;
    /**
     * The adapter holds this same list, so changes appear only after notifyDataSetChanged.
     */
    private List<TeamBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_team_list);
        initViews();
        initAdapters();
        initListenes();
        navTitleTv.setText("团队成员");
        // autoRefresh runs the refresh listener, so it has to come after initListenes has
        // registered it.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        addBtn = (Button) findViewById(R.id.bt_nav_add);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

    }


    private void initAdapters() {
        // Each row inflates item_teams and is filled by convert from that row's TeamBean.
        listView.setAdapter(adapter = new CommonAdapter<TeamBean>(this, R.layout.item_teams, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, TeamBean item, int position) {
                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                viewHolder.setText(R.id.tv_name, item.getRealname());
                // The member's mobile number is shown in the tv_no field.
                viewHolder.setText(R.id.tv_no, item.getMobile());
                // When create_time is null the time view is not set during this bind; otherwise
                // the value is parsed as a long and formatted as "yyyy-MM-dd".
                if (item.getCreate_time() != null) {
                    viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
                }
                // The default face drawable fills both image slots, so it shows whenever the
                // avatar is not displayed.
                GlideUtils.loadImage(FwzyTeamListActivity.this, item.getAvatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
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

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FwzyTeamListActivity.this, FwzyAddTeamActivity.class);
                // Request code 10 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 10);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getTeamListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex = pageIndex + 1;
                getTeamListRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when both codes match, 10 for this request and 20 from the add
        // screen; a back press returns RESULT_CANCELED and triggers no reload.
        if (requestCode == 10&&resultCode==20){
            // Reloading through autoRefresh shows the header and runs onRefresh, which resets
            // pageIndex to 1 and clears the rows once the response arrives.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Stops only the indicator that matches the current request type, marking it finished as a
     * success.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }


    //获取团队成员列表
    private void getTeamListRequest() {
        //请求的keys
        Map<String, String> mParams = new HashMap<>();
        //请求的values
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // Page number for this request; the next parameter sends a page size of 10.
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("pszie", String.valueOf(10));
        HttpHelper.postRequest(this, "https://api.example/?service=Fwzy_FwzyTeam.ListSub", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("团队列表", response);
                // The indicator is stopped before the result code is checked, so it also stops on
                // a non-200 code.
                endRefresh();
                if (200 == resultCode) {
                    // A refresh empties the list before parsing, so page 1 replaces the old rows
                    // instead of being added to them.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        TeamBean bean;
                        String jsonStr;
                        // An empty "data" array adds nothing, which leaves the list empty after a
                        // refresh or unchanged after a load-more.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                jsonStr = listAry.getString(i);
                                bean = JsonUtils.jsonToObject(jsonStr, TeamBean.class);
                                dataAry.add(bean);
                            }
                            // The adapter is notified once, after the whole page has been
                            // appended.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only load-more moves the page back after a failure; refresh keeps it at 1.
                if (!isDropDown) {
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }
}

/*
 * Shows a paged, pull-to-refresh list of advisors with a total in the title, and opens
 * TeamAdvisorDetailActivity for a tapped advisor. onCreate reads manager_type from the intent,
 * builds the views and adapter, and calls autoRefresh. That runs the refresh listener, which
 * resets pageIndex to 1 and calls getAdvisorListRequest; load-more increments pageIndex first.
 * isDropDown, set by each listener, tells the callbacks whether to clear dataAry and which spinner
 * endRefresh stops. The title count comes from the server's "num" field, not from the size of the
 * list.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.DropDownMenu;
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
 * 顾问列表
 */
public class TeamAdvisorListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private DropDownMenu mDropDownMenu;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;

    /**
     * Taken from the starting intent's manager_type extra; it is null if the extra is absent.
     */
    private String managerType; //管理类型
    private List<View> popupViews = new ArrayList<>();
    private List<AdvisorBean> dataAry = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * True while a pull-to-refresh request is in progress and false for load-more. It decides
     * whether the reply replaces or appends to dataAry.
     */
    private boolean isDropDown = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_list);

        initDefaultData();
        initViews();
        initAdapters();
        initListenes();

        // The title shows 0 until the first successful reply replaces it with the server's count.
        navTitleTv.setText("顾问列表(0)");
        refreshLayout.autoRefresh();
    }


    private void initDefaultData() {
        managerType = getIntent().getStringExtra("manager_type");
    }


    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        listView.setDividerHeight(1);
    }


    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<AdvisorBean>(this, R.layout.item_consulant, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AdvisorBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                // The level is prefixed with "Lv", so level 3 shows as "Lv3".
                viewHolder.setText(R.id.tv_level, "Lv" + item.getGw_level());
                viewHolder.setText(R.id.tv_bottom, "");
                viewHolder.setText(R.id.tv_right_top, item.getId());
                // create_time is parsed as an epoch number string and formatted as yyyy-MM-dd.
                viewHolder.setText(R.id.tv_bottom_right, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                // The default face drawable is used both while the avatar loads and if loading
                // fails.
                GlideUtils.loadImage(TeamAdvisorListActivity.this, item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转顾问详情
                Intent intent = new Intent(TeamAdvisorListActivity.this, TeamAdvisorDetailActivity.class);
                // The detail screen always receives "T" here, whatever managerType holds.
                intent.putExtra("manager_type", "T");
                // The bean travels as an intent extra, so AdvisorBean must be Serializable or
                // Parcelable.
                intent.putExtra("advisor_bean", dataAry.get(i));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // Every refresh starts again from page 1.
                pageIndex = 1;
                getAdvisorListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // For example, after page 1 is shown, load-more requests page 2.
                pageIndex++;
                getAdvisorListRequest();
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
     * 顾问列表
     */
    private void getAdvisorListRequest() {
        //提交参数
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // No page size is sent, so the server chooses how many advisors come back per page.
        HttpHelper.postRequest(this, "https://server.example/?service=Team_Team.ListGuwen", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The spinner stops before resultCode is checked, so it ends on any server reply.
                endRefresh();
                if (200 == resultCode) {
                    if (isDropDown) {
                        dataAry.clear();
                    }
                    try {
                        // "data" is expected to be an object holding "num", the total shown in the
                        // title, and "list", an array of advisor objects.
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        String num = dataObject.getString("num");
                        navTitleTv.setText("顾问列表(" + num + ")");
                        JSONArray listAry = dataObject.getJSONArray("list");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                AdvisorBean bean = JsonUtils.jsonToObject(listAry.getString(i), AdvisorBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                    // This redraw runs even when parsing throws, so a refresh that already cleared
                    // the list still updates the screen to show it empty.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Undoes the load-more increment so the same page is requested again. For example,
                // a failed request for page 2 sets pageIndex back to 1.
                if (!isDropDown)
                    pageIndex -= 1;
            }
        });
    }
}

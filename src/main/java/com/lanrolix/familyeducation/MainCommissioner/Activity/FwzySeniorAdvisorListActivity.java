/*
 * Shows a paged list of senior advisors fetched from a remote service, where a pull-down refresh
 * reloads page 1 and a pull-up load-more appends the next page. onCreate finds the views, binds an
 * adapter to the shared dataAry list, registers the listeners and then calls autoRefresh, which
 * runs the refresh listener to send the first request. The listeners set isDropDown and pageIndex
 * just before each request, and the response callbacks read them back to decide whether to clear
 * the list, which indicator to stop and whether to step the page number back after a failure.
 * Tapping a row hands that row's bean to the detail screen.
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
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：高级顾问列表
 */
public class FwzySeniorAdvisorListActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter adapter;
    /**
     * Page number sent as "p": refresh resets it to 1 and load-more raises it before the request.
     * A failed load-more lowers it again, so on page 2 a failed load-more goes to 3 and back to 2,
     * and the next try asks for page 3 again.
     */
    private int pageIndex = 1;
    /**
     * True for a pull-down refresh and false for load-more; the response callbacks read it, so it
     * must be set before getAdvisorListRequest is called.
     */
    private boolean isDropDown = true;
    private List<View> popupViews = new ArrayList<>();
    /**
     * The adapter holds this same list, so rows change only after it is changed and
     * notifyDataSetChanged is called; row clicks index into it by position.
     */
    private List<AdvisorBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_list);
        initDefaultData();
        initViews();
        initAdapters();
        initListenes();
        // autoRefresh fires the refresh listener, so the first load takes the same path as a
        // manual pull, which is why the listeners are registered before this call.
        refreshLayout.autoRefresh();
    }

    private void initDefaultData() {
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
        // The adapter is stored in the field and set on the list in one step; for each row it
        // inflates item_consulant and calls convert with that row's bean.
        listView.setAdapter(adapter = new CommonAdapter<AdvisorBean>(this, R.layout.item_consulant, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AdvisorBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getRealname());
                // The level is shown with a "Lv" prefix, so a level of 3 reads "Lv3".
                viewHolder.setText(R.id.tv_level, "Lv" + item.getGw_level());
                // Set to an empty string on every bind, so this text view shows nothing for any
                // row.
                viewHolder.setText(R.id.tv_bottom, "");
                viewHolder.setText(R.id.tv_right_top, item.getId());
                // create_time is parsed as a long and formatted with the "yyyy/MM/dd" pattern; a
                // value that is not a number throws NumberFormatException here.
                viewHolder.setText(R.id.tv_bottom_right, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy/MM/dd"));
                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                // The default face drawable is passed for both image slots, so it is the one shown
                // whenever the team avatar is not displayed.
                GlideUtils.loadImage(FwzySeniorAdvisorListActivity.this, item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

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
                Intent intent = new Intent(FwzySeniorAdvisorListActivity.this, FwzySeniorAdvisorDetailActivity.class);
                // The bean goes into the intent as a Serializable under "advisor_bean"; the cast
                // throws ClassCastException if AdvisorBean does not implement Serializable.
                intent.putExtra("advisor_bean", (Serializable) dataAry.get(position));
                startActivity(intent);
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getAdvisorListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex = pageIndex + 1;
                getAdvisorListRequest();
            }
        });
    }

    /**
     * Stops only the indicator that matches the current request type; true marks it finished as a
     * success.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }


    //获取顾问列表
    private void getAdvisorListRequest() {
        //请求的keys
        Map<String, String> mParams = new HashMap<>();
        //请求的values
        mParams.put("token", userBean.getToken());
        // Page number and a page size of 15 rows.
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        HttpHelper.postRequest(this, "https://api.example/?service=Fwzy_Team.ListGaojiGuwen", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("顾问列表", response);
                // The indicator is stopped before the result code is checked, so it stops even
                // when the code is not 200.
                endRefresh();
                if (200 == resultCode) {
                    // A refresh clears the old rows first, so page 1 replaces the list instead of
                    // being appended to it.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        AdvisorBean bean;
                        String jsonStr;
                        // An empty "data" array adds nothing: after a refresh the list stays
                        // empty, and after a load-more it stays as it was.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                // Each element is taken as a JSON string and mapped to an
                                // AdvisorBean by JsonUtils before being appended.
                                jsonStr = listAry.getString(i);
                                bean = JsonUtils.jsonToObject(jsonStr, AdvisorBean.class);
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
                // Only a failed load-more steps the page back; a failed refresh leaves it at 1.
                if (!isDropDown) {
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }
}

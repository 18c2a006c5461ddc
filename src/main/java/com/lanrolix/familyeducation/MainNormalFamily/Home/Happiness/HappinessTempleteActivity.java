/*
 * Lists greeting templates fetched from the server and opens a detail screen for the tapped one.
 * onCreate sets up the views, the adapter over infos and the listeners, then requests the list
 * once; pull-to-refresh repeats the same request. The response's data array is parsed into
 * HappinessEventBean rows that replace infos, and endRefresh closes the refresh indicator on both
 * success and failure.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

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
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.HappinessEventBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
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
 * 祝福模板
 */

public class HappinessTempleteActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter adapter;
    private Button navBackBtn;
    private TextView navTitleTv;
    private boolean isDropDown = true;
    /**
     * Shared by the adapter and the item click handler, so a row's position is its index here.
     */
    private List<HappinessEventBean> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happiness_template);
        initViews();
        initAdapters();
        initListenes();
        getTempleteList();
    }

    private void initViews() {
        this.navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        this.navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        this.navTitleTv.setText("祝福模板");
    }

    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<HappinessEventBean>(this, R.layout.item_happiness_info, infos) {
            @Override
            protected void convert(ViewHolder viewHolder, HappinessEventBean item, int position) {
                // Each row shows only the template's title.
                viewHolder.setText(R.id.tv_content, item.getTitle());
            }
        });
    }

    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTempleteList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HappinessTempleteActivity.this, HappinessTempleteDetailActivity.class);
                // The detail screen gets the template's url and content as two strings, not the
                // whole bean.
                intent.putExtra("detailUrl", infos.get(position).getUrl());
                intent.putExtra("detailContent", infos.get(position).getContent());
                startActivity(intent);
            }
        });
    }

    private void getTempleteList() {
        Map<String,String> mParams = new HashMap<>();
        // The token is sent as-is; unlike the plan list request, a missing token is not replaced
        // with an empty string.
        mParams.put("token", userBean.getToken());

        HttpHelper.postRequest(this, "https://familyapp.example/?service=Jiating_XfInfo.GetXFInfos", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                // Called before the result check so the indicator closes on every response,
                // whatever its code.
                endRefresh();

                if (200 == resultCode) {
                    try {
                        JSONObject resObj = new JSONObject(response);
                        JSONArray listAry = resObj.getJSONArray("data");
                        // An empty array leaves infos untouched, so the previous templates stay on
                        // screen; the list is cleared only when new rows are about to be added.
                        if (listAry != null && listAry.length() > 0) {
                            infos.clear();
                            for (int i = 0; i < listAry.length(); i++) {
                                String infoJson = listAry.getString(i);
                                // If a row fails to parse, the catch swallows it after infos was
                                // cleared and still refreshes the adapter with the rows parsed so
                                // far.
                                HappinessEventBean info = JsonUtils.jsonToObject(infoJson, HappinessEventBean.class);
                                infos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing data key throws before infos is cleared, so
                        // this refresh redraws the unchanged list.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
            }
        });

    }

    /**
     * Closes whichever indicator is active, the pull-down one while isDropDown is true and the
     * load-more one otherwise; passing true marks the operation as finished successfully.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }
}

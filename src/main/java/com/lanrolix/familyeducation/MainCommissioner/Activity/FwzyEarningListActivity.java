/*
 * Shows a paged list of earning records with pull-to-refresh and load-more, plus a total passed in
 * by the opening screen. Refresh and load-more both set pageIndex and isDropDown, then call
 * getEarningListRequest. The response either replaces the list (refresh) or appends to it
 * (load-more), then closes whichever indicator isDropDown names. Tapping a row opens the detail
 * screen with only that record's id. onCreate calls autoRefresh last, after the listeners exist,
 * so the first page loads through the normal refresh path.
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
import com.lanrolix.familyeducation.Constant.ApiService;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.EarningListBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.ConsumeBean;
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

//服务专员收益明细
public class FwzyEarningListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv, moneyTv;
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * Kept so notifyDataSetChanged can be called after dataAry changes in place; the adapter reads
     * that same list.
     */
    private CommonAdapter adapter;
    //收支记录（与家庭的消费记录同一结构）
    private List<ConsumeBean> dataAry = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * True for a pull-to-refresh and false for load-more; endRefresh and the success handler both
     * read it to decide which indicator to close and whether to clear the list.
     */
    private boolean isDropDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwzy_earning_list);
        initViews();
        initDefaultData();
        initAdapters();
        initListenes();

        navTitleTv.setText("收益明细");
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initDefaultData() {
        String total = getIntent().getStringExtra("total");
        // A missing or empty total extra shows 0.
        moneyTv.setText(StringUtils.isEmpty(total) ? "0" : total);
    }

    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<ConsumeBean>(this, R.layout.item_person_integral, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, ConsumeBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getDescription());
                viewHolder.setText(R.id.tv_score, item.getChange());
                // create_time is a String in ConsumeBean and is parsed with Long.parseLong before
                // being formatted as year-month-day hour:minute.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd HH:mm"));
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EarningListBean listBean = new EarningListBean();
                // Only the id is copied into the bean sent to the detail screen; its other fields
                // stay at their defaults.
                listBean.setId(dataAry.get(i).getId());
                Intent intent = new Intent(FwzyEarningListActivity.this, FwzyEarningsDetailActivity.class);
                intent.putExtra("earning_list_bean", listBean);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // A refresh always restarts at page 1.
                pageIndex = 1;
                getEarningListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // Advanced before the request; fail rolls it back so the next load-more asks for
                // the same page again.
                pageIndex++;
                getEarningListRequest();
            }
        });
    }

    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getEarningListRequest() {
        Map<String, String> mParams = new HashMap<>();
        // Needs a saved user, since the token comes from the userBean loaded in
        // BaseActivity.onCreate.
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // 15 records per page; for example, a load-more after two pages sends p=3.
        mParams.put("psize", "15");

        HttpHelper.postRequest(this, ApiService.GetFwzyEarningsListUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("收益明细", response);
                // The indicator is closed before the result code is checked, so it stops even when
                // the server answers with a code other than 200.
                endRefresh();
                if (200 == resultCode) {
                    try {
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        JSONArray listAry = dataObject.getJSONArray("list");
                        if (isDropDown) {
                            // A refresh clears the old rows only after a 200 response arrives, so
                            // a failed refresh leaves the previous list on screen.
                            dataAry.clear();
                        }
                        for (int i = 0; i < listAry.length(); i++) {
                            // Each entry is turned back into a JSON string with getString and
                            // mapped to a ConsumeBean through JsonUtils.
                            dataAry.add(JsonUtils.jsonToObject(listAry.getString(i), ConsumeBean.class));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only load-more rolls back the page; a failed refresh keeps pageIndex at 1.
                if (!isDropDown) {
                    pageIndex--;
                }
            }
        });
    }
}

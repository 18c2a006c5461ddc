/*
 * Lists the current user's withdrawal history and opens the detail screen for a tapped row. One
 * request, posting only the token, fills dataAry. The CommonAdapter holds that same list, so rows
 * are added to it in place and then notifyDataSetChanged redraws. A tap passes the row's id as the
 * finance_id extra that TeamTiXianDetailActivity reads. The list is loaded once in onCreate, and
 * no listener is attached to the refresh layout here.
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
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.TiXianBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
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

public class TeamTiXianHistoryActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * The adapter is built over this list, so it must be changed in place and not replaced, or the
     * ListView would stop reflecting it.
     */
    private List<TiXianBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_history);
        initViews();
        initListenes();
        // The adapter has to exist before the request starts, because the response handler calls
        // notifyDataSetChanged on it.
        initAdapters();
        getTiXianList();
        navTitleTv.setText("提现历史");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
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
                Intent intent = new Intent(TeamTiXianHistoryActivity.this, TeamTiXianDetailActivity.class);
                // Position i indexes dataAry directly, which matches the rows because the adapter
                // shows dataAry in order and no header views are added.
                intent.putExtra("finance_id", dataAry.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initAdapters(){
        listView.setAdapter(adapter = new CommonAdapter<TiXianBean>(this, R.layout.item_tixian_list, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, TiXianBean item, int position) {
                // The signed amount is shown without its minus signs, so "-20" appears as "20".
                viewHolder.setText(R.id.tv_money, item.getChange().replace("-",""));
                // create_time must be a numeric timestamp string; it is formatted down to the
                // minute with year, month and day labels.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy年MM月dd HH时mm分"));
                // Only tx_status 1 shows the completed label; every other value, 0 included, shows
                // the pending label.
                viewHolder.setText(R.id.tv_status, item.getTx_status() == 1 ? "已提现" : "审核中");
            }
        });
    }


    /**
     * 获取提现列表
     */
    private void getTiXianList(){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());

        HttpHelper.postRequest(this, "https://service.example/?service=Team_Finance.ListTixian", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("提现列表", response);
                if (200 == resultCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray listAry = json.getJSONArray("data");
                        // An empty data array leaves both the list and the adapter untouched.
                        if (listAry != null && listAry.length() > 0){
                            for (int i = 0; i < listAry.length(); i ++){
                                String s = listAry.getString(i);
                                TiXianBean tiXianBean = JsonUtils.jsonToObject(s, TiXianBean.class);
                                // Rows are appended in response order, and nothing clears dataAry
                                // first.
                                dataAry.add(tiXianBean);
                            }
                            // One redraw is made after the whole batch has been added, not one per
                            // row.
                            adapter.notifyDataSetChanged();
                        }

                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only closes the loading dialog and leaves the list as it was.
                LoadingDialog.close();
            }
        });
    }
}

/*
 * Lists the families in the signed-in user's team, fifteen per page, with pull-to-refresh and
 * load-more. Each gesture sets pageIndex and isDropDown before calling getFamilyListRequest. The
 * callback reads isDropDown to decide whether to replace or extend dataAry and which gesture to
 * finish. The title shows the count the server reports, and tapping a row opens
 * FamilyDetailActivity with that row's FamilyBean.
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
import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyBean;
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

//家庭管理-家庭列表
public class TeamFamilyListActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private RefreshLayout refreshLayout;
    private ListView listView;
    //数据源----------------
    private List<View> popupViews = new ArrayList<>();
    private List<FamilyBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;
    //params------------
    private int pageIndex = 1;
    /**
     * True for a refresh and false for a load-more; it is set before each request and read in that
     * request's callback.
     */
    private boolean isDropDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);

        initViews();
        initAdapters();
        initListenes();
        navTitleTv.setText("家庭管理(0)");
        // autoRefresh fires the refresh listener set in initListenes, so that call must come first
        // for page 1 to load.
        refreshLayout.autoRefresh();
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
        listView.setAdapter(adapter = new CommonAdapter<FamilyBean>(TeamFamilyListActivity.this, R.layout.item_family, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FamilyBean item, int position) {

                viewHolder.setText(R.id.tv_name, item.getNickname());
                viewHolder.setText(R.id.tv_level, "Lv" + item.getJt_level());
                viewHolder.setText(R.id.tv_address, "");

                // The create time is parsed as a long and formatted as yyyy-MM-dd; a null time
                // skips the date.
                if (item.getCreate_time() != null) {
                    viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
                }

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(TeamFamilyListActivity.this, item.getJt_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamFamilyListActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TeamFamilyListActivity.this, FamilyDetailActivity.class);
                // The tapped position indexes dataAry directly to pick the bean passed as
                // "family_bean".
                intent.putExtra("family_bean", (Serializable) dataAry.get(i));
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // A refresh always restarts at page 1.
                pageIndex = 1;
                getFamilyListRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // Load-more advances the page before the request; the fail callback undoes this.
                pageIndex++;
                getFamilyListRequest();
            }
        });
    }

    /**
     * Finishes whichever animation the current request started, reporting success either way.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    //获取家庭列表
    private void getFamilyListRequest() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("team_id", userBean.getTeam_id());
        mParams.put("user_id", "");
        mParams.put("p", String.valueOf(pageIndex));
        // The page number goes out as p with a fixed psize of 15; for example pageIndex 3 sends
        // p=3, psize=15.
        mParams.put("psize", "15");

        HttpHelper.postRequest(TeamFamilyListActivity.this, "https://familyapp.example/?service=Team_Team.ListJiating", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The gesture is ended before the code is checked, so the spinner stops even on a
                // non-200 reply.
                endRefresh();
                if (200 == resultCode) {
                    // A refresh clears old rows only once a reply has arrived, so the previous
                    // list stays visible while loading.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        String num = dataObject.getString("num");
                        // The title count comes from the server's num, not from the rows loaded so
                        // far.
                        navTitleTv.setText("家庭管理(" + num + ")");

                        JSONArray listAry = dataObject.getJSONArray("list");

                        if (listAry != null && listAry.length() > 0) {

                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                FamilyBean bean = JsonUtils.jsonToObject(s, FamilyBean.class);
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
                // A failed load-more steps pageIndex back, so if page 2 fails the next load-more
                // asks for page 2 again; a refresh needs no undo since it always resets to 1.
                if (!isDropDown) {
                    pageIndex--;
                }
            }
        });
    }


}

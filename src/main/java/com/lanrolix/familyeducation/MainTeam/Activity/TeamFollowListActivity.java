/*
 * Shows the families the team follows as a paged list loaded by POST, 15 per page, with
 * pull-to-refresh and load-more. Both gestures first set the shared pageIndex and isDropDown
 * fields and then call getFamilyListRequest. When the response arrives, the callbacks read those
 * same fields: they decide whether to replace or append the rows, which indicator to stop, and
 * whether to undo a page increment. Tapping a row opens the family detail screen with that row's
 * bean.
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

public class TeamFollowListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    // UI列表
    private ListView listView; // 列表
    private CommonAdapter adapter; // 列表适配器
    private RefreshLayout refreshLayout; // 刷新控制器
    // 数据源
    private int pageIndex = 1;
    /**
     * True while the pending request is a pull-to-refresh, so its result replaces the list; false
     * for load-more, so its result is appended. It is read when the callback runs, not when the
     * request is sent.
     */
    private boolean isDropDown = true;
    private List<View> popupViews = new ArrayList<>();
    /**
     * The adapter is built over this same list, so each add or clear must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<FamilyBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);
        initViews();
        initAdapters();
        initListenes();
        // Runs after initViews because navTitleTv is only assigned there.
        this.navTitleTv.setText("家庭管理");

        // Loads page 1 directly, without the refresh animation; isDropDown starts true, so the
        // result replaces the list and endRefresh calls finishRefresh.
        getFamilyListRequest();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        this.navTitleTv = (TextView) findViewById(R.id.tv_nav_title);

        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        this.listView = (ListView) findViewById(R.id.lv_listview);
        this.listView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        this.listView.setDividerHeight(1);

    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // convert fills one row per bean. For example, level 3 shows as "Lv3", and the address
        // field is always cleared to an empty string.
        this.listView.setAdapter(adapter = new CommonAdapter<FamilyBean>(TeamFollowListActivity.this, R.layout.item_family, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FamilyBean item, int position) {
                viewHolder.setText(R.id.tv_name , item.getNickname());
                viewHolder.setText(R.id.tv_level, "Lv" + item.getJt_level());
                viewHolder.setText(R.id.tv_address, "");

                // create_time is a numeric timestamp stored as a string; it is parsed to a long
                // and formatted as yyyy-MM-dd. When it is null, the time text is left untouched.
                if (item.getCreate_time() != null) {
                    viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
                }
                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                // The default face is used both while loading and when loading fails.
                GlideUtils.loadImage(TeamFollowListActivity.this,
                        item.getJt_avatar(),
                        R.drawable.icon_defaultface,
                        R.drawable.icon_defaultface,
                        headImg);
            }
        });

    }

    /**
     * 初始化监听器
     */
    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  跳转到FamilyDetail
                Intent intFamilyDetail = new Intent(TeamFollowListActivity.this, FamilyDetailActivity.class);
                // position indexes dataAry directly, which matches the adapter's rows because the
                // list has no header. The bean is cast to Serializable to travel under the
                // "family_bean" key.
                intFamilyDetail.putExtra("family_bean", (Serializable) dataAry.get(position));
                startActivity(intFamilyDetail);
            }
        });
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets to page 1 so the next result replaces every loaded row.
                isDropDown = true;
                pageIndex = 1;
                getFamilyListRequest();
            }
        });
        this.refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; the callbacks decrement it again on
                // failure, so that page can be retried.
                isDropDown = false;
                pageIndex += 1;
                getFamilyListRequest();
            }
        });

    }


    /**
     * 停止刷新控件
     */
    private void endRefresh() {
        // Uses the mode set by whichever gesture started the request to stop the matching
        // indicator.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /**
     * 获取家庭数据列表
     */
    private void getFamilyListRequest() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        // p is the 1-based page number and psize is fixed at 15 rows.
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        HttpHelper.postRequest(this, "https://api.example/?service=Team_Jiating.ListFollowJT", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // Runs before the status check and the parsing, so the indicator stops even on a
                // non-200 code or malformed JSON.
                endRefresh();
                if (200 == resultCode) {
                    // The old rows are dropped only once a 200 arrives, so a failed refresh keeps
                    // the previous list on screen.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray listAry = json.getJSONArray("data");
                        // An empty page adds nothing and skips notifyDataSetChanged here; a clear
                        // has already been notified above.
                        if (listAry != null && listAry.length() > 0) {

                            for (int i = 0; i < listAry.length(); i++) {
                                // Each array element is read back as a JSON string and mapped onto
                                // a FamilyBean.
                                String objStr = listAry.getString(i);
                                FamilyBean familyBean = JsonUtils.jsonToObject(objStr, FamilyBean.class);
                                dataAry.add(familyBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                } else if (!isDropDown) {
                    // A non-200 reply to load-more undoes the increment. For example, page 2
                    // advanced to 3 and failed returns to 2, so the next load-more asks for 3
                    // again.
                    pageIndex -= 1;
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // A network failure on load-more rolls the page back in the same way; a failed
                // refresh stays on page 1.
                if (!isDropDown) {
                    pageIndex -= 1;
                }
            }
        });

    }

}

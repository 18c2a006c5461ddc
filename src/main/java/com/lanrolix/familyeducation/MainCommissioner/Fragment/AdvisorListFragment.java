/*
 * Shows a paged list of advisors for the team held by the hosting FwzySeniorAdvisorDetailActivity,
 * fetching 15 at a time from a POST endpoint. Pull-to-refresh resets to page 1 and replaces the
 * list, while pull-up requests the next page and appends it. isDropDown and pageIndex carry which
 * of the two is in progress from the listener to the HTTP callback. Parsed items go into dataAry,
 * the same list the adapter draws from, so each change to it is followed by notifyDataSetChanged,
 * and tapping a row opens FwzyAdvisorDetailActivity with that row's bean.
 */
package com.lanrolix.familyeducation.MainCommissioner.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAdvisorDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySeniorAdvisorDetailActivity;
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
 * 顾问列表
 */
@SuppressLint("ValidFragment")
public class AdvisorListFragment extends LazyFragment {
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * Number of the most recently requested page, starting at 1 and sent as the p parameter.
     */
    private int pageIndex = 1;
    /**
     * True while a refresh is in flight and false during load-more; the response callback reads it
     * to decide whether to clear the list and which indicator to close.
     */
    private boolean isDropDown = true;

    private Context context;
    /**
     * Selects the endpoint in getRequestData, and is saved in onSaveInstanceState so that a
     * recreated fragment keeps it.
     */
    private String showType;

    private CommonAdapter adapter;
    private List<AdvisorBean> dataAry = new ArrayList<>();

    /**
     * Host activity whose advisorBean id and userBean token are read for every request.
     */
    private FwzySeniorAdvisorDetailActivity activity;

    /**
     * Used when the system recreates the fragment; context and activity then come from onAttach,
     * and showType from the saved state in onCreate.
     */
    public AdvisorListFragment() {
    }

    @SuppressLint("ValidFragment")
    public AdvisorListFragment(Context context, String showType) {
        this.context = context;
        this.showType = showType;
        // This cast throws ClassCastException unless the context is a
        // FwzySeniorAdvisorDetailActivity.
        activity = (FwzySeniorAdvisorDetailActivity) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FwzySeniorAdvisorDetailActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showType = savedInstanceState.getString("showType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("showType", showType);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {
        //ListView
        listView = (ListView) view.findViewById(R.id.lv_listview);
        //刷新控制器
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        initAdapters();
        initListenes();
    }

    private void initAdapters() {
        // The adapter is given dataAry itself, so the list must be changed in place with clear and
        // add rather than replaced, or the adapter would keep drawing the old list.
        listView.setAdapter(adapter = new CommonAdapter<AdvisorBean>(context, R.layout.item_consulant, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AdvisorBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getRealname());
                // The level gets a "Lv" prefix, so a gw_level of "3" shows as "Lv3".
                viewHolder.setText(R.id.tv_level, "Lv" + item.getGw_level());
                viewHolder.setText(R.id.tv_bottom, "");
                viewHolder.setText(R.id.tv_right_top, item.getId());
                // create_time must be a whole number held in a string, because Long.parseLong
                // throws NumberFormatException on null or on any other text.
                viewHolder.setText(R.id.tv_bottom_right, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy/MM/dd"));

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(getContext(), item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
            }
        });
    }

    private void initListenes() {

        //项目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //顾问
                Intent intent = new Intent(getContext(), FwzyAdvisorDetailActivity.class);
                // Position i indexes dataAry directly, which matches the rows because the adapter
                // draws from that list; the cast requires AdvisorBean to be Serializable.
                intent.putExtra("advisor_bean", (Serializable) dataAry.get(i));

                startActivity(intent);
            }
        });

        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response replace the whole list, because the
                // callback clears dataAry when isDropDown is true.
                isDropDown = true;
                pageIndex = 1;
                getRequestData();
            }
        });
        //加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page number is raised before the request and lowered again if the request
                // fails.
                pageIndex++;
                getRequestData();
            }
        });
    }

    @Override
    public void loadData() {
        // autoRefresh shows the header and fires the OnRefreshListener above, so the first load
        // takes the same page-1 path as a manual pull.
        refreshLayout.autoRefresh();
    }

    private void getRequestData() {
        String httpUrl = "";
        Map<String, String> mParams = new HashMap<>();

        mParams.put("team_id", activity.advisorBean.getId());
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        mParams.put("token", activity.userBean.getToken());

        // Any showType other than "F" sends no request.
        switch (showType) {
            case "F":
                httpUrl = "https://api.example/?service=Fwzy_Team.ListGuwenByGJGW";
                getAdvisorListRequest(httpUrl, mParams);
                break;
            default:
                break;
        }
    }

    private void endRefresh() {
        // Closes whichever indicator the current request opened; both are finished with success
        // true whatever the outcome.
        if (isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    /**
     * 顾问列表返回数据处理
     */
    private void getAdvisorListRequest(String url, Map<String, String> mParams) {
        HttpHelper.postRequest(getContext(),url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("顾问列表", response);
                // Called before the result code is checked, so the indicator also stops when the
                // server answers with a code other than 200.
                endRefresh();
                if (200 == resultCode) {
                    // A refresh empties the list before page 1 is appended, while load-more keeps
                    // the earlier pages and appends after them.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // The catch is empty, so a malformed response or item ends the loop silently,
                    // and items added before the error stay in the list.
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray listAry = json.getJSONArray("data");

                        // An empty page leaves the list as it was.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String itemJson = listAry.getString(i);
                                // Each array element is read back as JSON text and mapped to an
                                // AdvisorBean one at a time.
                                AdvisorBean bean = JsonUtils.jsonToObject(itemJson, AdvisorBean.class);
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
                // Example: with pages 1 and 2 loaded, load-more raises pageIndex to 3; if that
                // fails it returns to 2, so the next pull-up asks for page 3 again. A refresh
                // needs no undo because it always restarts at 1.
                if (!isDropDown)
                    pageIndex--;
            }
        });
    }
}

/*
 * Shows a paged list of notices for one category. Pull-down reloads page 1 and pull-up appends the
 * next page, and both use the same POST request. dataAry is shared with the adapter, so every
 * change to it is followed by notifyDataSetChanged. The refresh listeners set pageIndex and
 * isDropDown before each request, and the response callback reads them back to pick the spinner to
 * stop and to decide between replacing and appending rows. The host must be a NoticeListActivity,
 * because every request sends its user token.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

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
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.NoticeBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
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

@SuppressLint("ValidFragment")
public class NoticeOneFragment extends LazyFragment {

    private ListView listView;

    private RefreshLayout refreshLayout;

    /**
     * Page number sent as "p". It starts at 1 and changes only in the refresh listeners and the
     * failure rollback.
     */
    private int pageIndex = 1;
    private boolean isDropDown = true;  //是否下拉刷新
    /**
     * Category id sent as "category_id". It survives recreation through the saved instance state.
     */
    private String showType = "";

    private List<NoticeBean> dataAry = new ArrayList();

    private Context context;

    private NoticeListActivity activity;

    private CommonAdapter adapter;

    public NoticeOneFragment() {
    }

    /**
     * When Android recreates the fragment it uses the no-arg constructor, so showType then comes
     * back only from the state read in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NoticeOneFragment(Context context, String showType) {
        this.context = context;
        this.showType = showType;

        activity = (NoticeListActivity) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a NoticeListActivity.
        activity = (NoticeListActivity) context;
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
    public void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);

        // The adapter wraps dataAry itself, so rows added or cleared in the request callback
        // appear after notifyDataSetChanged.
        listView.setAdapter(adapter = new CommonAdapter<NoticeBean>(getContext(), R.layout.item_notice_one, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getTitle());
                // create_time must be a numeric string, or parseLong throws while the row is
                // drawn.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                viewHolder.setText(R.id.tv_time, time);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                // The position indexes dataAry directly and matches the row, because the adapter
                // is backed by the same list.
                intent.putExtra("newsid", dataAry.get(position).getId());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getNoticeRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // Advances before the request, and fail() steps it back. For example, a failed
                // load of page 3 returns pageIndex to 2, so the next pull-up asks for page 3
                // again.
                pageIndex++;
                getNoticeRequest();
            }
        });
    }

    @Override
    public void loadData() {
        // autoRefresh fires the onRefresh listener above, so the first load takes the same page-1
        // path as a manual pull-down.
        refreshLayout.autoRefresh();
    }

    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    //获取新闻资讯列表
    private void getNoticeRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", activity.userBean.getToken());
        mParams.put("category_id", showType);
        mParams.put("p", String.valueOf(pageIndex));
        // Page size is 15 rows.
        mParams.put("psize", "15");
        HttpHelper.postRequest(getContext(), "https://news-service.example/?service=News.List", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The spinner stops before any parsing, whatever the result code. A non-200 code
                // leaves the list unchanged.
                endRefresh();
                if (200 == resultCode) {
                    if (isDropDown) {
                        // On a pull-down the old rows are cleared and the empty list is shown at
                        // once, so an empty or unreadable page 1 leaves the list empty.
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Log.v("新闻列表", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // If "data" is missing or is not an array, getJSONArray throws and the
                        // catch stops the spinner. Otherwise each element is turned back into a
                        // string and mapped to a NoticeBean.
                        JSONArray listAry = object.getJSONArray("data");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                NoticeBean bean = JsonUtils.jsonToObject(s, NoticeBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        endRefresh();
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only a pull-up rolls back its page, because a pull-down is already at page 1.
                if (!isDropDown) {
                    pageIndex--;
                }
            }
        });
    }

}

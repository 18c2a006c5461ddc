/*
 * Shows one type of team notice as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen on tap. Both gestures go through getNoticeListRequest, which posts the token,
 * showType, page number and a page size of 15, then appends the parsed "data" array to dataAry.
 * The shared isDropDown flag set by the gesture decides whether the list is cleared first and
 * which indicator is closed. pageIndex tracks the last page asked for. loadData starts the first
 * load through autoRefresh.
 */
package com.lanrolix.familyeducation.MainTeam.Fragment;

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
import com.lanrolix.familyeducation.MainCommissioner.Bean.NoticeListBean;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamNoticeDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamNoticeListActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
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

@SuppressLint("ValidFragment")
public class TeamNoticeListFragment extends LazyFragment {

    private ListView listView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;

    /**
     * 1-based page number sent as "p"; reset to 1 on each refresh.
     */
    private int pageIndex = 1;
    /**
     * True after pull-to-refresh and false after load-more. The response handlers read it when the
     * request returns, so it reflects the most recent gesture.
     */
    private boolean isDropDown = true;

    private List<NoticeListBean> dataAry = new ArrayList<>();

    /**
     * Sent as the request "type". It is kept in the saved state because only the two-argument
     * constructor sets it, and the no-argument constructor leaves it at 0.
     */
    private int showType;
    private Context context;

    private TeamNoticeListActivity activity;

    /**
     * Lets the framework recreate the fragment; showType then comes back from the saved state in
     * onCreate.
     */
    public TeamNoticeListFragment() {
    }

    @SuppressLint("ValidFragment")
    public TeamNoticeListFragment(Context context,int showType) {
        this.showType = showType;
        this.context = context;

        // The cast requires TeamNoticeListActivity as host; onAttach repeats it so activity is set
        // again when the fragment is recreated through the empty constructor.
        activity = (TeamNoticeListActivity) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TeamNoticeListActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showType = savedInstanceState.getInt("showType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("showType", showType);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {

        listView = view.findViewById(R.id.lv_listview);
        listView.setDivider(getResources().getDrawable(R.color.colorOneLine));
        listView.setDividerHeight(1);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        initAdapters();
        initListenes();
    }

    @Override
    public void loadData() {
        // autoRefresh fires the refresh listener, so the first page is fetched through the same
        // path as a pull-down.
        refreshLayout.autoRefresh();
    }

    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<NoticeListBean>(getContext(), R.layout.item_text, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeListBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                // create_time must be a numeric string; it is parsed as a long and formatted as
                // yyyy-MM-dd.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));
            }
        });
    }

    private void initListenes() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), TeamNoticeDetailActivity.class);
                // The bean travels as a Serializable extra under "notice_bean", so NoticeListBean
                // must implement Serializable or this cast throws.
                intent.putExtra("notice_bean", (Serializable) dataAry.get(i));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and marks the response to replace the list instead
                // of appending to it.
                isDropDown = true;
                pageIndex = 1;
                getNoticeListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page is advanced before the request and is rolled back if the request
                // fails, so a retry asks for the same page.
                pageIndex += 1;
                getNoticeListRequest();
            }
        });
    }

    private void endRefresh() {
        // Closes whichever indicator the last gesture opened.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getNoticeListRequest() {

        Map<String, String> mParams = new HashMap<>();
        // A missing token is sent as an empty value rather than left out.
        mParams.put("token", StringUtils.isEmpty(activity.userBean.getToken()) ? "" : activity.userBean.getToken());
        mParams.put("type", showType + "");
        mParams.put("p", pageIndex + "");
        mParams.put("psize", "15");

        HttpHelper.postRequest(getContext(), "https://backend.example/?service=Message.GetTeamSendMessages", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("通知", response);
                // The indicator is closed for any response code, before the body is looked at.
                endRefresh();
                if (200 == resultCode) {
                    // Only a refresh clears; a load-more keeps the existing rows and appends.
                    if (isDropDown) {
                        dataAry.clear();
                        // keep the list view in sync even if no new items follow
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONArray listAry = new JSONObject(response).getJSONArray("data");
                        // An empty page adds nothing; after a refresh the list was already
                        // cleared, so it then shows empty.
                        if (null != listAry && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String noticeJson = listAry.getString(i);
                                // Each element is read back as a JSON string and mapped to a
                                // NoticeListBean.
                                NoticeListBean bean = JsonUtils.jsonToObject(noticeJson, NoticeListBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                } else if (!isDropDown) {
                    // A non-200 load-more rolls back like a failure. Example: pageIndex 3 becomes
                    // 2, so the next load-more asks for page 3 again.
                    pageIndex -= 1;
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Network failures also close the indicator so it does not keep spinning.
                endRefresh();
                if (!isDropDown) {
                    pageIndex -= 1;
                }
            }
        });
    }
}

/*
 * Lists the families belonging to one team as a paged list inside a TeamAdvisorDetailActivity,
 * which supplies the user token and the team id. Pull-down refresh and load-more both call
 * getRequestData, and isDropDown and pageIndex tell the response handler whether to replace or
 * append rows and which indicator to stop. Tapping a row opens the family detail screen with the
 * whole FamilyBean attached.
 */
package com.lanrolix.familyeducation.MainTeam.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyBean;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAdvisorDetailActivity;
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

@SuppressLint("ValidFragment")
public class TeamFamilyListFragment extends LazyFragment {

    private RefreshLayout refreshLayout;
    private ListView listView;

    private TeamAdvisorDetailActivity activity;
    private Context context;
    private String showType;
    /**
     * One-based page number: reset to 1 on refresh, incremented on load-more, and decremented
     * again if load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Set by the gesture that started the request; it decides whether old rows are cleared and
     * which indicator endRefresh stops.
     */
    private boolean isDropDown = true;
    private List<FamilyBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    public TeamFamilyListFragment() {
    }

    @SuppressLint("ValidFragment")
    public TeamFamilyListFragment(Context context,String showType) {

        activity = (TeamAdvisorDetailActivity) context;
        this.context = context;
        this.showType = showType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TeamAdvisorDetailActivity) context;
        this.context = context;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {

        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        listView = (ListView) view.findViewById(R.id.lv_listview);

        initAdapters();
        initListenes();
    }

    private void initAdapters() {

        adapter = new CommonAdapter<FamilyBean>(context,R.layout.item_family,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FamilyBean item, int position) {

                viewHolder.setText(R.id.tv_name,item.getRealname());
                // For example, jt_level "3" is shown as "Level3".
                viewHolder.setText(R.id.tv_level,"Level"+item.getJt_level());
                // Blanked on every bind so a reused row view never keeps address text from a
                // previous item.
                viewHolder.setText(R.id.tv_address,"");

                // create_time must be a numeric timestamp string, or Long.parseLong throws during
                // binding.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(getContext(),item.getJt_avatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headImg);
            }
        };
        listView.setAdapter(adapter);
    }

    private void initListenes() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getContext(), FamilyDetailActivity.class);
                // Sends the bean itself as a Serializable extra, so FamilyBean must implement
                // Serializable or the cast throws.
                intent.putExtra("family_bean",(Serializable) dataAry.get(i));
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                isDropDown = true;
                pageIndex = 1;
                getRequestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                isDropDown = false;
                pageIndex = pageIndex+1;
                // The page advances before the request and fail() undoes it. For example, if page
                // 4 fails, pageIndex returns to 3, so the next load-more retries page 4.
                getRequestData();
            }
        });
    }

    @Override
    public void loadData() {

        // autoRefresh fires the OnRefreshListener, so the first load goes through the page-1
        // refresh path.
        refreshLayout.autoRefresh();
    }

    private void getRequestData() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        mParams.put("token", activity.userBean.getToken());
        // Restricts the list to the team held in the activity's advisorBean, and sends user_id as
        // an empty string.
        mParams.put("team_id", activity.advisorBean.getId());
        mParams.put("user_id", "");
        String url = "https://api.example/?service=Team_Team.ListJiating";
        this.getFamilyListRequest(url,mParams);
    }

    private void endRefresh() {

        // Stops the indicator that matches the gesture that started this request.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getFamilyListRequest(String url,Map<String, String> mParams) {

        HttpHelper.postRequest(getContext(), url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {

                Log.i("家庭列表",response);
                endRefresh();
                if (200 == resultCode) {
                    // On a 200 refresh, rows are cleared before parsing, so a body that fails to
                    // parse leaves an empty list.
                    if (isDropDown) dataAry.clear();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Expects the rows nested as data.list in the reply.
                        JSONArray listAry = object.getJSONObject("data").getJSONArray("list");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i=0;i<listAry.length();i++) {
                                String s = listAry.getString(i);
                                FamilyBean bean = JsonUtils.jsonToObject(s,FamilyBean.class);
                                dataAry.add(bean);
                            }
                        }
                    } catch (Exception e) {}
                    // Runs even if parsing threw, so the view reflects whatever was cleared or
                    // added before the failure.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

                endRefresh();
                // Only load-more advanced the page, so only load-more is rolled back.
                if (!isDropDown) pageIndex = pageIndex-1;
            }
        });
    }
}

/*
 * Shows a paged list of the families for the advisorId set through setAdvisorId, and opens
 * FamilyDetailActivity with the tapped FamilyBean. loadData calls autoRefresh, which in this
 * refresh library runs the refresh listener. Refresh and load-more both reach getRequestData,
 * which builds the parameters and hands them to getFamilyListRequest. On success the list is
 * cleared on a pull-down, beans from the data array are appended and the adapter is notified. A
 * failed load-more steps pageIndex back, and pageIndex and isDropDown are shared by the listeners
 * and the callbacks.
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
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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
 * 服务专员-家委列表
 */
@SuppressLint("ValidFragment")
public class FwzyFamilyListFragment extends LazyFragment {

    private BaseActivity activity;
    private Context context;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;
    private int pageIndex = 1;
    private boolean isDropDown = true;
    private List<FamilyBean> dataAry = new ArrayList<>();
    /**
     * Sent as team_id. It is the only field saved and restored across recreation.
     */
    private String advisorId;
    private String showType;

    public FwzyFamilyListFragment() {
    }

    @SuppressLint("ValidFragment")
    public FwzyFamilyListFragment(Context context) {
        // Throws ClassCastException if the context is not a BaseActivity. onAttach sets the same
        // fields again.
        activity = (BaseActivity) context;
        this.context = context;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On a first creation, the value given through setAdvisorId is kept.
            advisorId = savedInstanceState.getString("advisorId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("advisorId", advisorId);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.lv_listview);
        initAdapters();
        initListenes();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapters() {
        // dataAry is the list handed to the adapter. The request handler changes it in place and
        // then calls notifyDataSetChanged.
        listView.setAdapter(adapter = new CommonAdapter<FamilyBean>(context,
                R.layout.item_family, dataAry) {

            @Override
            protected void convert(ViewHolder viewHolder, FamilyBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getNickname());
                // The level is shown with a prefix; for example, a level of 3 is shown as "Lv3".
                viewHolder.setText(R.id.tv_level, "Lv" + item.getJt_level());
                viewHolder.setText(R.id.tv_address, "");
                // The date is formatted only when create_time is non-empty, which keeps an empty
                // string away from Long.parseLong.
                if(!StringUtils.isEmpty(item.getCreate_time()))
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                // The avatar is loaded only when its URL is non-empty.
                if(!StringUtils.isEmpty(item.getJt_avatar()))
                GlideUtils.loadImage(getContext(), item.getJt_avatar(), R.drawable.head, R.drawable.head, headImg);

            }
        });
    }


    /**
     * 初始化监听事件
     */
    private void initListenes() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), FamilyDetailActivity.class);
                // The click position indexes dataAry directly. The bean is passed as a
                // Serializable extra under "family_bean", so the cast throws at click time if
                // FamilyBean is not Serializable.
                intent.putExtra("family_bean",(Serializable)dataAry.get(i));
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
                // The page number goes up before the request, and a failed load-more undoes it.
                pageIndex++;
                getRequestData();
            }
        });


    }

    @Override
    public void loadData() {
        // Going through autoRefresh shows the refresh animation, and the first load takes the
        // onRefresh path with isDropDown true and pageIndex 1.
        refreshLayout.autoRefresh();
    }

    /**
     * 请求数据
     */
    private void getRequestData() {

        // Page p with a page size of 15; page 2, for example, asks for items 16 to 30.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        mParams.put("token", activity.userBean.getToken());
        mParams.put("team_id", advisorId);
        getFamilyListRequest("https://api.example/?service=Team_Jiating.ListJiating", mParams);
    }

    //服务专员id
    public void setAdvisorId(String advisorId) {
        this.advisorId = advisorId;
    }

    /**
     * 完成加载更多和刷新
     */
    private void endRefresh() {
        // Chooses the animation to finish from isDropDown as it stands when the response arrives.
        if (isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    /**
     * 家庭列表请求
     *
     * @param url
     * @param params
     */
    private void getFamilyListRequest(String url, Map<String, String> params) {
        HttpHelper.postRequest(getContext(), url, params, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("家庭列表", response);
                // The animation stops for every success callback, even when resultCode is not 200
                // and the list is left untouched.
                endRefresh();
                if (200 == resultCode) {
                    // The cleared list is not redrawn here. The notify after parsing, or the one
                    // in the catch, shows the result.
                    if (isDropDown)
                        dataAry.clear();

                    try {
                        JSONArray listAry = new JSONObject(response).getJSONArray("data");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                FamilyBean bean = JsonUtils.jsonToObject(s, FamilyBean.class);
                                dataAry.add(bean);
                            }
                        }
                        // A parse error skips this notify, so the catch below redraws the list
                        // instead.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("家庭列表", "parse error", e);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only a failed load-more is undone. For example, a failing request for page 4
                // returns pageIndex to 3, so a retry asks for page 4 again.
                if (!isDropDown)
                    pageIndex--;
            }
        });

    }


}

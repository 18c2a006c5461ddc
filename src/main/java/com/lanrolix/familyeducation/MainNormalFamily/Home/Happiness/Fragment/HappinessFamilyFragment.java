/*
 * Shows, for one category (showType), the people who set up plans and up to two of each person's
 * plans, in a pull-to-refresh list. A refresh, whether started by the first lazy load, a pull or
 * an EventUpdateUI event, calls getHappinessRequest, which posts the token and type and rebuilds
 * dataAry from the JSON reply. dataAry is the same list object the adapter draws from, so it is
 * cleared and refilled in place rather than replaced. isDropDown records whether a pull or a
 * load-more started the request, so endRefresh can stop the matching indicator.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.AddHappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Bean.HappinessBean;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessEventActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家人赠与的碎片
 */
@SuppressLint("ValidFragment")
public class HappinessFamilyFragment extends LazyFragment {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter adapter;
    private Context context;
    /**
     * True for a pull-to-refresh and false for a load-more; endRefresh reads it to decide which
     * indicator to finish.
     */
    private boolean isDropDown = true;

    /**展示的类别，作为请求参数 type 提交
     */
    private int showType;

    /**
     * Shared between the adapter and the request callback, which clears and refills it in place so
     * the adapter keeps its reference.
     */
    private List<HappinessBean> dataAry = new ArrayList<>();

    /**
     * The framework uses this constructor when it recreates the fragment, so showType is then
     * restored in onCreate and context is set in onAttach.
     */
    public HappinessFamilyFragment() {
        EventUtils.register(this);
    }

    public HappinessFamilyFragment(Context context, int showType) {
        this.context = context;
        this.showType = showType;
        // Each constructor registers for events so that update() can receive EventUpdateUI;
        // onDestroy unregisters.
        EventUtils.register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context passed to the constructor with the one the fragment is actually
        // attached to.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the category that the two-argument constructor set before the fragment was
            // recreated.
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
        listView = (ListView) view.findViewById(R.id.lv_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.colorAppBgMain));
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        listView.setDividerHeight(0);
        // The adapter is built before the listeners are attached, and the item click reads the
        // same dataAry the adapter draws.
        initAdapters();
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), HappinessEventActivity.class);
                // The row's bean is passed whole as a Serializable extra, and the position indexes
                // dataAry directly.
                intent.putExtra("happiness", (Serializable)dataAry.get(i));
                getContext().startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks this as a pull so that endRefresh finishes the refresh indicator instead
                // of the load-more one.
                isDropDown = true;
                getHappinessRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
            }
        });

    }

    private void initAdapters() {
        adapter = new CommonAdapter<HappinessBean>(getContext(),R.layout.item_happiness_person,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, HappinessBean item, int position) {
                viewHolder.setText(R.id.tv_nickname,item.getNickname());
                LinearLayout contentLl = viewHolder.getView(R.id.ll_content);

                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(context, item.getAvatar(),R.drawable.head,R.drawable.head,headImg);
                // Row views are reused, so plan lines left over from the previous item are cleared
                // before new ones are added.
                contentLl.removeAllViews();
                if(item.getPlans() != null && item.getPlans().size() > 0){

                    for(int i = 0; i < item.getPlans().size(); i++){
                        // Shows at most two plans per person: with five plans, indexes 0 and 1 are
                        // drawn and the loop stops at 2.
                        if (i == 2){
                            break;
                        }
                        LinearLayout parLayout = new LinearLayout(getContext());
                        parLayout.setOrientation(LinearLayout.HORIZONTAL);
                        parLayout.setGravity(4);
                        // Each plan line fills the row's width (MATCH_PARENT) and wraps its height
                        // (WRAP_CONTENT).
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
                        params.setMargins(50,10,10,0);
                        parLayout.setLayoutParams(params);
                        contentLl.addView(parLayout);

                        TextView nameTv = new TextView(context);
                        // A weight of 1 lets the title take whatever width the time text leaves
                        // over.
                        LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(-1,-1,1);
                        nameTv.setLayoutParams(ln);
                        nameTv.setSingleLine(true);
                        nameTv.setTextSize(14);
                        nameTv.setText(item.getPlans().get(i).getTitle());
                        nameTv.setTextColor(getResources().getColor(R.color.colorText));
                        parLayout.addView(nameTv);

                        TextView timeTv = new TextView(context);
                        LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(-2,-1,0);
                        timeTv.setLayoutParams(lt);
                        // remind_time arrives as a numeric string and is parsed to a long before
                        // it is formatted as, for example, 2020/05/01 08:30.
                        String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getPlans().get(i).getRemind_time()),
                                "yyyy/MM/dd HH:mm");
                        timeTv.setText(time);
                        timeTv.setTextSize(12);
                        timeTv.setTextColor(getResources().getColor(R.color.colorHint));
                        parLayout.addView(timeTv);

                    }
                }

                viewHolder.setOnClickListener(R.id.bt_create, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AddHappinessActivity.class);
                        // Uses the person of the clicked row, captured through position, as the
                        // owner of the new entry.
                        intent.putExtra("userInfoId", dataAry.get(position).getUserinfo_id());
                        getContext().startActivity(intent);
                    }
                });
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Shows the refresh header and fires the refresh listener, so the first load goes through
        // the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event){
        // Reloads on the main thread whenever any EventUpdateUI is posted, for example after
        // another screen changes the data.
        getHappinessRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    private void getHappinessRequest() {
        // The token comes from the host activity, so this fragment has to sit inside a
        // HappinessActivity.
        HappinessActivity activity = (HappinessActivity) getActivity();
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",activity.userBean.getToken());
        mParams.put("type",String.valueOf(showType));

        HttpHelper.postRequest(getContext(), "https://familyapp.example/?service=Jiating_XfPlan.GetXFPlansByCreatorUserId",
                mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("幸福会",response);
                        // The indicator is stopped before the result code is checked, so it also
                        // stops when the server returns a non-200 code.
                        endRefresh();
                        if (200 == resultCode){
                            // Clearing happens only on a 200 code; on any other code, or on fail,
                            // the old rows stay on screen.
                            dataAry.clear();
                            try {
                               JSONArray datas = new JSONObject(response).getJSONArray("data");
                               if(datas != null && datas.length() > 0){
                                   for(int i = 0; i < datas.length(); i++){
                                       String hs = datas.getString(i);
                                       HappinessBean bean = JsonUtils.jsonToObject(hs,HappinessBean.class);
                                       // The nested plans array is parsed separately into PlanBean
                                       // objects and set on the bean, replacing whatever plans the
                                       // first mapping produced.
                                       JSONArray plans = datas.getJSONObject(i).getJSONArray("plans");
                                       List<PlanBean> pAry = new ArrayList<>();
                                       if(plans != null && plans.length() > 0){
                                           for(int j = 0; j < plans.length(); j++){
                                               String ps = plans.getString(j);
                                               PlanBean planBean = JsonUtils.jsonToObject(ps,PlanBean.class);
                                               pAry.add(planBean);
                                           }
                                       }
                                       bean.setPlans(pAry);
                                       dataAry.add(bean);
                                   }
                               }
                            }catch (Exception e){
                                // On a parse error, any items added before it stay in dataAry, and
                                // the adapter is still notified below.
                                Log.e("幸福会", "parse failed", e);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        endRefresh();
                    }
                });
    }

    private void endRefresh(){
        if(isDropDown){
            refreshLayout.finishRefresh(true);
        }else{
            refreshLayout.finishLoadmore(true);
        }
    }

}

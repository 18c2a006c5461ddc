/*
 * Shows one family member's happiness plans: the member's name and avatar come from the
 * HappinessBean passed in the launching intent under "happiness", and the plan list is fetched
 * from the server by that bean's to_user_id. onCreate builds the views, adapter and listeners
 * first, then reads the intent extra, then sends the request, so the bean exists before any
 * request or click handler runs. Fetched PlanBean rows fill plantAry, which the adapter displays.
 * Pull-to-refresh and any EventUpdateUI posted on the EventBus both rerun the same request.
 * Tapping a row opens that plan's detail, and the create link opens the add screen for the same
 * member.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Bean.HappinessBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 幸福汇页面
 */

public class HappinessEventActivity extends BaseActivity {

    private int pageIndex = 1;
    private boolean isDropDown = true;
    private RoundImageView headImg;
    private TextView nickNameTv,callTv,createTv;
    private SwipeMenuListView listView;
    private CommonAdapter adapter;
    private TextView navTitleTv;
    private Button navBackBtn;
    private HappinessBean happinessBean;
    /**
     * Shared by the adapter and the item click handler, so a row's position in the list view is
     * its index here; changes only show after notifyDataSetChanged.
     */
    private List<PlanBean> plantAry = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happiness_event);
        // Registering here and unregistering in onDestroy keeps update() receiving events for the
        // activity's whole life.
        EventUtils.register(this);
        initViews();
        initAdapters();
        initListenes();
        navTitleTv.setText("幸福汇");
        // Must run before the request, which reads happinessBean for the user id.
        initDefaultData();
        getHappinessEvientRequest();
    }

    private void initDefaultData() {
        happinessBean = (HappinessBean)getIntent().getSerializableExtra("happiness");
        // Name and avatar are set only when the bean carries a non-null plans list; otherwise the
        // header keeps what the layout shows.
        if (happinessBean.getPlans() != null) {
            nickNameTv.setText(happinessBean.getNickname());
            GlideUtils.loadImage(this, happinessBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
        }

    }

    private void initViews() {
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        headImg = (RoundImageView) findViewById(R.id.iv_head_image);
        nickNameTv = (TextView) findViewById(R.id.tv_nickname);
        callTv = (TextView) findViewById(R.id.tv_call);
        createTv = (TextView) findViewById(R.id.tv_create);
        listView = (SwipeMenuListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
    }

    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<PlanBean>(this, R.layout.item_happiness_event, plantAry) {
            @Override
            protected void convert(ViewHolder viewHolder, PlanBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getTitle());
                // remind_time arrives as a numeric string; it is parsed to a long and formatted as
                // year/month/day hour:minute.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getRemind_time()), "yyyy/MM/dd HH:mm"));
            }
        });
    }

    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HappinessEventActivity.this, AddHappinessActivity.class);
                // The add screen gets the owner's userinfo_id, not the to_user_id used for
                // fetching the list.
                intent.putExtra("userInfoId", happinessBean.getUserinfo_id());
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HappinessEventActivity.this, CheckHappinessActivity.class);
                // The cast selects the Serializable overload of putExtra; the detail screen
                // receives both the tapped plan and the owner's bean.
                intent.putExtra("planBean", (Serializable) plantAry.get(position));
                intent.putExtra("happiness", happinessBean);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getHappinessEvientRequest();
            }
        });
    }

    /**
     * Runs on the main thread for any posted EventUpdateUI and reloads the list, so changes made
     * on other screens show up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event) {
        getHappinessEvientRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    private void getHappinessEvientRequest() {
        Map<String,String> mParams = new HashMap<>();
        // The list is keyed by the bean's to_user_id; a missing token is sent as an empty string
        // rather than null.
        mParams.put("user_id", String.valueOf(happinessBean.getTo_user_id()));
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // the token is left out of the log
        Log.v("请求参数--", "user_id=" + mParams.get("user_id"));
        HttpHelper.postRequest(this, "https://familyapp.example/?service=Jiating_XfPlan.GetXFPlansByUserId", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                // Stopped first, so the spinner ends for every response, including non-200 codes.
                refreshLayout.finishRefresh();
                Log.v("幸福会",response);
                if (200 == resultCode) {
                    // Only a 200 result replaces the list; other codes leave the previous rows on
                    // screen.
                    plantAry.clear();
                    try {
                        JSONObject resObj = new JSONObject(response);
                        JSONArray data = resObj.getJSONArray("data");
                        // A missing data key makes getJSONArray throw into the catch with the list
                        // already emptied, so the view then shows no rows.
                        if (data !=null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                String json = data.getString(i);
                                PlanBean event = JsonUtils.jsonToObject(json,PlanBean.class);
                                plantAry.add(event);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // the list was cleared above, so the view must be told even when nothing came back
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only stops the spinner; plantAry and the view keep their
                // previous rows.
                refreshLayout.finishRefresh();
            }
        });
    }
}

/*
 * Shows the consultation home screen: a recommended-consultant grid that pages five at a time, and
 * three question tabs backed by ProblemFragment instances. onCreate builds the views, tabs and
 * grid adapter, attaches listeners, requests recommended consultants into lectureAry and registers
 * for EventBus events. loadLectureData copies the next slice of lectureAry into slAry, the list
 * the adapter displays, and advances changeIndex so the change button walks through the full list
 * and wraps. Any String event on the main thread makes the first tab reload its data.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.LectureInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.Fragment.ProblemFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.LecturerBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemConsultActivity extends BaseActivity {

    private Button navBackBtn, askBtn;
    private LinearLayout changeLl;
    private ImageView roateImg;
    private GridView gridView;
    private ProgressBar progressBar;
    private CommonAdapter lectureAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Tab labels; their order sets both the tab order and the type number each fragment receives.
     */
    private String[] titles = {"个人问题", "家庭问题", "我的收藏"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * slAry holds only the five or fewer consultants on screen and backs the adapter, while
     * lectureAry holds the whole fetched list.
     */
    private List<LecturerBean> slAry = new ArrayList<>();
    private List<LecturerBean> lectureAry = new ArrayList<>();
    /**
     * Start index in lectureAry of the next slice to show; it is reset to 0 when a slice reaches
     * the end of the list.
     */
    private int changeIndex = 0;
    private int pageIndex = 1;
    private boolean isDropDown = true;
    private List<QuestionBean> questionAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);

        initViews();
        initTabLayout();
        initAdapters();
        initListenes();
        getRecommendLecutreListRequest();
        EventUtils.register(this);
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        changeLl = (LinearLayout) findViewById(R.id.ll_change);
        roateImg = (ImageView) findViewById(R.id.iv_roate);
        askBtn = (Button) findViewById(R.id.bt_ask);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
    }

    private void initTabLayout() {
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
            // Fragments receive types 1, 2 and 3, matching the tab positions, and the fragment
            // list order must match titles for the pager adapter.
            fragments.add(new ProblemFragment(this, i + 1));
        }
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        TabLayoutUtils.setIndicatorToText(tabLayout);
    }

    private void initAdapters() {
        gridView.setAdapter(lectureAdapter = new CommonAdapter<LecturerBean>(this, R.layout.item_consultant_recomment, slAry) {
            @Override
            protected void convert(ViewHolder viewHolder, LecturerBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_level, "Lv" + item.getJs_level());
                RoundImageView coverImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(ProblemConsultActivity.this, item.getTeam_avatar(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, coverImg);
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid is hidden while the icon spins, and the 600 ms delay equals the
                // animation duration, so the next slice appears as the rotation ends.
                progressBar.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                roateAnimation(roateImg, 0, 360);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLectureData();
                        progressBar.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                }, 600);
            }
        });
        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProblemConsultActivity.this, ProblemAskActivity.class);
                startActivity(intent);
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming move events keeps the grid from scrolling, while down and up events
                // still reach the item click listener.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ProblemConsultActivity.this, LectureInfoActivity.class);
                // Position i indexes slAry, the visible slice, not lectureAry.
                intent.putExtra("zxsid", slAry.get(i).getId());
                startActivity(intent);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        // Only the first tab is refreshed, whatever the string's content; index 0 is the first tab
        // because fragments were added in title order.
        ProblemFragment pf = (ProblemFragment) fragments.get(0);
        pf.refreshData();
    }

    // 旋转动画
    private void roateAnimation(ImageView imageView, float fromDegrees, float toDegrees) {
        // The end angle is negated, so passing 0 and 360 spins the icon one full turn
        // counterclockwise about its centre; fill-after keeps the final angle, which for a full
        // turn looks like the start.
        RotateAnimation tipsAnimation = new RotateAnimation(fromDegrees, -toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tipsAnimation.setInterpolator(new LinearInterpolator());
        //动画时间
        tipsAnimation.setDuration(600);
        //保持状态
        tipsAnimation.setFillAfter(true);
        //启动动画
        imageView.startAnimation(tipsAnimation);
    }

    private void loadLectureData() {
        if (lectureAry != null) {
            slAry.clear();
            int q = 0;
            // Copies at most five items starting at changeIndex. With 12 items, the first call
            // shows 0 to 4 and sets changeIndex to 5 on reaching the sixth. The second call shows
            // 5 to 9 and sets it to 10. The third shows 10 and 11, hits the last index and resets
            // it to 0. When the fifth item is also the last, the end check resets changeIndex to 0
            // rather than pointing past the list.
            for (int i = changeIndex; i < lectureAry.size(); i++) {
                if (q == 5) {
                    changeIndex = i;
                    break;
                }
                slAry.add(lectureAry.get(i));
                q++;
                if (i == lectureAry.size() - 1) {
                    changeIndex = 0;
                    break;
                }
            }
            // The adapter reads slAry directly, so it must be notified after the list is refilled.
            lectureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate so the bus drops its reference to
        // this activity.
        EventUtils.unregister(this);
    }

    //获取推荐讲师
    private void getRecommendLecutreListRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        // The count sent here sets the size of the pool that the change button pages through five
        // at a time.
        mParams.put("num", "20");
        HttpHelper.postRequest(ProblemConsultActivity.this, "https://backend.example/?service=Team_User.GetZXSsLevelDesc", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("关注咨询师", response);
                // The loading spinner is hidden on every success callback, even when the result
                // code is not 200.
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // An empty data array leaves lectureAry and the grid unchanged. Otherwise
                        // the list is replaced, each element is converted through its string form
                        // into a LecturerBean, and the slice at changeIndex is shown.
                        if (listAry != null && listAry.length() > 0) {
                            lectureAry.clear();
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                LecturerBean bean = JsonUtils.jsonToObject(s, LecturerBean.class);
                                lectureAry.add(bean);
                            }
                            loadLectureData();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}

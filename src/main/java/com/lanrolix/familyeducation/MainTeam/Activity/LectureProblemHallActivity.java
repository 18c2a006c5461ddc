/*
 * Shows a screen of three swipeable fragment pages under a fixed tab strip, with a back button
 * that closes the screen. onCreate inflates the layout, looks up the views, builds the tabs and
 * fragments, joins them through a ViewPagerAdapter and then wires the back button. The steps run
 * in that order because each one uses views found by the step before it.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallHistoryFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallMeFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallNewFragment;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师问题大厅页
 */

public class LectureProblemHallActivity extends BaseActivity {
    /**
     * The adapter receives titles and fragments together, so entry i here must label the fragment
     * added i-th in initTabLayout.
     */
    private String[] titles = {"最新问题", "与我相关", "回答历史"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    //Navigation bar
    private Button navBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById would return null and the later
        // steps would fail on null views.
        setContentView(R.layout.activity_problem_hall);
        initViews();
        initTabLayout();
        initAdapters();
        initListenes();
    }

    private void initViews(){
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
    }

    private void initTabLayout(){
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置TBLayout显示模式
        for(String tab : titles){
            tabLayout.addTab(tabLayout.newTab().setText(tab).setIcon(R.drawable.bg_red_circle));
        }
        // Each fragment gets this activity in its constructor, and the order of these adds fixes
        // which page sits under which title.
        fragments.add(new HallNewFragment(LectureProblemHallActivity.this));
        fragments.add(new HallMeFragment(LectureProblemHallActivity.this));
        fragments.add(new HallHistoryFragment(LectureProblemHallActivity.this));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Binds the tab strip to the pager, so choosing a tab changes the page and swiping a page
        // selects its tab.
        tabLayout.setupWithViewPager(viewPager);
        /*调整下划线和文字的间隔,前设置方法为指示器导航条
         *@tablayout : 原tablayout
         */
        TabLayoutUtils.setIndicatorToText(tabLayout);

    }

    private void initAdapters(){

    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity, returning the user to the screen that opened it.
                finish();
            }
        });
    }
}

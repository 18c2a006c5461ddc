/*
 * Hosts two notice tabs over a ViewPager, one TeamNoticeListFragment per tab, built with type 1
 * and type 2. The titles array and the fragments list are passed together to the pager adapter,
 * and setupWithViewPager links the tabs to the pages. The back button finishes the screen.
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
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamNoticeListFragment;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamNoticeListActivity extends BaseActivity {


    private Button navBackBtn;
    // 视图
    private TabLayout tabLayout;
    /**
     * Index order matters: titles[0] pairs with the type 1 fragment and titles[1] with the type 2
     * fragment.
     */
    private String[] titles = new String[]{"用户通知", "团队通知"};
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_notice_list);
        initViews();
        initTabLayout();
        initListenes();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        this.viewPager = (ViewPager) findViewById(R.id.vp_pager);
        this.navBackBtn = (Button) findViewById(R.id.bt_nav_back);
    }

    /**
     * 初始化选项卡
     */
    private void initTabLayout(){
        // Fixed mode spreads the two tabs across the full width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // The second argument selects which notices the fragment lists; 1 and 2 line up with the
        // two titles above.
        fragments.add(new TeamNoticeListFragment(this, 1));
        fragments.add(new TeamNoticeListFragment(this, 2));
        // ViewPager
        this.pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the tabs added in the
        // loop are replaced by the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        // Called last, so it works on the tabs that setupWithViewPager has just created.
        TabLayoutUtils.setIndicatorToText(tabLayout);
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
    }

}

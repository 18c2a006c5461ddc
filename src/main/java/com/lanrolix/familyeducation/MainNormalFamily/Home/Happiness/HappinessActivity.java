/*
 * Shows the user's avatar, a back button and two fixed tabs, each paired with a
 * HappinessFamilyFragment built from its tab position. onCreate runs a fixed sequence: views are
 * looked up first, since tab setup, the back listener and the avatar load all use those fields.
 * The titles array drives both how many tabs are created and how many fragments are created.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Fragment.HappinessFamilyFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HappinessActivity extends BaseActivity {

    private Button navBackBtn;
    private RoundImageView headImg;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * The order here fixes the tab order; adding a title also adds a tab and a fragment.
     */
    private String[] titles = {"我的家人", "我的好友"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happiness);
        initViews();
        initTabLyouts();
        initAdapter();
        initListenes();
        loadData();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        headImg = (RoundImageView) findViewById(R.id.iv_head_img);
        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
    }

    private void initTabLyouts() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
            // Each fragment gets its position plus one, so the first tab passes 1 and the second
            // passes 2.
            fragments.add(new HappinessFamilyFragment(this, i + 1));
        }
        // Titles and fragments are filled by the same loop, so the adapter receives one title per
        // page.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Links the tabs and the pager, so selecting a tab and swiping between pages stay in step.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtils.setIndicatorToText(tabLayout);

    }

    private void initAdapter() {
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, with no result passed back.
                finish();
            }
        });
    }

    private void loadData() {
        // The same head drawable is passed for both fallback image arguments.
        GlideUtils.loadImage(this,userBean.getAvatar(),R.drawable.head,R.drawable.head,headImg);
    }
}

/*
 * Shows one advisor's detail screen. onCreate reads an AdvisorBean from the launching Intent,
 * looks up the header views, sets up a collapsible section and a one-tab pager of family clients,
 * wires the clicks, then fills the header from the bean. A missing bean leaves the header at its
 * layout defaults, but the tab is still created.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamFamilyListFragment;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.ExpandLayout;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问详情
 */
public class TeamAdvisorDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private RoundImageView headIv;
    private TextView jobTv;
    private TextView nameTv;
    private TextView expandTv;
    private TextView desTv;
    private ExpandLayout mExpandLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Set only in initDefaultData; it is null when the Intent carries no "advisor_bean" extra.
     */
    public AdvisorBean advisorBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_detail);

        initDefaultData();
        initViews();
        initExpandLayout();
        initTabLayout();
        // This must run after initViews and initExpandLayout, because the listeners use
        // navBackBtn, expandTv and mExpandLayout, which would still be null before those calls.
        initListenes();
        loadData();
    }


    private void initDefaultData() {
        // getSerializableExtra returns null for a missing key, so the cast gives null, and
        // loadData guards against that.
        advisorBean = (AdvisorBean) getIntent().getSerializableExtra("advisor_bean");
    }

    private void loadData() {
        if(advisorBean != null){
            GlideUtils.loadImage(this, advisorBean.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headIv);
            nameTv.setText(advisorBean.getNickname());
            // Only the province is guarded against null; it shows as empty text. The other fields
            // are passed through unchanged.
            expandTv.setText(advisorBean.getSheng() == null? "":advisorBean.getSheng());
            desTv.setText(advisorBean.getMobile());
        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        headIv = (RoundImageView) findViewById(R.id.iv_head);
        jobTv = (TextView) findViewById(R.id.tv_job);
        nameTv = (TextView) findViewById(R.id.tv_name);
        expandTv = (TextView) findViewById(R.id.tv_expand);
        desTv = (TextView) findViewById(R.id.tv_des);
    }


    private void initExpandLayout() {
        mExpandLayout = (ExpandLayout) findViewById(R.id.expandLayout);
        // The layout is initialised with false before any click; the tv_expand listener then
        // switches it with toggleExpand.
        mExpandLayout.initExpand(false);
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Each title here has a fragment at the same index in fragments, and both arrays go to the
        // adapter together.
        titles = new String[]{"家庭客户"};
        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }

        //家庭客户
        fragments.add(new TeamFamilyListFragment(this, "T"));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, replacing the tab added above, so
        // it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // This runs last so that it works on the tabs that setupWithViewPager created.
        TabLayoutUtils.setIndicatorToText(tabLayout);
    }




    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout.toggleExpand();
            }
        });
    }
}

/*
 * Shows one advisor passed in as the "advisor_bean" extra: a header with avatar, nickname and two
 * text fields, an expandable section, and two tabs. The tabs page between an AdvisorListFragment
 * and a FwzyFamilyListFragment that is given this advisor's id. onCreate reads the bean before
 * building the tabs and header, because both use it. Tapping expandTv toggles the ExpandLayout.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.AdvisorListFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyFamilyListFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.ExpandLayout;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FwzySeniorAdvisorDetailActivity extends BaseActivity {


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

    /**
     * Starts empty and is filled in initTabLayout. Its order must match fragments, because
     * ViewPagerAdapter receives both.
     */
    private String[] titles = new String[]{};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set once in onCreate from the intent extra. It stays null if the extra is absent.
     */
    public AdvisorBean advisorBean;

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_detail);
        // This must run before initTabLayout, which reads the advisor's id from this bean.
        advisorBean = (AdvisorBean) getIntent().getSerializableExtra("advisor_bean");
        initViews();
        initExpandLayout();
        initTabLayout();
        initListenes();
        loadData();
    }

    private void loadData(){
        // The header is filled only when the extra was present.
        if(advisorBean != null){
            GlideUtils.loadImage(this,advisorBean.getTeam_avatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headIv);
            nameTv.setText(advisorBean.getNickname());
            // expandTv shows the value from getSheng and also acts as the tap target that toggles
            // the expand section.
            expandTv.setText(advisorBean.getSheng());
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

    private void initExpandLayout(){
        mExpandLayout = (ExpandLayout) findViewById(R.id.expandLayout);
        mExpandLayout.initExpand(false);
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so these titles and the
        // fragments list must stay in the same order.
        titles = new String[]{"普通家庭顾问","家庭客户"};
        for(String tab : titles)
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        AdvisorListFragment advisorListFragment = new AdvisorListFragment(FwzySeniorAdvisorDetailActivity.this,"F");
        FwzyFamilyListFragment flFragment = new FwzyFamilyListFragment(this);
        // The family fragment receives the advisor's id before it is added to the pager.
        flFragment.setAdvisorId(advisorBean.getId());
        fragments.add(advisorListFragment);
        fragments.add(flFragment);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager so that it works on the tabs that exist once the pager
        // is attached.
        TabLayoutUtils.setIndicatorToText(tabLayout);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap switches the ExpandLayout between its two states through toggleExpand.
                mExpandLayout.toggleExpand();
            }
        });
    }

}

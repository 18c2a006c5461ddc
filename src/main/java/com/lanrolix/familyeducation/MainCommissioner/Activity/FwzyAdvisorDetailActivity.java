/*
 * Shows one advisor's profile, taken from the launching Intent under "advisor_bean", with a
 * collapsible section and one tab that lists that advisor's families. onCreate binds the views,
 * starts the section collapsed, builds the tab and pager, wires the click listeners and then fills
 * the header from the bean. The steps run in this order because later ones use fields that earlier
 * ones assign.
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
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyFamilyListFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.ExpandLayout;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 四格干事团队成员
 */

public class FwzyAdvisorDetailActivity  extends BaseActivity {

    private Button navBackBtn;

    private RoundImageView headIv;
    private TextView jobTv;
    private TextView nameTv;
    private ExpandLayout mExpandLayout;
    private TextView expandTv;
    private TextView desTv;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private String[] titles = {};
    private List<Fragment> fragments = new ArrayList<>();

    public AdvisorBean advisorBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_detail);
        // The bean is read before any init step because initTabLayout hands its id to the family
        // list fragment.
        advisorBean = (AdvisorBean)getIntent().getSerializableExtra("advisor_bean");

        // initViews must run first, since initListenes and loadData use the view fields it
        // assigns.
        initViews();
        initExpandLayout();
        initTabLayout();
        initListenes();

        loadData();

    }

    /**
     * Fills the header only when a bean arrived, otherwise the views keep their layout text. Sheng
     * goes into expandTv and mobile into desTv, and jobTv is left unchanged.
     */
    private void loadData() {
        if (advisorBean != null) {
            GlideUtils.loadImage(this,advisorBean.getTeam_avatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headIv);
            nameTv.setText(advisorBean.getNickname());
            expandTv.setText(advisorBean.getSheng());
            desTv.setText(advisorBean.getMobile());
        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        headIv = (RoundImageView)findViewById(R.id.iv_head);
        jobTv = (TextView)findViewById(R.id.tv_job);
        nameTv = (TextView)findViewById(R.id.tv_name);
        expandTv = (TextView)findViewById(R.id.tv_expand);
        desTv = (TextView) findViewById(R.id.tv_des);
    }

    private void initExpandLayout() {
        mExpandLayout = (ExpandLayout)findViewById(R.id.expandLayout);
        // Passing false starts the section collapsed, and tapping expandTv toggles it.
        mExpandLayout.initExpand(false);
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager)findViewById(R.id.vp_pager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //添加标题
        titles = new String[]{"家庭客户"};
        // With one title this loop adds a single fixed-mode tab, matching the single fragment
        // added below.
        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }

        //添加页面
        FwzyFamilyListFragment flFragment = new FwzyFamilyListFragment(this);
        // The page is scoped to this advisor's id, so it lists only that advisor's families.
        flFragment.setAdvisorId(advisorBean.getId());
        fragments.add(flFragment);

        //设置适配器
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtils.setIndicatorToText(tabLayout);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the one below it in the back stack.
                finish();
            }
        });

        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the section between open and collapsed, starting from the
                // collapsed state set in initExpandLayout.
                mExpandLayout.toggleExpand();
            }
        });
    }
}

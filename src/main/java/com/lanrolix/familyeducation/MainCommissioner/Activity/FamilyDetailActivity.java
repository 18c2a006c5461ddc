/*
 * Shows one family's details: a header with avatar, name, level and mobile number, and three tabs
 * that each hold a FamilyDetailFragment page. The family arrives as a serialized FamilyBean extra.
 * initTabLayout hands its user id and family id to each fragment, and initData fills the header
 * from it. Each fragment gets one of the three mode constants in the same order as the titles
 * array, so tab index, title and mode line up.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyBean;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FamilyDetailFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FamilyDetailActivity extends BaseActivity {

    /**
     * Mode codes passed to the FamilyDetailFragment constructor, one per tab.
     */
    public static final int FAMILY_MEMBER = 666; //家庭成员
    public static final int ASK = 667;  //提问
    public static final int EXPEND_COURSE = 668; //消费课程

    private Button navBackBtn;

    private RoundImageView headImg;
    private TextView nameTv; //姓名
    private TextView levelTv; //等级
    private TextView addressTv; //住址
    private TextView familyMobileText; //联系方式

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Tab titles; their order must match the order in which fragments are added in initTabLayout.
     */
    private String[] titles = {"家庭成员","提问","消费课程"};
    private List<Fragment> fragments = new ArrayList<>();

    private FamilyBean familyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detail);

        Intent intent = getIntent();
        // The family comes from the "family_bean" extra and may be null. initData and
        // initTabLayout both check for null.
        familyBean = (FamilyBean) intent.getSerializableExtra("family_bean");

        initViews();
        // Runs before initData.
        initTabLayout();
        initListenes();
        initData();
    }

    private void initData() {
        if (familyBean != null) {
            nameTv.setText(familyBean.getRealname());
            // Level is shown as the raw value followed by the character 级.
            levelTv.setText(familyBean.getJt_level() + "级");
            familyMobileText.setText(familyBean.getMobile());
            // Address is always set to empty text; no FamilyBean field is read for it.
            addressTv.setText("");
            GlideUtils.loadImage(this,familyBean.getJt_avatar(),R.drawable.head,R.drawable.head,headImg);
        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        headImg = (RoundImageView) findViewById(R.id.iv_head);
        nameTv = (TextView) findViewById(R.id.tv_name);
        levelTv = (TextView) findViewById(R.id.tv_level);
        addressTv = (TextView) findViewById(R.id.tv_address);
        familyMobileText = (TextView) findViewById(R.id.tv_family_mobile);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
    }

    private void initTabLayout () {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // These hand-added tabs are replaced when setupWithViewPager runs below, which rebuilds
        // the tabs from the pager adapter's page titles.
        for (String title : titles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }

        // Each fragment is built with this activity and a mode, then given the family's user id
        // and family id. When no bean arrived, the fragments get no ids.
        FamilyDetailFragment fragment_1 = new FamilyDetailFragment(this,FAMILY_MEMBER);
        if (familyBean != null) {
            fragment_1.setUserId(familyBean.getUser_id());
            fragment_1.setJiatTingId(familyBean.getId());
        }

        FamilyDetailFragment fragment_2 = new FamilyDetailFragment(this,ASK);
        if (familyBean != null) {
            fragment_2.setUserId(familyBean.getUser_id());
            fragment_2.setJiatTingId(familyBean.getId());
        }

        FamilyDetailFragment fragment_3 = new FamilyDetailFragment(this,EXPEND_COURSE);
        if (familyBean != null) {
            fragment_3.setUserId(familyBean.getUser_id());
            fragment_3.setJiatTingId(familyBean.getId());
        }

        fragments.add(fragment_1);
        fragments.add(fragment_2);
        fragments.add(fragment_3);

        // Adapter takes the titles array and the fragments list built above, so their sizes and
        // order must agree.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linking the tabs only after the adapter is set keeps tab taps and page swipes in sync.
        tabLayout.setupWithViewPager(viewPager);

        //重置下划线长度
        TabLayoutUtils.setIndicatorToText(tabLayout);
    }

    private void initListenes () {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

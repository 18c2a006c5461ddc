/*
 * Shows notice categories as scrollable tabs over a ViewPager, one fragment per category from the
 * "titleAry" intent extra. It opens on the tab whose name equals the "clicktitle" extra. The steps
 * in onCreate must run in order: intent data first, then views, then tabs. The back button closes
 * the page.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter.ViewPagerAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.NoticeBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

//通知列表页面
public class NoticeListActivity extends BaseActivity {


    private String clickEnterTitle = "";
    private List<NoticeBean> titleAry = null;    //标题Fragment数组

    private TabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();

    private Button navBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        initDefaultData();
        initViews();
        initTabLayout();
        initListenes();
    }

    //初始化默认数据
    private void initDefaultData() {
        titleAry = (List<NoticeBean>) getIntent().getSerializableExtra("titleAry");
        clickEnterTitle = getIntent().getStringExtra("clicktitle");
    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    //初始化tab
    private void initTabLayout() {
        //设置 tabLayout 模式
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        String[] titles = new String[titleAry.size()];
        //收集标题，并找到点击进入的标题所在位置
        int autoIndex = 0;
        for (int i = 0; i < titleAry.size(); i++) {
            NoticeBean bean = titleAry.get(i);
            titles[i] = bean.getName();
            if (bean.getName().equals(clickEnterTitle)) {
                autoIndex = i;
            }
        }

        // Fragments are added in the same order as titles because the adapter pairs them by index.
        for (int i = 0; i < titleAry.size(); i++) {
            NoticeBean bean = titleAry.get(i);
            String tabTitle = bean.getName();
            //tabLayout tab 添加标题
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));

            //tabLayout tab 添加Fragment
            if (tabTitle.equals("公告")) {
                fragments.add(new NoticeOneFragment(this,bean.getId()));
            } else {
                fragments.add(new NoticeTwoFragment(this, bean.getId()));
            }

       }

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        // Links tab selection to page swipes in both directions.
        tabLayout.setupWithViewPager(viewPager); // 将TabLayout和ViewPager关联起来。
        TabLayoutUtils.setIndicatorToText(tabLayout);   //重设宽度

        // Runs after the adapter is set, so autoIndex refers to an existing page.
        viewPager.setCurrentItem(autoIndex);

    }

    private void initListenes(){
        //返回按钮
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }
}

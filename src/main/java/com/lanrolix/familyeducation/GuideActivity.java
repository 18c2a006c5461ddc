/*
 * Shows a set of swipeable text pages built in code and reveals a start button only on the last
 * page. Pressing the button records that the guide was seen, then opens login in a fresh task.
 */
package com.lanrolix.familyeducation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.Utils.SPUtils;

/**
 * 首次启动的引导页：几页介绍，最后一页“立即体验”进入登录
 */
public class GuideActivity extends BaseActivity {

    /**
     * The page count comes from this array, so adding a string adds a page and moves the start
     * button to the new last page.
     */
    private static final String[] PAGES = {
            "家庭教育\n陪伴孩子成长的每一天",
            "幸福计划\n记录家庭的温馨时刻",
            "亲友互动\n与家人朋友随时交流"
    };

    private ViewPager viewPager;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        startBtn = (Button) findViewById(R.id.bt_start);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity comparison is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView pageTv = new TextView(GuideActivity.this);
                pageTv.setText(PAGES[position]);
                pageTv.setTextSize(22);
                pageTv.setTextColor(Color.WHITE);
                pageTv.setGravity(Gravity.CENTER);
                container.addView(pageTv, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return pageTv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps; instantiateItem builds it again if the
                // user swipes back.
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Visible only at the last index, for example index 2 of 3 pages.
                startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });

        // Hidden at the start because onPageSelected is not called for the first page shown.
        startBtn.setVisibility(View.GONE);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes false under first_pref in app_info before leaving, so the flag is saved
                // even though this screen then closes.
                SPUtils.put(GuideActivity.this, "app_info", "first_pref", false);
                // 启动页没有自己关闭，这里清掉任务栈再进入登录
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                // CLEAR_TASK removes every activity in the task, so pressing back on the login
                // screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}

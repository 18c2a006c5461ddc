/*
 * Shows one course's sign-in summary and opens the scan screen for it. onCreate binds the views
 * and listeners, then reads the CourseBean from the "course_bean" extra, and only then lets
 * loadData copy its fields into the views. Both loadData and the sign-in button use that bean, so
 * the extra must be present. The button passes the bean's id on as "course_id".
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;

public class SignInContentActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ImageView coverIv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView lectureTv;
    private TextView numbersTv;
    private Button startSignInBtn;

    private CourseBean courseBean;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_content);

        initViews();
        initListenes();
        navTitleTv.setText("课程签到");

        // Must come before loadData, which reads the bean at once; if the extra is missing this is
        // null and the next call throws.
        courseBean = (CourseBean) getIntent().getSerializableExtra("course_bean");

        loadData();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        coverIv = (ImageView) findViewById(R.id.iv_cover);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        lectureTv = (TextView) findViewById(R.id.tv_lecture);
        numbersTv = (TextView) findViewById(R.id.tv_numbers);
        startSignInBtn = (Button) findViewById(R.id.bt_start_sign_in);
    }

    /**
     * 初始化监听器
     */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time from the same bean that was loaded in onCreate.
                startActivity(new Intent(SignInContentActivity.this, SigInScanActivity.class).putExtra("course_id", courseBean.getId()));
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        GlideUtils.loadImage(this, courseBean.getCover(), 0, 0, coverIv);
        nameTv.setText(courseBean.getTitle());
        // plan_time must be a numeric string, because Long.parseLong throws on null or non-numeric
        // text, and that exception escapes from onCreate.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(courseBean.getPlan_time()), "yyyy-MM-dd HH:mm"));
        // The parts are joined with no separator, so "A", "B", "C", "D" shows as "ABCD", and a
        // null part shows as the text "null".
        addressTv.setText(courseBean.getSheng() + courseBean.getShi() + courseBean.getQu() + courseBean.getAddr());
        lectureTv.setText(courseBean.getTeam_name());
        // The total comes before the sign-up label, so 12 shows as "12人报名".
        numbersTv.setText(courseBean.getBaoming_total() + "人报名");
    }
}

/*
 * Shows the family number handed over by the registration screen and returns the user to login.
 * The back arrow, the login button and the system back key all run backToLogin. That method closes
 * the registration screen as well as this one, so the screen underneath reappears.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 注册成功：显示新的家庭号，返回登录
 */
public class RegisterSuccessActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView numberTv;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);

        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        numberTv = (TextView) findViewById(R.id.tv_jiating_number);
        loginBtn = (Button) findViewById(R.id.bt_login);

        navTitleTv.setText("注册成功");
        // The extra key must match the one the registration screen puts in. A missing extra shows
        // an empty field rather than the text "null".
        String jiatingNumber = getIntent().getStringExtra("jiatingnumber");
        numberTv.setText(jiatingNumber == null ? "" : jiatingNumber);

        View.OnClickListener toLogin = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToLogin();
            }
        };
        navBackBtn.setOnClickListener(toLogin);
        loginBtn.setOnClickListener(toLogin);
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    //注册界面由登录界面打开，关闭注册界面即回到登录
    private void backToLogin() {
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        finish();
    }
}

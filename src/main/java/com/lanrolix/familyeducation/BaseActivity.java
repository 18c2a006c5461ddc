/*
 * Base for the app's activities: it registers each one in the AppManager stack for its whole
 * lifetime and loads the saved user on create. Subclasses can read userBean after calling
 * super.onCreate; it is null when no user was saved.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Utils.SPUtils;

/**
 * Activity基类：读取已保存的登录用户，维护AppManager的Activity栈
 */
public class BaseActivity extends AppCompatActivity {

    //当前登录的用户（登录或启动时保存在"userbean"中）
    public UserBean userBean;

    //通知界面刷新的事件，各页面通过EventUtils发送
    public static EventUpdateUI eventUpdateUI = EventUpdateUI.newEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        userBean = (UserBean) SPUtils.readObject(this, "userbean");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so the stack lists only activities not yet destroyed.
        AppManager.getAppManager().removeActivity(this);
    }
}

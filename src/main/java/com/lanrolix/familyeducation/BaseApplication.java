/*
 * Stores the application context in a static field for getContext and initialises Realm when the
 * process starts; getContext returns null if it is read before onCreate has run.
 */
package com.lanrolix.familyeducation;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * 应用入口：初始化Realm，提供全局Context
 */
public class BaseApplication extends Application {

    private static Context context;

    //首页栏目被修改后置为true，首页显示时据此刷新栏目
    public boolean isRefreshHomeItems = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return context;
    }
}

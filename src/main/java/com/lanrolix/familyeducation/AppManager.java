/*
 * Keeps a process-wide stack of live activities. BaseActivity pushes itself on create and removes
 * itself on destroy, while other code reads the top entry or finishes activities through the
 * single instance. Every method is synchronized, and the stack is created lazily on the first add,
 * so each method treats a null stack as empty.
 */
package com.lanrolix.familyeducation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are not checked, so adding the same activity twice keeps two entries.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity（不结束它）
     */
    public synchronized void removeActivity(Activity activity) {
        if (activityStack != null) {
            // Removes only the first matching entry and leaves the activity running.
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity（栈中最后压入的）
     */
    public synchronized Activity currentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            // Skips finish when the activity is already finishing, so finish is not called on it a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Iterates over a copy because finishActivity(activity) removes entries from the stack
        // during the loop. The class match is exact, so subclasses of cls are not finished.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clears the stack right away rather than waiting for each onDestroy to remove its own
        // entry.
        activityStack.clear();
    }
}

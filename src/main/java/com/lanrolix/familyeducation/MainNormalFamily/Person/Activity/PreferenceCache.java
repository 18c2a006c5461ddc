/*
 * Keeps whether the gesture lock is on as a single boolean in a private SharedPreferences file.
 * The file is reached through the application context, so any screen can read or change the flag
 * without a Context of its own.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrolix.familyeducation.BaseApplication;

/**
 * 手势密码的缓存：是否开启手势密码
 */
public class PreferenceCache {

    private static final String PREF_NAME = "gesture_pref";
    private static final String KEY_GESTURE_FLAG = "gesture_flag";

    private static SharedPreferences getSharedPreferences() {
        return BaseApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 手势密码是否开启
     */
    public static boolean getGestureFlag() {
        return getSharedPreferences().getBoolean(KEY_GESTURE_FLAG, false);
    }

    public static void putGestureFlag(boolean flag) {
        // apply writes to disk in the background, but the new value is returned by the next
        // getGestureFlag at once.
        getSharedPreferences().edit().putBoolean(KEY_GESTURE_FLAG, flag).apply();
    }
}

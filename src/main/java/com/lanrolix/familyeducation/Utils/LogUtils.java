/*
 * Writes info and error logs under one app tag. String.valueOf turns a null message into the text
 * "null".
 */
package com.lanrolix.familyeducation.Utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "FamilyEducation";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

/*
 * Reads the installed versionCode through the application context. 0 means "unknown" and is
 * returned both when the context is not set yet and when the package lookup fails.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrolix.familyeducation.BaseApplication;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 当前安装的版本号(versionCode)，取不到时为0
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

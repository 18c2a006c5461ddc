/*
 * Returns the device maker, the model and the Android release name as reported by
 * android.os.Build, with no caching or formatting.
 */
package com.lanrolix.familyeducation.Utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 厂商，如 Xiaomi
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 型号，如 MI 6
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本，如 7.1.1
     */
    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}

/*
 * Small null-tolerant string helpers for emptiness, equality and cutting a string at a marker.
 */
package com.lanrolix.familyeducation.Utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 可为null的比较
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 取str中第一个mark之前的部分，如("深圳市", "市")得到"深圳"；没有mark时原样返回
     */
    public static String getString(String str, String mark) {
        if (str == null) {
            return "";
        }
        int index = str.indexOf(mark);
        // Only the first marker counts: ("a-b-c", "-") finds index 1 and returns "a".
        return index >= 0 ? str.substring(0, index) : str;
    }
}

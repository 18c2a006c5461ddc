/*
 * Checks whether a string, after trimming surrounding whitespace, is an eleven-digit mobile
 * number, using one precompiled pattern.
 */
package com.lanrolix.familyeducation.Utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：1开头的11位数字，第二位3-9
     */
    public static boolean isMoblie(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}

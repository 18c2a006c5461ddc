/*
 * Converts between second-based timestamps and formatted text, and works out the current year, the
 * current month, the start of today and the start of this week, all in the device's default time
 * zone.
 */
package com.lanrolix.familyeducation.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具；服务器的时间戳以秒为单位
 */
public class TimeUtils {

    /**
     * 秒级时间戳按pattern格式化，如(1514736000, "yyyy-MM-dd")得到"2018-01-01"
     */
    public static String paserTimeToYMD(long seconds, String pattern) {
        // Date takes milliseconds, hence the factor of 1000.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    /**
     * 按pattern解析的时间转为秒级时间戳文本，无法解析时返回""
     */
    public static String dateToStamp(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern).parse(date);
            // Integer division drops any part below one second.
            return String.valueOf(d.getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前年份，如"2018"
     */
    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 当前月份(1-12)，如"5"
     */
    public static String getMonth() {
        // Calendar months start at 0, so 1 is added.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * 今天0点
     */
    public static Date getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 本周一0点
     */
    public static Date getTimesWeekmorning() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getTimesmorning());
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Monday gives (2 + 5) % 7 = 0 and Sunday
        // gives 6, so a Sunday steps back to the Monday six days before.
        int daysSinceMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return cal.getTime();
    }
}

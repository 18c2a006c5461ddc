/*
 * Works out the next trigger time from an hour, a minute and a repeat mode. It then hands
 * AlarmManager a broadcast that carries the message, the id and the alert mode, and AlarmReceiver
 * shows the message when the alarm fires.
 */
package com.lanrolix.familyeducation.Clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 通过AlarmManager设定计划提醒的闹钟
 */
public class AlarmManagerUtil {

    public static final String ALARM_ACTION = "com.lanrolix.familyeducation.alarm.clock";

    /**
     * 设定闹钟
     *
     * @param context         上下文
     * @param flag            周期性：0只提醒一次，1每天，2每周
     * @param hour            时
     * @param minute          分
     * @param id              闹钟id，相同id的闹钟会被覆盖
     * @param week            每周提醒时的星期几（1为周一…7为周日），其它情况为0
     * @param tips            提醒内容
     * @param soundOrVibrator 提醒方式：0震动，1铃声，2铃声和震动
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week, String tips, int soundOrVibrator) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // now is taken before the fields are overwritten, so the past-time check below compares
        // against the real current time.
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long interval = 0;
        if (flag == 1) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if (flag == 2) {
            interval = AlarmManager.INTERVAL_DAY * 7;
            // Maps 1..7 to Calendar days: week 1 gives 1 % 7 + 1 = 2 (Monday) and week 7 gives 0 +
            // 1 = 1 (Sunday). The chosen day may fall earlier in the current week, which the check
            // below pushes forward.
            if (week > 0) {
                //Calendar中周日为1，周一为2
                calendar.set(Calendar.DAY_OF_WEEK, week % 7 + 1);
            }
        }
        //时间已过则顺延到下一个周期
        if (calendar.getTimeInMillis() <= now) {
            // A past time moves forward once, by one week for weekly alarms and one day otherwise;
            // for example, 08:00 requested at 09:00 fires at 08:00 the next day.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + (flag == 2 ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY));
        }

        Intent intent = new Intent(ALARM_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", tips);
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        // Using id as the request code keeps one PendingIntent per id, and FLAG_UPDATE_CURRENT
        // replaces the extras, so a new alarm with the same id overwrites the old one.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Mode 0 fires once; modes 1 and 2 repeat at the interval chosen above.
        if (flag == 0) {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, sender);
        }
    }
}

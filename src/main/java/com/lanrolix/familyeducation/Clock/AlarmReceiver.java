/*
 * Shows the reminder text from the broadcast's msg extra in a dialog over the activity on top of
 * AppManager's stack.
 */
package com.lanrolix.familyeducation.Clock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.View.TipAlertDialog;

/**
 * 计划提醒的闹钟到时（AlarmManagerUtil.ALARM_ACTION）：在当前界面上弹出提醒内容
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // When no activity is registered, for example because the app has no open screens, the
        // reminder is dropped.
        if (activity == null) {
            return;
        }
        TipAlertDialog.showClockRemindDialog(activity, intent.getStringExtra("msg"), new TipAlertDialog.OnSelectItemListenes() {
            @Override
            public void confirmClick() {
            }
        });
    }
}

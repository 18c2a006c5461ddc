/*
 * Opens the system dialer or the messaging screen with the number, and for messages the text,
 * already filled in. Both start through one shared helper that adapts to the kind of Context it is
 * given.
 */
package com.lanrolix.familyeducation.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统功能：拨号、短信
 */
public class SystemUtils {

    /**
     * 打开拨号界面并填好号码
     */
    public static void callByIntet(Context context, String phone) {
        // ACTION_DIAL only shows the number; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    /**
     * 打开短信界面，填好号码和内容
     */
    public static void sendMessageByIntent(Context context, String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, for example when no app handles the intent, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }
}

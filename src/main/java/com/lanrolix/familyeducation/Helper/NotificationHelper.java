package com.lanrolix.familyeducation.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

/**
 * 应用通知帮助类
 */

public class NotificationHelper extends ContextWrapper {
    /**
     * Channel IDs persist on the device once created; changing this value creates a new channel
     * and leaves the old one in settings.
     */
    public static final String CHANNEL_ONE_ID = "com.lanrolix.familyeducation.ONE";
    public static final String CHANNEL_ONE_NAME = "家庭慧通知";
    private NotificationManager notifManager;

    public NotificationHelper(Context base) {
        super(base);
        // The channel must exist before a notification is posted on Android O and later, so it is
        // created here on construction.
        createChannels();
    }

    public void createChannels(){
        // NotificationChannel exists only from API 26; older versions skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.RED);
            // Sets whether notifications posted to this channel show a badge
            androidChannel.setShowBadge(true);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Creating a channel again with the same ID does not reset settings the user has
            // changed.
            getManager().createNotificationChannel(androidChannel);
        }
    }
    /**
     * From O on, the builder must name a channel or the notification is not shown; the older
     * constructor takes no channel.
     */
    public Notification.Builder getNotificationBuilder(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID);
        }
        else{
            return new Notification.Builder(getApplicationContext());
        }
    }

    /**
     * Lazily cached so repeated calls look up the system service only once.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }
}

/*
 * Wraps the default EventBus. register and unregister check the current registration first, so
 * repeated calls from lifecycle callbacks are no-ops. post delivers an event to the subscribers of
 * its type.
 */
package com.lanrolix.familyeducation.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus的简单封装
 */
public class EventUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

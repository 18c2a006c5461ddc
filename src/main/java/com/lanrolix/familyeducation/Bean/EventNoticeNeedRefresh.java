/*
 * Event whose only data is the epoch-millisecond time at which it was constructed.
 */
package com.lanrolix.familyeducation.Bean;

public class EventNoticeNeedRefresh {

    private long timeMs = System.currentTimeMillis();

    public long getTimeMs() {
        return timeMs;
    }
}

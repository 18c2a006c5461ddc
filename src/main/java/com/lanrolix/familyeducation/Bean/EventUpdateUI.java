/*
 * Event holding a result code plus a random UUID id that differs for each instance.
 */
package com.lanrolix.familyeducation.Bean;

import java.util.UUID;

public class EventUpdateUI {
    private int resultCode;

    private static int resultCodeBase = 1;

    public final String id = UUID.randomUUID().toString();

    public EventUpdateUI(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Post-increment: the first call yields code 1 and leaves the counter at 2.
     */
    public static EventUpdateUI newEvent() {
        return new EventUpdateUI(resultCodeBase++);
    }

}

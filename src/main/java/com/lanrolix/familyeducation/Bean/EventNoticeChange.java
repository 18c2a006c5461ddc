/*
 * Immutable event carrying notice counts; each of its two constructors fills fields the other
 * leaves alone.
 */
package com.lanrolix.familyeducation.Bean;

public class EventNoticeChange {
    private int system_notice_num;
    private int unanswered_question_num;
    private long unReadNoticeCount;

    /**
     * Sets only the unread count; both int counts stay 0.
     */
    public EventNoticeChange(long unReadNoticeCount) {
        this.unReadNoticeCount = unReadNoticeCount;
    }

    /**
     * Sets the two int counts; unReadNoticeCount stays 0.
     */
    public EventNoticeChange(int system_notice_num, int unanswered_question_num) {
        this.system_notice_num = system_notice_num;
        this.unanswered_question_num = unanswered_question_num;
    }

    public long getUnReadNoticeCount() {
        return unReadNoticeCount;
    }

    public int getSystem_notice_num() {
        return system_notice_num;
    }

    public int getUnanswered_question_num() {
        return unanswered_question_num;
    }
}

/*
 * Mutable holder pairing a NoticeType with an unread count and a cover resource id.
 */
package com.lanrolix.familyeducation.Bean;

public class NoticeCategory {
    public NoticeType type;
    public int cover_res_id;
    public int unReadCount;

    /**
     * Takes the unread count before the resource id, unlike the field order.
     */
    public NoticeCategory(NoticeType type, int unReadCount, int cover_res_id) {
        this.type = type;
        this.cover_res_id = cover_res_id;
        this.unReadCount = unReadCount;
    }
}

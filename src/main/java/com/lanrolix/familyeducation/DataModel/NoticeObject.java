/*
 * Realm model for one locally stored notification, keyed by uuid. RealMHelper.noticeInsertOrUpdate
 * fills and saves it, and RealMHelper.setNoticeRead later flips is_read.
 */
package com.lanrolix.familyeducation.DataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 通知信息本地数据库
 */

public class NoticeObject extends RealmObject {
    /**
     * RealMHelper.setNoticeRead queries by this exact field name, so renaming it breaks that
     * lookup. As the primary key, it also makes an insert with an existing uuid overwrite that
     * notice.
     */
    @PrimaryKey
    private String uuid;  //随机ID
    /**
     * Filled from NoticeType.toString() by RealMHelper.noticeInsertOrUpdate.
     */
    private String type;  //通知类型
    private int user_id;  //用户ID
    private String title;  //标题
    private String content;  //内容
    private long time;  //时间
    /**
     * Only setNoticeRead sets this to true after insert.
     */
    private boolean is_read;  //是否已读[true：已读]
    private String for_refactor;   //跳转类型

    public String getFor_refactor() {
        return for_refactor;
    }

    public void setFor_refactor(String for_refactor) {
        this.for_refactor = for_refactor;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}

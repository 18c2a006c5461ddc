/*
 * Realm model for one locally stored chat message, keyed by msg_id. It is a plain holder with
 * getter and setter pairs, and it can be saved through RealMHelper.insertOrUpdateTransaction.
 */
package com.lanrolix.familyeducation.DataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 聊天信息本地数据库
 */

public class ChatMsgObject extends RealmObject {
    /**
     * This is the primary key, so copyToRealmOrUpdate replaces the stored row that has the same
     * msg_id instead of adding a second one.
     */
    @PrimaryKey
    private String msg_id;  //消息ID
    private String type;  //消息类型
    /**
     * Kept as an int, unlike the String msg_id, so room and user ids must fit in int range.
     */
    private int room_id;  //当前房间
    private int user_id;  //当前用户
    private String content;  //内容
    private String content_type;
    private long time;
    /**
     * Java's default of false applies to a new object until setSend_success(true) is called.
     */
    private boolean send_success;  //发送成败 success : true表示成功，false失败

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSend_success() {
        return send_success;
    }

    public void setSend_success(boolean send_success) {
        this.send_success = send_success;
    }
}

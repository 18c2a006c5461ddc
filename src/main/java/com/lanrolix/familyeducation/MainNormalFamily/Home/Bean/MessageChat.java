/*
 * Holds one chat message as the model that the IMUI chat list reads through IMessage. The
 * constructor sets the values once; afterwards only the sender and the status can change. The
 * sender must be attached with setUserInfo before the list calls getFromUser, or that call returns
 * null. Media path, duration, progress and extras always return empty answers, so a message
 * carries only its text and type.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * 会客厅聊天列表里的一条消息。type 是 IMessage.MessageType 的序号，sendTime 是秒。
 */
public class MessageChat implements IMessage {

    private String msgId;
    private int user_id;
    private String text;
    private int type;
    private long sendTime;
    private MessageChatUser userInfo;
    /**
     * A new message starts as CREATED until a caller moves it on with setMessageStatus.
     */
    private MessageStatus messageStatus = MessageStatus.CREATED;

    public MessageChat() {
    }

    public MessageChat(String msgId, int user_id, String text, int type, long sendTime) {
        this.msgId = msgId;
        this.user_id = user_id;
        this.text = text;
        this.type = type;
        this.sendTime = sendTime;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    public int getUser_id() {
        return user_id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getType() {
        return type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setUserInfo(MessageChatUser userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public IUser getFromUser() {
        return userInfo;
    }

    @Override
    public String getTimeString() {
        // sendTime is in seconds, so it is multiplied by 1000 before building the Date. For
        // example, 3600 becomes 3600000 ms and is shown as hour and minute in the device's time
        // zone.
        return new SimpleDateFormat("HH:mm").format(new Date(sendTime * 1000));
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public String getMediaFilePath() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getProgress() {
        return null;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return null;
    }
}

/*
 * Carries the sender of a chat message as the IUser that the chat list reads. It holds an id, the
 * name to show and the avatar path, all fixed at construction and returned as given.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Bean;

import cn.jiguang.imui.commons.models.IUser;

/**
 * 聊天消息的发送人：用户 id、显示的名字和头像地址
 */
public class MessageChatUser implements IUser {

    private String id;
    private String displayName;
    private String avatar;

    public MessageChatUser() {
    }

    public MessageChatUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return avatar;
    }

}

/*
 * Plain holder for one friend entry: ids, names, avatar, mobile number, home image, an isfriend
 * value, a sort key and a checked flag. It implements Serializable so an instance can be passed
 * with Java serialization, and each field is read and written through a plain getter and setter.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendBean implements Serializable {

    private String id;
    private String user_id;
    private String nickname;
    private String realname;
    private String avatar;
    private String mobile;
    private String home_image;
    /**
     * A String, not a boolean, so callers must compare its text rather than test it as true or
     * false; null when never set.
     */
    private String isfriend;
    /**
     * Nothing in this class fills it; it stays null until set through setSortLetters.
     */
    private String sortLetters;
    /**
     * Starts false, and this class never changes it on its own; only setChecked does.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHome_image() {
        return home_image;
    }

    public void setHome_image(String home_image) {
        this.home_image = home_image;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Plain holder for one contact entry: name, mobile number, user id, avatar, a sort key string and
 * two flags, each read and written through a matching getter and setter with no checks or
 * conversion.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 通讯录联系人
 */
public class AddressBookBean {

    private String username;
    private String mobile;
    private String user_id;
    private String avatar;
    /**
     * Nothing in this class fills it; it stays null until a caller sets it through setSortLetters.
     */
    private String sortLetters;
    /**
     * Both flags start false, so an entry built without setting them reads false from isRegister
     * and isFriend.
     */
    private boolean register;
    private boolean friend;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}

/*
 * Plain holder for one record with userinfo_id, nickname, realname and chengwei strings, each read
 * and written through a getter and setter with no checks.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 家庭成员
 */
public class UserInfoBean {

    private String userinfo_id;
    private String nickname;
    private String realname;
    private String chengwei;

    public String getUserinfo_id() {
        return userinfo_id;
    }

    public void setUserinfo_id(String userinfo_id) {
        this.userinfo_id = userinfo_id;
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

    public String getChengwei() {
        return chengwei;
    }

    public void setChengwei(String chengwei) {
        this.chengwei = chengwei;
    }
}

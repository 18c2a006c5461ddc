/*
 * Holds one team member's real name, mobile, avatar and creation time as strings with plain
 * accessors; it has no id, so two members with equal fields cannot be told apart from it alone.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 团队成员
 */
public class TeamBean {

    private String realname;
    private String mobile;
    private String avatar;
    private String create_time;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

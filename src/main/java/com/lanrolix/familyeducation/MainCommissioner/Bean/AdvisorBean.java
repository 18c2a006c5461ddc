/*
 * Holds one advisor record as ten string properties, each read and written through a plain getter
 * and setter with no checks or conversion, so every value stays null until set and values such as
 * the level or the creation time are kept as text. Implementing Serializable lets an instance
 * travel in an Intent extra or a Bundle. That works because every field is a String, and any field
 * added later must also be serializable or writing the object fails with NotSerializableException.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

import java.io.Serializable;

/**
 * 顾问
 */
public class AdvisorBean implements Serializable {

    /**
     * Each field keeps its underscored name, and its getter and setter repeat that spelling, such
     * as getGw_level for gw_level.
     */
    private String id;
    private String realname;
    private String nickname;
    private String mobile;
    private String sheng;
    private String gw_level;
    private String gw_type;
    private String team_name;
    private String team_avatar;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getGw_level() {
        return gw_level;
    }

    public void setGw_level(String gw_level) {
        this.gw_level = gw_level;
    }

    public String getGw_type() {
        return gw_type;
    }

    public void setGw_type(String gw_type) {
        this.gw_type = gw_type;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

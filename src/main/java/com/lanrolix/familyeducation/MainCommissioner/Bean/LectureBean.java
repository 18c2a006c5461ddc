/*
 * Holds one lecturer record as seven string properties with plain accessors and no validation,
 * every value null until set. Unlike AdvisorBean it is not Serializable and has no type, team name
 * or creation time fields, only the team avatar.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 讲师
 */
public class LectureBean {

    private String id;
    private String realname;
    private String nickname;
    private String mobile;
    private String sheng;
    /**
     * js_level is kept as received text; nothing here orders or compares levels.
     */
    private String js_level;
    private String team_avatar;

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

    public String getJs_level() {
        return js_level;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }
}

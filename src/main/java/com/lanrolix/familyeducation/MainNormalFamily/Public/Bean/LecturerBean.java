/*
 * Holds one lecturer's profile and team data as string fields, each with a plain getter and setter
 * that store and return values unchanged. No field is derived from another and nothing is
 * validated, so every value is null until set.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 咨询师实体类
 */

public class LecturerBean {

    private String team_name;
    private String team_avatar;
    private String team_intro;
    /**
     * gw_level and js_level are text, not numbers, so comparing levels in string order would put
     * "10" before "9"; parse them before ranking.
     */
    private String gw_level;
    private String js_level;
    private String user_id;
    private String team_id;
    private String fwzy_team_id;
    /**
     * The three type fields gw_type, js_type and zxs_type are independent strings, and setting one
     * never changes the others.
     */
    private String gw_type;
    private String js_type;
    private String zxs_type;
    private String create_time;
    /**
     * mobile is a string, which keeps any leading zero or plus sign that a numeric type would
     * drop.
     */
    private String mobile;
    /**
     * nickname and realname are separate fields with no fallback between them, so a caller that
     * wants a display name must choose which one to use when the other is null.
     */
    private String nickname;
    private String realname;
    private String id;
    /**
     * is_gz is a string flag, so callers compare its text rather than testing a boolean, and null
     * means it is not yet set.
     */
    private String is_gz;
    /**
     * gz_num is text, and Integer.parseInt throws NumberFormatException for null or non-numeric
     * values, so guard it before converting.
     */
    private String gz_num;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setTeam_intro(String team_intro) {
        this.team_intro = team_intro;
    }

    public String getTeam_intro() {
        return team_intro;
    }

    public void setGw_level(String gw_level) {
        this.gw_level = gw_level;
    }

    public String getGw_level() {
        return gw_level;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
    }

    public String getJs_level() {
        return js_level;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setFwzy_team_id(String fwzy_team_id) {
        this.fwzy_team_id = fwzy_team_id;
    }

    public String getFwzy_team_id() {
        return fwzy_team_id;
    }

    public void setGw_type(String gw_type) {
        this.gw_type = gw_type;
    }

    public String getGw_type() {
        return gw_type;
    }

    public void setJs_type(String js_type) {
        this.js_type = js_type;
    }

    public String getJs_type() {
        return js_type;
    }

    public void setZxs_type(String zxs_type) {
        this.zxs_type = zxs_type;
    }

    public String getZxs_type() {
        return zxs_type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public String getIs_gz() {
        return is_gz;
    }

    public void setIs_gz(String is_gz) {
        this.is_gz = is_gz;
    }

    public String getGz_num() {
        return gz_num;
    }

    public void setGz_num(String gz_num) {
        this.gz_num = gz_num;
    }
}

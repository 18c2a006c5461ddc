/*
 * Holds one team record as fourteen String fields, each with a getter that returns it and a setter
 * that stores it unchanged. Nothing is parsed, checked or derived, so levels, types, flags and
 * times stay as text, and unset fields read as null.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

public class TeamBean {
    /**
     * id, team_id and fwzy_team_id are distinct fields, and setting one leaves the others as they
     * were.
     */
    private String id;
    private String team_name;
    private String team_avatar;
    private String team_intro;
    /**
     * gw_level and js_level are plain strings, so ordering or comparing levels needs parsing by
     * the caller.
     */
    private String gw_level;
    private String js_level;
    private String user_id;
    private String team_id;
    private String fwzy_team_id;
    /**
     * The three _type fields are independent text values, and no combination among them is
     * enforced here.
     */
    private String gw_type;
    private String js_type;
    private String zxs_type;
    /**
     * is_ours is text, not boolean, so any check of it is a string comparison done elsewhere.
     */
    private String is_ours;
    /**
     * create_time keeps whatever text form it was set with, and no date conversion happens here.
     */
    private String create_time;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTeam_intro() {
        return team_intro;
    }

    public void setTeam_intro(String team_intro) {
        this.team_intro = team_intro;
    }

    public String getGw_level() {
        return gw_level;
    }

    public void setGw_level(String gw_level) {
        this.gw_level = gw_level;
    }

    public String getJs_level() {
        return js_level;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getFwzy_team_id() {
        return fwzy_team_id;
    }

    public void setFwzy_team_id(String fwzy_team_id) {
        this.fwzy_team_id = fwzy_team_id;
    }

    public String getGw_type() {
        return gw_type;
    }

    public void setGw_type(String gw_type) {
        this.gw_type = gw_type;
    }

    public String getJs_type() {
        return js_type;
    }

    public void setJs_type(String js_type) {
        this.js_type = js_type;
    }

    public String getZxs_type() {
        return zxs_type;
    }

    public void setZxs_type(String zxs_type) {
        this.zxs_type = zxs_type;
    }

    public String getIs_ours() {
        return is_ours;
    }

    public void setIs_ours(String is_ours) {
        this.is_ours = is_ours;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

/*
 * Holds eight String values, each with a setter that stores the argument unchanged and a getter
 * that returns it, so a field never set reads as null.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily;

/**
 * With no constructor declared, Java supplies a no-argument one, so a new instance has every field
 * null until its setters run.
 */
public class JiaTingBean {

    private String id;
    private String jt_name;
    private String jt_avatar;
    /**
     * Stored as text like the other fields, so a caller must parse it before ordering or
     * arithmetic.
     */
    private String jt_level;
    /**
     * These four id fields are independent; nothing here links them or rejects null or empty
     * values.
     */
    private String user_id;
    private String team_id;
    private String team_user_id;
    private String fwzy_team_id;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setJt_name(String jt_name) {
        this.jt_name = jt_name;
    }
    public String getJt_name() {
        return jt_name;
    }

    public void setJt_avatar(String jt_avatar) {
        this.jt_avatar = jt_avatar;
    }
    public String getJt_avatar() {
        return jt_avatar;
    }

    public void setJt_level(String jt_level) {
        this.jt_level = jt_level;
    }
    public String getJt_level() {
        return jt_level;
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

    public void setTeam_user_id(String team_user_id) {
        this.team_user_id = team_user_id;
    }
    public String getTeam_user_id() {
        return team_user_id;
    }

    public void setFwzy_team_id(String fwzy_team_id) {
        this.fwzy_team_id = fwzy_team_id;
    }
    public String getFwzy_team_id() {
        return fwzy_team_id;
    }
}

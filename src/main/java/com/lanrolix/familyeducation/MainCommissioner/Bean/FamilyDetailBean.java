/*
 * Gathers into one flat object the fields of several kinds of family detail rows. These are a
 * member's nickname, chengwei, mobile, avatar and join time, an item's title, price and time, and
 * the team and user names and avatars tied to it, all stored as strings with plain accessors.
 * Nothing here requires a row to fill every field, so any of them may be null and every reader
 * must allow for that.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 家庭详情：成员、咨询和课程记录
 */
public class FamilyDetailBean {

    private String nickname;
    private String chengwei;
    private String mobile;
    private String avatar;
    /**
     * join_family_time and create_time are kept apart, so a row can hold both without one
     * overwriting the other.
     */
    private String join_family_time;
    private String title;
    /**
     * price is text, not a number; parse it before any arithmetic and expect null when a row
     * carries no price.
     */
    private String price;
    private String create_time;
    private String ask_nickname;
    /**
     * team_name and team_avatar describe a team, while team_user_nickname and team_user_avatar are
     * stored separately beside them.
     */
    private String team_name;
    private String team_avatar;
    /**
     * The field is spelled jooin_user_nickname and its getter and setter follow that spelling
     * exactly, so callers must use getJooin_user_nickname.
     */
    private String jooin_user_nickname;
    private String team_user_nickname;
    private String team_user_avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChengwei() {
        return chengwei;
    }

    public void setChengwei(String chengwei) {
        this.chengwei = chengwei;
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

    public String getJoin_family_time() {
        return join_family_time;
    }

    public void setJoin_family_time(String join_family_time) {
        this.join_family_time = join_family_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAsk_nickname() {
        return ask_nickname;
    }

    public void setAsk_nickname(String ask_nickname) {
        this.ask_nickname = ask_nickname;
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

    public String getJooin_user_nickname() {
        return jooin_user_nickname;
    }

    public void setJooin_user_nickname(String jooin_user_nickname) {
        this.jooin_user_nickname = jooin_user_nickname;
    }

    public String getTeam_user_nickname() {
        return team_user_nickname;
    }

    public void setTeam_user_nickname(String team_user_nickname) {
        this.team_user_nickname = team_user_nickname;
    }

    public String getTeam_user_avatar() {
        return team_user_avatar;
    }

    public void setTeam_user_avatar(String team_user_avatar) {
        this.team_user_avatar = team_user_avatar;
    }
}

/*
 * Collects the detail view of one lecturer, mixing profile, team and count values, all stored as
 * strings behind plain accessors with no checks. Fields with similar names, such as answerNum and
 * answer_num or is_guanzu and isFollow, are separate. Setting one never updates the other, so a
 * caller must fill and read the same one consistently.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

public class LecturerDetailBean {

    /**
     * The duration is a string of seconds that a caller must parse for display: for example,
     * "3725" gives 3725 / 3600 = 1 hour, then (3725 % 3600) / 60 = 2 minutes, with 5 seconds left
     * over.
     */
    private String onLineSeconds;//在线时长 秒
    private String avatar;//头像
    private String guanzu_num;
    private String id;//咨询师id
    private String zxs_name;//咨询师名称
    private String zxs_type;//咨询师头衔
    private String zxs_detail;//咨询师详情
    private String zxs_degree;//咨询师工种
    private String realname;//咨询师真实姓名
    private String js_level;//咨询师级别
    private String team_name;//所属组织
    private String team_avatar;//组织头像
    private String team_intro;//团队简介
    /**
     * Parse answerNum before any arithmetic, because a null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String answerNum;//回答数
    /**
     * is_guanzu holds a text flag, and isFollow is kept apart from it, so updating follow state in
     * one field leaves the other stale unless both are set.
     */
    private String is_guanzu;//是否关注
    private String follow_num;//跟随数
    private String answer_num;//解答
    private String accept_num;//采纳
    /**
     * serveFamilyNum is text, so sorting lecturers by string comparison would put "100" before
     * "20"; convert it to a number first.
     */
    private String serveFamilyNum;//服务家庭数
    private String isFollow;//是否关注


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setZxs_name(String zxs_name) {
        this.zxs_name = zxs_name;
    }

    public String getZxs_name() {
        return zxs_name;
    }

    public void setZxs_type(String zxs_type) {
        this.zxs_type = zxs_type;
    }

    public String getZxs_type() {
        return zxs_type;
    }

    public void setZxs_detail(String zxs_detail) {
        this.zxs_detail = zxs_detail;
    }

    public String getZxs_detail() {
        return zxs_detail;
    }

    public void setZxs_degree(String zxs_degree) {
        this.zxs_degree = zxs_degree;
    }

    public String getZxs_degree() {
        return zxs_degree;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGuanzu_num(String guanzu_num) {
        this.guanzu_num = guanzu_num;
    }

    public String getGuanzu_num() {
        return guanzu_num;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setServeFamilyNum(String serveFamilyNum) {
        this.serveFamilyNum = serveFamilyNum;
    }

    public String getServeFamilyNum() {
        return serveFamilyNum;
    }

    /**
     * Accepts any text; nothing checks that the value is numeric or non-negative.
     */
    public void setOnLineSeconds(String onLineSeconds) {
        this.onLineSeconds = onLineSeconds;
    }

    public String getOnLineSeconds() {
        return onLineSeconds;
    }

    public String getIs_guanzu() {
        return is_guanzu;
    }

    public void setIs_guanzu(String is_guanzu) {
        this.is_guanzu = is_guanzu;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getJs_level() {
        return js_level;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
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

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public String getAccept_num() {
        return accept_num;
    }

    public void setAccept_num(String accept_num) {
        this.accept_num = accept_num;
    }

    public String getTeam_intro() {
        return team_intro;
    }

    public void setTeam_intro(String team_intro) {
        this.team_intro = team_intro;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }
}

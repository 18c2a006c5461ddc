/*
 * Holds one consumption record as plain string properties, each read and written through its own
 * getter and setter with no validation, conversion or cross-field rules. Every field starts as
 * null and stays null until its setter is called, and each setter simply overwrites the previous
 * value.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 消费记录
 */
public class ConsumeBean {
    private String id;
    private String opt_type;
    private String course_plan_id;
    private String question_id;
    private String user_id;
    private String jiating_id;
    private String team_id;
    private String fwzy_team_id;
    /**
     * The change amount is kept as text, not a number, so callers that do arithmetic must parse it
     * themselves and handle null or non-numeric values.
     */
    private String change;
    /**
     * Like change, money is stored as an unparsed string, so a value such as "12.50" keeps its
     * exact text, including trailing zeros.
     */
    private String money;
    private String description;
    /**
     * The timestamp is raw text with no parsing, so its format is whatever the caller supplies.
     */
    private String create_time;
    private String admin_id;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOpt_type(String opt_type) {
        this.opt_type = opt_type;
    }

    public String getOpt_type() {
        return opt_type;
    }

    public void setCourse_plan_id(String course_plan_id) {
        this.course_plan_id = course_plan_id;
    }

    public String getCourse_plan_id() {
        return course_plan_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setJiating_id(String jiating_id) {
        this.jiating_id = jiating_id;
    }

    public String getJiating_id() {
        return jiating_id;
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

    /**
     * No check ties change to money, and setting one never updates the other.
     */
    public void setChange(String change) {
        this.change = change;
    }

    public String getChange() {
        return change;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

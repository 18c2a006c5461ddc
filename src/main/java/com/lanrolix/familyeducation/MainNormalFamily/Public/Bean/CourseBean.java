/*
 * Plain holder for one course record with about twenty fields, each exposed through a getter and
 * setter with no checks. It implements Serializable, so a whole instance can be passed with Java
 * serialization, for example as an Intent extra. Most values, including counts and price, are kept
 * as Strings exactly as received, while status and qiandao_status are ints.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String cover;
    /**
     * Held as a String, so any arithmetic or formatting needs a parse first; a missing value stays
     * null rather than 0.
     */
    private String price;
    /**
     * Also a String count; callers parse it before comparing or adding.
     */
    private String views;
    private String plan_time;
    private String sheng;
    private String shi;
    private String qu;
    private String addr;
    private String team_name;
    private String course_category_name;
    private String nickname;
    private String realname;
    private String ewm;
    /**
     * An int, so a record that never sets it reads 0 rather than null, which callers cannot tell
     * apart from an explicit 0.
     */
    private int status;
    /**
     * Same rule as status: defaults to 0 when never set.
     */
    private int qiandao_status;
    /**
     * Kept as a String like views, so it is null, not 0, when absent.
     */
    private String baoming_total;
    private String qiandao_total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getCourse_category_name() {
        return course_category_name;
    }

    public void setCourse_category_name(String course_category_name) {
        this.course_category_name = course_category_name;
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

    public String getEwm() {
        return ewm;
    }

    public void setEwm(String ewm) {
        this.ewm = ewm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQiandao_status() {
        return qiandao_status;
    }

    public void setQiandao_status(int qiandao_status) {
        this.qiandao_status = qiandao_status;
    }

    public String getBaoming_total() {
        return baoming_total;
    }

    public void setBaoming_total(String baoming_total) {
        this.baoming_total = baoming_total;
    }

    public String getQiandao_total() {
        return qiandao_total;
    }

    public void setQiandao_total(String qiandao_total) {
        this.qiandao_total = qiandao_total;
    }
}

/*
 * Data holder for one reminder entry: an int id, a nickname and avatar, a title and content, and
 * plan_time as a long, each with a plain getter and setter.
 */
package com.lanrolix.familyeducation.Bean;

/**
 * 幸福计划（祝福）提醒
 */
public class NoticeXFPlan {

    private int xf_plan_remind_id;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    /**
     * Stored as a long, unlike NoticeCourse, whose plan_time is a String, so the two reminder
     * kinds need different time handling.
     */
    private long plan_time;

    public int getXf_plan_remind_id() {
        return xf_plan_remind_id;
    }

    public void setXf_plan_remind_id(int xf_plan_remind_id) {
        this.xf_plan_remind_id = xf_plan_remind_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public long getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(long plan_time) {
        this.plan_time = plan_time;
    }
}

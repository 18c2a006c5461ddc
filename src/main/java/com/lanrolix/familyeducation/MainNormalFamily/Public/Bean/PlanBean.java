/*
 * Plain Serializable holder for one record with id, title, content, remind_time and plan_time
 * strings; both times are kept as raw text, so callers parse them before any date arithmetic.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;

/**
 * 幸福计划
 */
public class PlanBean implements Serializable {

    private String id;
    private String title;
    private String content;
    /**
     * Stored as text exactly as set, with no format check.
     */
    private String remind_time;
    private String plan_time;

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

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }
}

/*
 * Carries one event record as string fields behind plain getters and setters. It implements
 * Serializable so an instance can go through Java serialization, and since every field is a
 * String, all of its state can be serialized.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;

/**
 * 幸福事件
 */
public class HappinessEventBean implements Serializable {
    /**
     * id : 任务ID
     * user_id : 任务主人ID
     * to_user_id : 任务提交对象
     * title : 任务名称
     * content : 任务内容
     * hitNum  接收数量
     * url :附件图片地址
     */

    private String id;
    private String user_id;
    private String to_user_id;
    private String title;
    private String content;
    /**
     * All time fields here (create_time, ring_time, celebrate_time, disabled_time) are unparsed
     * strings, so ordering or comparing them requires the caller to parse them.
     */
    private String create_time;
    private String ring_time;
    private String celebrate_time;
    private String celebrate_message;
    /**
     * disabled is a string rather than a boolean, so callers must compare its text, and null means
     * it was never set.
     */
    private String disabled;
    private String disabled_time;
    /**
     * hitNum is text, not a number, so parse it before any arithmetic and guard against null or
     * non-numeric input.
     */
    private String hitNum;
    private String url;

    /**
     * Setters perform no checks and getters return the stored reference, so an empty string and
     * null stay distinct.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setRing_time(String ring_time) {
        this.ring_time = ring_time;
    }

    public String getRing_time() {
        return ring_time;
    }


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCelebrate_time(String celebrate_time) {
        this.celebrate_time = celebrate_time;
    }

    public String getCelebrate_time() {
        return celebrate_time;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled_time(String disabled_time) {
        this.disabled_time = disabled_time;
    }

    public String getDisabled_time() {
        return disabled_time;
    }

    public void setCelebrate_message(String celebrate_message) {
        this.celebrate_message = celebrate_message;
    }

    public String getCelebrate_message() {
        return celebrate_message;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHitNum() {
        return hitNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

}

/*
 * Holds one notice with an int id and string title, content, creation time and status, and is
 * Serializable so it can be passed in an Intent extra or a Bundle.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

import java.io.Serializable;

/**
 * 通知
 */
public class NoticeListBean implements Serializable {

    /**
     * id is a primitive int, so an unset id reads as 0 rather than null, unlike the string ids
     * elsewhere in this package.
     */
    private int id;
    private String title;
    private String content;
    private String create_time;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Data holder for one notice: an int id, title and content strings, and create_time stored as a
 * long; the getters and setters do no checks or conversion.
 */
package com.lanrolix.familyeducation.Bean;

/**
 * 用户消息（通知）
 */
public class NoticeBean {

    private int id;
    private String title;
    private String content;
    /**
     * Kept as a long, unlike ConsumeBean's create_time, which is a String that callers must parse.
     */
    private long create_time;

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

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}

/*
 * Plain holder for one detail record with title, content, views and create_time strings, each read
 * and written through a getter and setter.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 资讯详情
 */
public class NoticeDetailBean {

    private String title;
    private String content;
    /**
     * A String, null rather than 0 when never set.
     */
    private String views;
    private String create_time;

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

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

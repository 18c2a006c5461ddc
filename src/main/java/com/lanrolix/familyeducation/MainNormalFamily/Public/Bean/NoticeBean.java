/*
 * One Serializable holder used for two shapes of record: a column with id and name, and an item
 * with title, description, thumb, views and create_time. Fields not used by a given shape simply
 * stay null, so callers must know which shape they hold.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;

/**
 * 资讯栏目（id、name）和资讯（title、description、thumb、views、create_time）
 */
public class NoticeBean implements Serializable {

    /**
     * Shared by both shapes; the other fields tell which one an instance carries.
     */
    private String id;
    private String name;
    private String title;
    private String description;
    private String thumb;
    /**
     * Kept as a String, so a count needs parsing before use.
     */
    private String views;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

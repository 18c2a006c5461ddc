/*
 * Data holder for one single-choice item; the no-argument constructor leaves both fields null, and
 * the two-argument constructor fills them at once.
 */
package com.lanrolix.familyeducation.Bean;

/**
 * 单选列表的一项：id 和显示的标题
 */
public class SingleBean {

    private String id;
    private String title;

    public SingleBean() {
    }

    public SingleBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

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
}

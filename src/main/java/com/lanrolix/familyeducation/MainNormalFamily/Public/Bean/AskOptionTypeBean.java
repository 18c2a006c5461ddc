/*
 * Holds a title, a des text and an optional options string, with constructors for building it with
 * two or three of them set at once.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 提问选项
 */
public class AskOptionTypeBean {

    private String title;
    private String des;
    private String options;

    public AskOptionTypeBean() {
    }

    /**
     * Leaves options null; use the three-argument constructor or setOptions when it is needed.
     */
    public AskOptionTypeBean(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public AskOptionTypeBean(String title, String des, String options) {
        this.title = title;
        this.des = des;
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}

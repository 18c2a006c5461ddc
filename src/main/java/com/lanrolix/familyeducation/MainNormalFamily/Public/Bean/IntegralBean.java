/*
 * Plain holder for one record with description, change and create_time strings, each read and
 * written through a getter and setter.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 积分记录
 */
public class IntegralBean {

    private String description;
    /**
     * Kept as text, so any sign or arithmetic on it needs a parse first.
     */
    private String change;
    private String create_time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

/*
 * Pairs a title with an int icon for one entry, with an optional detailTitle, all held in public
 * fields.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 该Bean 主要用于宫分首页
 */

public class GFHomeBean {
    public String title;
    public int icon;//项目名称对应icon
    public String detailTitle;

    /**
     * Sets only title and icon, so detailTitle stays null until it is assigned directly.
     */
    public GFHomeBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

}

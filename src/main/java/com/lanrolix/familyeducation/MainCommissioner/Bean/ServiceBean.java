/*
 * Pairs a grid item's title with an int icon resource id; FwzyHomeFragment builds these with the
 * two-argument constructor and keys its click handling on the title.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 首页的服务项
 */
public class ServiceBean {

    private String title;
    private int icon;

    public ServiceBean() {
    }

    public ServiceBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}

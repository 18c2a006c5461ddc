/*
 * Holds a title, an int icon value and a select flag; the no-argument constructor leaves them
 * null, 0 and false, and the three-argument one sets all of them at once.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 栏目
 */
public class ColumBean {

    private String title;
    /**
     * Stored as given with no check, so 0 stays 0 when the no-argument constructor is used.
     */
    private int icon;
    private boolean select;

    public ColumBean() {
    }

    public ColumBean(String title, int icon, boolean select) {
        this.title = title;
        this.icon = icon;
        this.select = select;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

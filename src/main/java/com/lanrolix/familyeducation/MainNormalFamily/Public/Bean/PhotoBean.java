/*
 * Holds a photo's id and url plus a checked flag that starts false and changes only through
 * setChecked.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 相册里的照片
 */
public class PhotoBean {

    private String id;
    private String url;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

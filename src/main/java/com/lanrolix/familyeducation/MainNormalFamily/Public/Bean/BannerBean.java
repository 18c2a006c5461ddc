/*
 * Plain holder for one banner entry: id, image, url and content strings, each exposed through a
 * getter and setter with no checks.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String id;
    private String image;
    private String url;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

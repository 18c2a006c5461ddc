/*
 * Plain holder for one album's id, owner id, title, cover, access type, count and picture list. It
 * implements Serializable, so a whole instance can be written with Java serialization, for example
 * as an Intent extra, as long as the list set into pics is itself serializable.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 */
public class AlbumBean implements Serializable {

    private String id;
    private String user_id;
    private String title;
    private String cover;
    private String auth_type;
    /**
     * Kept as a String, not a number, so callers must parse it before doing arithmetic.
     */
    private String count;
    /**
     * getPics hands back the list held here rather than a copy, so changes made through it show in
     * this bean; it is null until set.
     */
    private List<String> pics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}

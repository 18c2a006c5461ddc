/*
 * Holds one family record as eight string properties, including both its own id and a separate
 * user_id, with plain accessors that neither check nor convert values. It is Serializable, which
 * works only because every field is a String, so it can be placed in an Intent extra or a Bundle.
 * A field of a non-serializable type would make writing it fail.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

import java.io.Serializable;

/**
 * 家庭
 */
public class FamilyBean implements Serializable {

    private String id;
    /**
     * id and user_id are independent strings; nothing here ties one to the other.
     */
    private String user_id;
    private String realname;
    private String nickname;
    private String mobile;
    private String jt_level;
    private String jt_avatar;
    private String create_time;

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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJt_level() {
        return jt_level;
    }

    public void setJt_level(String jt_level) {
        this.jt_level = jt_level;
    }

    public String getJt_avatar() {
        return jt_avatar;
    }

    public void setJt_avatar(String jt_avatar) {
        this.jt_avatar = jt_avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

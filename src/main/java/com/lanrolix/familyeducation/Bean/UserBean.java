/*
 * Holds one user's profile and account record in 62 private String fields. Each field is read and
 * written only through a plain getter and setter that stores or returns the reference unchanged,
 * with no validation, trimming or conversion, so any field never set reads as null. The class is
 * Serializable, so the whole record can travel as one object. It does not override equals or
 * hashCode, and its toString renders only the first 51 fields, in declaration order.
 */
package com.lanrolix.familyeducation.Bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class structure, so
 * adding, removing or retyping a field makes previously serialized instances unreadable by the new
 * class. No field is transient, so every value, token included, is written out. Because equals and
 * hashCode are inherited from Object, two beans with identical fields compare unequal and act as
 * distinct keys in hash-based collections.
 */
public class UserBean implements Serializable {

    /**
     * id, user_id and userinfo_id are three independent fields; no method copies or derives one
     * from another, so callers must set and read the one they mean.
     */
    private String id;
    private String username;
    private String mobile;
    /**
     * Each *_id, *_sub, *_level and *_type field is plain text too; levels and types are not
     * parsed into numbers or enums, so any comparison is a string comparison done by the caller.
     */
    private String jiating_id;
    private String jiating_sub;
    private String gw_id;
    private String gw_sub;
    private String gw_level;
    private String js_id;
    private String js_sub;
    private String js_level;
    private String js_type;
    private String zxs_type;
    private String main_id;
    private String relationship;
    /**
     * usertype and logintype are free-form strings; nothing here restricts them to a fixed set of
     * values.
     */
    private String usertype;
    private String logintype;
    private String user_level;
    private String status;
    /**
     * is_shimingrenzheng and is_shiming are separate fields; setting one leaves the other
     * unchanged, and both hold flags as text, so callers must agree on the string form.
     */
    private String is_shimingrenzheng;
    /**
     * reg_time and latest_get_message_time are stored as text in whatever format the setter
     * received; no parsing or time-zone handling happens here.
     */
    private String reg_time;
    private String latest_get_message_time;
    /**
     * Coordinates are Strings, so a value such as "39.9" must be parsed by the caller, and an
     * unset or malformed value shows up only at that parse.
     */
    private String latitude;
    private String longitude;
    private String city;
    private String user_id;
    private String nickname;
    private String realname;
    private String sex;
    private String is_married;
    /**
     * birthday, like every date-like field here, stays text; no age or date calculation is done in
     * this class.
     */
    private String birthday;
    private String hastpl;
    private String avatar;
    /**
     * The three photo fields are independent slots; nothing keeps them ordered or compacted, so
     * photo_two can be set while photo_one is null.
     */
    private String photo_one;
    private String photo_two;
    private String photo_three;
    private String msgtpl_id;
    private String is_public;
    private String is_shiming;
    private String remark;
    /**
     * guwen_id is distinct from gw_id and zhuanyuan_id; each keeps only what its own setter
     * stored.
     */
    private String guwen_id;
    private String zhuanyuan_id;
    /**
     * belongto here and belong near the end are separate fields; only belongto appears in
     * toString.
     */
    private String belongto;
    /**
     * sheng, shi and qu are set one at a time; nothing checks that they match city or each other.
     */
    private String sheng;
    private String shi;
    private String qu;
    private String jt_status;
    private String jt_level;
    /**
     * token is the last field included in toString and, being non-transient, is part of the
     * serialized form.
     */
    private String token;
    /**
     * This field and the 12 declared after it are left out of toString, so a field added below
     * here will not show up in that output unless the method is also changed.
     */
    private String home_image;
    private String gw_type;

    private String team_avatar;
    private String team_id;
    private String team_name;
    /**
     * name is separate from username, nickname and realname; no getter falls back from one to
     * another when it is null.
     */
    private String name;
    private String jt_avatar;
    private String jt_name;
    private String team_sub;
    private String renzheng_id;
    private String account;
    private String userinfo_id;
    private String belong;

    /**
     * Accessors return the stored reference directly; Strings are immutable, so handing it out
     * cannot alter the bean.
     */
    public String getUserinfo_id() {
        return userinfo_id;
    }

    public void setUserinfo_id(String userinfo_id) {
        this.userinfo_id = userinfo_id;
    }

    /**
     * Setters accept null and empty strings alike and overwrite the previous value without checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setJiating_id(String jiating_id) {
        this.jiating_id = jiating_id;
    }

    public String getJiating_id() {
        return jiating_id;
    }

    public void setJiating_sub(String jiating_sub) {
        this.jiating_sub = jiating_sub;
    }

    public String getJiating_sub() {
        return jiating_sub;
    }

    public void setGw_id(String gw_id) {
        this.gw_id = gw_id;
    }

    public String getGw_id() {
        return gw_id;
    }

    public void setGw_sub(String gw_sub) {
        this.gw_sub = gw_sub;
    }

    public String getGw_sub() {
        return gw_sub;
    }

    public void setGw_level(String gw_level) {
        this.gw_level = gw_level;
    }

    public String getGw_level() {
        return gw_level;
    }

    public void setJs_id(String js_id) {
        this.js_id = js_id;
    }

    public String getJs_id() {
        return js_id;
    }

    public void setJs_sub(String js_sub) {
        this.js_sub = js_sub;
    }

    public String getJs_sub() {
        return js_sub;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
    }

    public String getJs_level() {
        return js_level;
    }

    public void setJs_type(String js_type) {
        this.js_type = js_type;
    }

    public String getJs_type() {
        return js_type;
    }

    public void setZxs_type(String zxs_type) {
        this.zxs_type = zxs_type;
    }

    public String getZxs_type() {
        return zxs_type;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public String getMain_id() {
        return main_id;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUsertype() {
        return usertype;
    }

    /**
     * Getter and setter order varies from field to field, but every pair is a direct field read or
     * write.
     */
    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getHome_image() {
        return home_image;
    }

    public void setHome_image(String home_image) {
        this.home_image = home_image;
    }

    public String getJt_avatar() {
        return jt_avatar;
    }

    public void setJt_avatar(String jt_avatar) {
        this.jt_avatar = jt_avatar;
    }

    public String getGw_type() {
        return gw_type;
    }

    public void setGw_type(String gw_type) {
        this.gw_type = gw_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam_sub() {
        return team_sub;
    }

    public void setTeam_sub(String team_sub) {
        this.team_sub = team_sub;
    }

    public String getRenzheng_id() {
        return renzheng_id;
    }

    public void setRenzheng_id(String renzheng_id) {
        this.renzheng_id = renzheng_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    /**
     * Setting user_level does not affect jt_level, gw_level or js_level; each level is kept
     * independently.
     */
    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setIs_shimingrenzheng(String is_shimingrenzheng) {
        this.is_shimingrenzheng = is_shimingrenzheng;
    }

    public String getIs_shimingrenzheng() {
        return is_shimingrenzheng;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setLatest_get_message_time(String latest_get_message_time) {
        this.latest_get_message_time = latest_get_message_time;
    }

    public String getLatest_get_message_time() {
        return latest_get_message_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * setUser_id changes only user_id; getId and getUserinfo_id keep their own values.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setIs_married(String is_married) {
        this.is_married = is_married;
    }

    public String getIs_married() {
        return is_married;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setHastpl(String hastpl) {
        this.hastpl = hastpl;
    }

    public String getHastpl() {
        return hastpl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setPhoto_one(String photo_one) {
        this.photo_one = photo_one;
    }

    public String getPhoto_one() {
        return photo_one;
    }

    public void setPhoto_two(String photo_two) {
        this.photo_two = photo_two;
    }

    public String getPhoto_two() {
        return photo_two;
    }

    public void setPhoto_three(String photo_three) {
        this.photo_three = photo_three;
    }

    public String getPhoto_three() {
        return photo_three;
    }

    public void setMsgtpl_id(String msgtpl_id) {
        this.msgtpl_id = msgtpl_id;
    }

    public String getMsgtpl_id() {
        return msgtpl_id;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_shiming(String is_shiming) {
        this.is_shiming = is_shiming;
    }

    public String getIs_shiming() {
        return is_shiming;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setGuwen_id(String guwen_id) {
        this.guwen_id = guwen_id;
    }

    public String getGuwen_id() {
        return guwen_id;
    }

    public void setZhuanyuan_id(String zhuanyuan_id) {
        this.zhuanyuan_id = zhuanyuan_id;
    }

    public String getZhuanyuan_id() {
        return zhuanyuan_id;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getSheng() {
        return sheng;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getShi() {
        return shi;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getQu() {
        return qu;
    }

    public void setJt_status(String jt_status) {
        this.jt_status = jt_status;
    }

    public String getJt_status() {
        return jt_status;
    }

    public void setJt_level(String jt_level) {
        this.jt_level = jt_level;
    }

    public String getJt_level() {
        return jt_level;
    }

    /**
     * setToken replaces the stored token outright; the previous value is not kept anywhere in this
     * class.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * team_id, team_name and team_avatar are set one by one; nothing keeps them describing the
     * same team.
     */
    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getJt_name() {
        return jt_name;
    }

    public void setJt_name(String jt_name) {
        this.jt_name = jt_name;
    }

    public String getBelong() {
        return belong;
    }

    /**
     * setBelong is the final setter; like the rest it neither validates the value nor notifies
     * anything of the change.
     */
    public void setBelong(String belong) {
        this.belong = belong;
    }

    /**
     * Builds a single line of the form UserBean{id='..', username='..', ...} covering id through
     * token in declaration order.
     */
    @Override
    public String toString() {
        // Concatenation turns a null field into the text null inside quotes, so an unset nickname
        // prints nickname='null', the same as a nickname set to the string "null".
        return "UserBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", jiating_id='" + jiating_id + '\'' +
                ", jiating_sub='" + jiating_sub + '\'' +
                ", gw_id='" + gw_id + '\'' +
                ", gw_sub='" + gw_sub + '\'' +
                ", gw_level='" + gw_level + '\'' +
                ", js_id='" + js_id + '\'' +
                ", js_sub='" + js_sub + '\'' +
                ", js_level='" + js_level + '\'' +
                ", js_type='" + js_type + '\'' +
                ", zxs_type='" + zxs_type + '\'' +
                ", main_id='" + main_id + '\'' +
                ", relationship='" + relationship + '\'' +
                ", usertype='" + usertype + '\'' +
                ", logintype='" + logintype + '\'' +
                ", user_level='" + user_level + '\'' +
                ", status='" + status + '\'' +
                ", is_shimingrenzheng='" + is_shimingrenzheng + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", latest_get_message_time='" + latest_get_message_time + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", city='" + city + '\'' +
                ", user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", realname='" + realname + '\'' +
                ", sex='" + sex + '\'' +
                ", is_married='" + is_married + '\'' +
                ", birthday='" + birthday + '\'' +
                ", hastpl='" + hastpl + '\'' +
                ", avatar='" + avatar + '\'' +
                ", photo_one='" + photo_one + '\'' +
                ", photo_two='" + photo_two + '\'' +
                ", photo_three='" + photo_three + '\'' +
                ", msgtpl_id='" + msgtpl_id + '\'' +
                ", is_public='" + is_public + '\'' +
                ", is_shiming='" + is_shiming + '\'' +
                ", remark='" + remark + '\'' +
                ", guwen_id='" + guwen_id + '\'' +
                ", zhuanyuan_id='" + zhuanyuan_id + '\'' +
                ", belongto='" + belongto + '\'' +
                ", sheng='" + sheng + '\'' +
                ", shi='" + shi + '\'' +
                ", qu='" + qu + '\'' +
                ", jt_status='" + jt_status + '\'' +
                ", jt_level='" + jt_level + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}

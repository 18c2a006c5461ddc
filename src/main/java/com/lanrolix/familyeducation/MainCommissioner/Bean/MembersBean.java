/*
 * Holds one member record as 49 String properties, each behind a plain setter and getter with no
 * other logic. Values go in and come out exactly as handed over, with no parsing, trimming,
 * validation or defaults, so every property reads as null until its setter runs. Dates,
 * coordinates, flags and levels are stored as text too, so any caller that compares, sorts or
 * computes with them must parse the string itself and handle null or malformed text there. The
 * class declares no constructor, equals, hashCode or toString, and does not implement
 * Serializable.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * Only the implicit no-argument constructor exists, so an instance always starts empty and is
 * filled one property at a time; nothing checks that a property the caller needs was ever set.
 */
public class MembersBean {

    /**
     * id and user_id further down are separate fields; setting one never changes the other, so a
     * reader must use whichever one its source filled.
     */
    private String id;
    private String username;
    private String mobile;
    /**
     * jiating_id and jiating_sub, like the gw_ and js_ groups below, are independent strings;
     * nothing ties an id to its matching sub or level value.
     */
    private String jiating_id;
    private String jiating_sub;
    private String gw_id;
    private String gw_sub;
    /**
     * Levels are text rather than numbers, so comparing two of them as strings puts "10" before
     * "9"; parse them before ordering.
     */
    private String gw_level;
    private String js_id;
    private String js_sub;
    private String js_level;
    private String js_type;
    private String zxs_type;
    private String main_id;
    private String relationship;
    /**
     * password and salt are two unrelated strings here; nothing combines or checks them, and each
     * getter returns whatever was last set.
     */
    private String password;
    private String salt;
    private String usertype;
    private String user_level;
    private String status;
    /**
     * is_shimingrenzheng and is_shiming further down are distinct fields with no link between
     * them; updating one leaves the other unchanged.
     */
    private String is_shimingrenzheng;
    /**
     * reg_time and latest_get_message_time keep whatever string format the caller stored; turning
     * one into a number or date is left to the reader, which must also cope with null.
     */
    private String reg_time;
    private String latest_get_message_time;
    /**
     * latitude and longitude are strings as well, so a value such as "30.5" must be parsed before
     * any numeric use, and an unset coordinate comes back as null rather than 0.
     */
    private String latitude;
    private String longitude;
    private String city;
    private String user_id;
    /**
     * nickname and realname are kept apart with no fallback: getRealname returns null even when a
     * nickname is set.
     */
    private String nickname;
    private String realname;
    private String sex;
    private String is_married;
    private String birthday;
    private String hastpl;
    private String avatar;
    /**
     * The three photo slots are fixed fields rather than a list, and each can be null on its own.
     */
    private String photo_one;
    private String photo_two;
    private String photo_three;
    private String msgtpl_id;
    private String is_public;
    private String is_shiming;
    private String remark;
    /**
     * guwen_id and zhuanyuan_id are separate from gw_id and from each other.
     */
    private String guwen_id;
    private String zhuanyuan_id;
    private String belongto;
    /**
     * sheng, shi, qu and city are four independent fields; none is derived from another, and
     * nothing checks that they agree.
     */
    private String sheng;
    private String shi;
    private String qu;
    private String jt_status;
    private String jt_level;

    /**
     * Each setter stores the reference it receives unchanged, so passing null clears the property
     * and an empty string stays an empty string.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each getter returns the stored reference as is, which is null for any property that was
     * never set.
     */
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

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getSalt() {
        return salt;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUsertype() {
        return usertype;
    }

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
}

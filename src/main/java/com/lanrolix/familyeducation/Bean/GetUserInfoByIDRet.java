/*
 * Data holder for a user profile returned by an id lookup: nickname, avatar, sheng and three photo
 * strings, each with a plain getter and setter and no checks.
 */
package com.lanrolix.familyeducation.Bean;

public class GetUserInfoByIDRet {

    private String nickname;
    private String avatar;
    private String sheng;
    /**
     * The photos are three fixed fields rather than a list, so each slot is read through its own
     * getter, and an unset slot is null.
     */
    private String photo_one;
    private String photo_two;
    private String photo_three;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getPhoto_one() {
        return photo_one;
    }

    public void setPhoto_one(String photo_one) {
        this.photo_one = photo_one;
    }

    public String getPhoto_two() {
        return photo_two;
    }

    public void setPhoto_two(String photo_two) {
        this.photo_two = photo_two;
    }

    public String getPhoto_three() {
        return photo_three;
    }

    public void setPhoto_three(String photo_three) {
        this.photo_three = photo_three;
    }
}

/*
 * Plain serializable data holder for one family member and that member's list of PlanBean plans.
 * It has a getter and setter for each field and no logic of its own. Because it is Serializable,
 * it can be put in an Intent extra or a Bundle, provided the PlanBean objects in the list are
 * serializable too.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Bean;

import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import java.io.Serializable;
import java.util.List;

/**
 * 一个家庭成员和他的幸福计划
 */
public class HappinessBean implements Serializable {

    private String userinfo_id;
    private String to_user_id;
    private String nickname;
    private String realname;
    private String avatar;
    /**
     * Stays null until setPlans is called, so callers that read plans should allow for null.
     */
    private List<PlanBean> plans;

    public String getUserinfo_id() {
        return userinfo_id;
    }

    public void setUserinfo_id(String userinfo_id) {
        this.userinfo_id = userinfo_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<PlanBean> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanBean> plans) {
        this.plans = plans;
    }
}

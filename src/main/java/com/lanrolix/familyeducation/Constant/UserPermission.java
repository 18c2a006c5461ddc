/*
 * Maps a user's gw_type, team_sub and js_type fields to one of eight permission labels.
 * getUserPermission runs every check in order with no else, so a later match overwrites an earlier
 * one and the most specific label wins.
 */
package com.lanrolix.familyeducation.Constant;

import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Utils.StringUtils;

/**
 * 用户权限
 */

public class UserPermission {
    public static final String NormalAdvisor="顾问";
    public static final String NormalAdvisorMumbers="普通顾问成员";
    public static final String SeniorAdvisor="高级顾问";
    public static final String SeniorAdvisorMumbers="高级顾问成员";

    public static final String LectureNormalAdvisor="讲师[普通顾问]";
    public static final String LectureNormalAdvisorMumbers="讲师成员[普通顾问]";
    public static final String LectureSeniorAdvisor="讲师[高级顾问]";
    public static final String LectureSeniorAdvisorMumbers="讲师成员[高级顾问]";


    /**
     * Precedence comes from order alone: lecturer-member beats lecturer, which beats member or
     * plain advisor. Example: gw_type "1", team_sub "3", js_type "1" matches the member, lecturer
     * and lecturer-member checks in turn, ending with LectureNormalAdvisorMumbers. uBean is
     * dereferenced directly, so it must not be null.
     */
    public static String getUserPermission(UserBean uBean){
        // Stays empty when gw_type is neither "1" nor "2", because no check matches then.
        String up="";

        //顾问
        if(StringUtils.equals(uBean.getGw_type(),"1")&&StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=NormalAdvisor;
        }

        if(StringUtils.equals(uBean.getGw_type(),"2")&&StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=SeniorAdvisor;
        }

        //顾问成员
        if(StringUtils.equals(uBean.getGw_type(),"1")&&!StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=NormalAdvisorMumbers;
        }

        if(StringUtils.equals(uBean.getGw_type(),"2")&&!StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=SeniorAdvisorMumbers;
        }

        //讲师
        if(StringUtils.equals(uBean.getGw_type(),"1")&&!StringUtils.equals(uBean.getJs_type(),"0")){
            // A js_type other than "0" overrides the advisor label set above even when team_sub is
            // "0". For example, team_sub "0" with js_type "1" gives LectureNormalAdvisor.
            up=LectureNormalAdvisor;
        }

        if(StringUtils.equals(uBean.getGw_type(),"2")&&!StringUtils.equals(uBean.getJs_type(),"0")){
            up=LectureSeniorAdvisor;
        }

        //讲师成员
        if(StringUtils.equals(uBean.getGw_type(),"1")&&!StringUtils.equals(uBean.getJs_type(),"0")&&!StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=LectureNormalAdvisorMumbers;
        }

        if(StringUtils.equals(uBean.getGw_type(),"2")&&!StringUtils.equals(uBean.getJs_type(),"0")&&!StringUtils.equals(uBean.getTeam_sub(),"0")){
            up=LectureSeniorAdvisorMumbers;
        }

        return up;
    }

}

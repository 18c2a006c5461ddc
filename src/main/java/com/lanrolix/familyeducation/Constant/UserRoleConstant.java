/*
 * Single-letter role codes, each kept as a String constant with its role noted beside it.
 */
package com.lanrolix.familyeducation.Constant;

/**
 * 用户角色
 */

public class UserRoleConstant {
    public static final String ROLE_TEAM = "T";               //组长
    public static final String ROLE_COUNSELOR = "Z";          //顾问
    public static final String ROLE_SENIOR_COUNSELOR = "G";   //专业顾问
    public static final String ROLE_FAMILY_TEACHER = "S";     //家庭教师
    public static final String ROLE_FAMILY_COUNSELOR = "J";   //家庭顾问
    public static final String ROLE_FAMILY_NORMAL = "C";      //普通成员
    public static final String ROLE_ATTACHE = "F";          //客服
}

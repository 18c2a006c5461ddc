package com.lanrolix.familyeducation.MainTeam.Bean;

/**
 * 签到成员
 */
public class SigInMembersBean {

    private String nickname;
    private String mobile;
    /**
     * create_time is text; the bean neither parses nor formats it.
     */
    private String create_time;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

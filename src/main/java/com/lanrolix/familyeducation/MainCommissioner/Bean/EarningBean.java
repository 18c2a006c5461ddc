/*
 * Holds one earnings entry as ten string properties with plain accessors and no validation.
 * Amounts such as num, income, pay_change and income_change are therefore text, and any code doing
 * arithmetic must parse them and allow for null. It is not Serializable, unlike EarningListBean,
 * so it cannot be passed to another screen as a Serializable extra.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 收益
 */
public class EarningBean {

    private String nickname;
    private String avatar;
    private String num;
    private String income;
    private String description;
    /**
     * create_time is plain text, so any sorting or date formatting has to parse it first.
     */
    private String create_time;
    private String code;
    private String pay_change;
    private String income_change;
    /**
     * admin_nickname is stored apart from nickname; setting one never touches the other.
     */
    private String admin_nickname;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPay_change() {
        return pay_change;
    }

    public void setPay_change(String pay_change) {
        this.pay_change = pay_change;
    }

    public String getIncome_change() {
        return income_change;
    }

    public void setIncome_change(String income_change) {
        this.income_change = income_change;
    }

    public String getAdmin_nickname() {
        return admin_nickname;
    }

    public void setAdmin_nickname(String admin_nickname) {
        this.admin_nickname = admin_nickname;
    }
}

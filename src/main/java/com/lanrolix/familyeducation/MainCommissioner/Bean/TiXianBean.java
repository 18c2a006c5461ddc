/*
 * Holds one record of 21 properties behind plain setters and getters: 19 are strings and two,
 * tx_status and res_code, are ints. No value is parsed, checked or converted, and the class has no
 * constructor, equals or hashCode of its own. An instance therefore starts with null strings and
 * zero ints and is filled one setter at a time.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

public class TiXianBean {

    private String id;
    private String opt_type;
    private String course_id;
    private String question_id;
    private String user_id;
    private String jiating_id;
    private String team_id;
    private String fwzy_team_id;
    /**
     * change and money are kept as text, so any sum or comparison needs the caller to parse them
     * first; joining two of them as strings concatenates, for example "5" + "3" gives "53" rather
     * than 8.
     */
    private String change;
    private String money;
    private String description;
    private String create_time;
    private String admin_id;
    private String code;
    private String parent_finance_id;
    /**
     * bankname, number and realname are three separate strings; nothing here checks that they
     * belong together or are non-empty.
     */
    private String bankname;
    private String number;
    private String realname;
    /**
     * Being an int, tx_status reads 0 on a record whose status was never set, which is
     * indistinguishable from one explicitly set to 0.
     */
    private int tx_status;
    private String nickname;
    /**
     * res_code defaults to 0 in the same way, so a caller cannot tell a missing result code from
     * an explicit 0.
     */
    private int res_code;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOpt_type(String opt_type) {
        this.opt_type = opt_type;
    }

    public String getOpt_type() {
        return opt_type;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setJiating_id(String jiating_id) {
        this.jiating_id = jiating_id;
    }

    public String getJiating_id() {
        return jiating_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setFwzy_team_id(String fwzy_team_id) {
        this.fwzy_team_id = fwzy_team_id;
    }

    public String getFwzy_team_id() {
        return fwzy_team_id;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getChange() {
        return change;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setParent_finance_id(String parent_finance_id) {
        this.parent_finance_id = parent_finance_id;
    }

    public String getParent_finance_id() {
        return parent_finance_id;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * From here the getter comes before the setter in each pair, unlike the pairs above; the order
     * has no effect on behaviour.
     */
    public int getTx_status() {
        return tx_status;
    }

    public void setTx_status(int tx_status) {
        this.tx_status = tx_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }
}

/*
 * Merges an answer, the lecturer who gave it and the question it belongs to into one flat record
 * of strings plus one int flag, read and written through plain getters and setters. Fields
 * prefixed q_ hold question data apart from the answer fields, so question_id and q_id,
 * create_time and q_create_time, and content and q_content are distinct values that nothing keeps
 * in sync. No accessor validates or converts anything, and every String field is null until its
 * setter runs.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

public class QuestionAnwserBean {

    /**
     * 问题实体
     * id : 回答ID
     * question_id : 问题ID
     * user_id : 用户ID
     * zixunshi_id : 咨讯师ID
     * content : 回答内容
     * inputtime : 回答时间
     * status : 状态
     * username : 用户名
     */

    private String id;
    /**
     * question_id and q_id are both kept, and neither getter falls back to the other, so code that
     * looks up the question must use whichever one was set.
     */
    private String question_id;
    private String user_id;
    private String zixunshi_id;
    private String content;
    /**
     * inputtime, create_time, answer_time and q_create_time are all unparsed strings, so sorting
     * answers by time requires parsing them first.
     */
    private String inputtime;
    /**
     * status is free text, and no set of allowed values is enforced here.
     */
    private String status;
    private String username;
    private String avatar;
    private String realname;
    private String team_name;
    private String team_avatar;
    private String zxs_type;
    private String js_level;
    private String js_type;
    /**
     * qa_content and q_content are separate from content, so filling one leaves the others null.
     */
    private String qa_content;
    /**
     * is_team_guanzhu is a string flag, unlike is_accept, so it is compared as text and may be
     * null.
     */
    private String is_team_guanzhu;
    private String create_time;
    private String answer_time;
    /**
     * is_accept is the only primitive field, so an unset value reads as 0 rather than null, and
     * code cannot tell "not set" apart from an explicit 0.
     */
    private int is_accept;
    /**
     * answer_id sits beside id with no link between them, so setting one does not update the
     * other.
     */
    private String answer_id;
    private String q_create_time;
    private String q_content;
    private String q_title;
    /**
     * ask_user_avatar and ask_user_nickname are separate from avatar, username and realname, and
     * nothing copies values between them.
     */
    private String ask_user_avatar;
    /**
     * answer_num is text, and in string order "9" sorts after "10", so parse it before comparing
     * counts.
     */
    private String answer_num;
    private String ask_user_nickname;
    /**
     * q_views is text, and Integer.parseInt throws NumberFormatException on null or non-numeric
     * text, so guard it before converting.
     */
    private String q_views;
    /**
     * q_price is kept as a string, which preserves its exact text (for example "5.00") instead of
     * a rounded floating-point value.
     */
    private String q_price;
    private String q_id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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

    public void setZixunshi_id(String zixunshi_id) {
        this.zixunshi_id = zixunshi_id;
    }

    public String getZixunshi_id() {
        return zixunshi_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setZxs_type(String zxs_type) {
        this.zxs_type = zxs_type;
    }

    public String getZxs_type() {
        return zxs_type;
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

    public void setQa_content(String qa_content) {
        this.qa_content = qa_content;
    }

    public String getQa_content() {
        return qa_content;
    }

    public void setIs_team_guanzhu(String is_team_guanzhu) {
        this.is_team_guanzhu = is_team_guanzhu;
    }

    public String getIs_team_guanzhu() {
        return is_team_guanzhu;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public int getIs_accept() {
        return is_accept;
    }

    /**
     * Accepts any int, and nothing restricts is_accept to particular values.
     */
    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getQ_create_time() {
        return q_create_time;
    }

    public void setQ_create_time(String q_create_time) {
        this.q_create_time = q_create_time;
    }

    public String getQ_content() {
        return q_content;
    }

    public void setQ_content(String q_content) {
        this.q_content = q_content;
    }

    public String getQ_title() {
        return q_title;
    }

    public void setQ_title(String q_title) {
        this.q_title = q_title;
    }

    public String getAsk_user_avatar() {
        return ask_user_avatar;
    }

    public void setAsk_user_avatar(String ask_user_avatar) {
        this.ask_user_avatar = ask_user_avatar;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public String getAsk_user_nickname() {
        return ask_user_nickname;
    }

    public void setAsk_user_nickname(String ask_user_nickname) {
        this.ask_user_nickname = ask_user_nickname;
    }

    public String getQ_views() {
        return q_views;
    }

    public void setQ_views(String q_views) {
        this.q_views = q_views;
    }

    public String getQ_price() {
        return q_price;
    }

    public void setQ_price(String q_price) {
        this.q_price = q_price;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }
}

/*
 * Holds one question record, together with answer, asker and team details, as plain fields with
 * getter and setter pairs. Every value except answers is a String, so counts, prices, times and
 * flags go in and come out unparsed, and callers do any conversion or comparison. No method
 * checks, copies or derives anything: each setter stores its argument as given, and each getter
 * returns it, or null if it was never set. Fields are declared in several places in the class, and
 * Java resolves them wherever they appear relative to the accessors.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.util.List;

/**
 * Several pairs look alike but are independent, such as views and q_views, price and q_price,
 * answer_num and q_answer_num, title and q_title, and content and q_content. Setting one never
 * changes its partner.
 */
public class QuestionBean {

    /**
     * id, q_id and question_answer_id are three separate slots, and nothing here keeps them in
     * step.
     */
    private String id;
    private String q_id;
    private String question_answer_id;
    private String create_time;
    private String q_title;
    /**
     * views, price and answer_num stay as text, so a value like "12" must be parsed by the reader.
     * An empty or null value passes through unchanged.
     */
    private String views;
    private String price;
    private String q_content;
    /**
     * is_anonymous and is_followed are text rather than boolean, so any test of them is a string
     * comparison made outside this class.
     */
    private String is_anonymous;
    private String avatar;
    private String realname;
    private String nickname;
    private String answer_num;
    private String is_followed;
    private String js_level;
    private String team_name;
    private String team_avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setQ_title(String q_title) {
        this.q_title = q_title;
    }

    public String getQ_title() {
        return q_title;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getViews() {
        return views;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setQ_content(String q_content) {
        this.q_content = q_content;
    }

    public String getQ_content() {
        return q_content;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setQuestion_answer_id(String question_answer_id) {
        this.question_answer_id = question_answer_id;
    }

    public String getQuestion_answer_id() {
        return question_answer_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public String getIs_followed() {
        return is_followed;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The answer list is held by reference: setAnswers keeps the caller's list and getAnswers
     * hands back that same object, so a change made through either side is seen by both. It is
     * null until set.
     */
    private List<QuestionAnwserBean> answers;

    public List<QuestionAnwserBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionAnwserBean> answers) {
        this.answers = answers;
    }

    /**
     * Reads user_id, which is declared further down with the ask_ and answer_ fields.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAsk_avatar() {
        return ask_avatar;
    }

    public void setAsk_avatar(String ask_avatar) {
        this.ask_avatar = ask_avatar;
    }

    public void setAsk_user_id(String ask_user_id) {
        this.ask_user_id = ask_user_id;
    }

    public String getAsk_user_id() {
        return ask_user_id;
    }

    public void setAsk_nickname(String ask_nickname) {
        this.ask_nickname = ask_nickname;
    }

    public String getAsk_nickname() {
        return ask_nickname;
    }

    public void setAsk_realname(String ask_realname) {
        this.ask_realname = ask_realname;
    }

    public String getAsk_realname() {
        return ask_realname;
    }

    public void setAnswer_team_id(String answer_team_id) {
        this.answer_team_id = answer_team_id;
    }

    public String getAnswer_team_id() {
        return answer_team_id;
    }

    /**
     * The field, getter and setter all use the spelling answer_tean_name, while the neighbouring
     * members use answer_team_. Code that looks this property up by name must match that spelling
     * exactly.
     */
    public void setAnswer_tean_name(String answer_tean_name) {
        this.answer_tean_name = answer_tean_name;
    }

    public String getAnswer_tean_name() {
        return answer_tean_name;
    }

    public void setAnswer_team_avatar(String answer_team_avatar) {
        this.answer_team_avatar = answer_team_avatar;
    }

    public String getAnswer_team_avatar() {
        return answer_team_avatar;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_avatar() {
        return team_avatar;
    }

    public void setTeam_avatar(String team_avatar) {
        this.team_avatar = team_avatar;
    }

    public String getJs_level() {
        return js_level;
    }

    public void setJs_level(String js_level) {
        this.js_level = js_level;
    }

    /**
     * These fields are declared after their accessors, and declaration order has no effect on
     * behaviour.
     */
    private String user_id;
    private String ask_avatar;
    private String ask_user_id;
    private String ask_nickname;
    private String ask_realname;
    private String answer_team_id;
    private String answer_tean_name;
    private String answer_team_avatar;
    private String answer_time;
    private String jt_avatar;
    private String q_user_avatar;
    private String q_user_nickname;
    private String q_answer_num;
    private String q_price;
    private String q_views;


    /**
     * q_views is a second view count kept apart from views, and the reader decides which one to
     * use.
     */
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

    /**
     * content is separate from q_content and starts null like every other field.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQ_answer_num() {
        return q_answer_num;
    }

    public void setQ_answer_num(String q_answer_num) {
        this.q_answer_num = q_answer_num;
    }

    public String getQ_user_nickname() {
        return q_user_nickname;
    }

    public void setQ_user_nickname(String q_user_nickname) {
        this.q_user_nickname = q_user_nickname;
    }

    public String getJt_avatar() {
        return jt_avatar;
    }

    public void setJt_avatar(String jt_avatar) {
        this.jt_avatar = jt_avatar;
    }

    public String getQ_user_avatar() {
        return q_user_avatar;
    }

    public void setQ_user_avatar(String q_user_avatar) {
        this.q_user_avatar = q_user_avatar;
    }

}

/*
 * Plain holder for one question with its title, content, asker nickname and avatar, price,
 * create_time, answer_num and question_answer_id, all strings exposed through getters and setters
 * with no checks.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

/**
 * 问题详情
 */
public class QuestionDetailBean {

    private String q_title;
    private String q_content;
    private String nickname;
    private String avatar;
    /**
     * Kept as a String, so any arithmetic needs a parse first; null when never set.
     */
    private String price;
    private String create_time;
    /**
     * A String count, null rather than 0 when never set.
     */
    private String answer_num;
    /**
     * Null until set; callers that use it should check for that first.
     */
    private String question_answer_id;

    public String getQ_title() {
        return q_title;
    }

    public void setQ_title(String q_title) {
        this.q_title = q_title;
    }

    public String getQ_content() {
        return q_content;
    }

    public void setQ_content(String q_content) {
        this.q_content = q_content;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public String getQuestion_answer_id() {
        return question_answer_id;
    }

    public void setQuestion_answer_id(String question_answer_id) {
        this.question_answer_id = question_answer_id;
    }
}

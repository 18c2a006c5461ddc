/*
 * Data holder for one course reminder, with plain getters and setters.
 */
package com.lanrolix.familyeducation.Bean;

/**
 * 课程提醒
 */
public class NoticeCourse {

    /**
     * Two ids are kept, course_remind_id as an int and id as a String, so one cannot stand in for
     * the other without conversion.
     */
    private int course_remind_id;
    private String id;
    private String title;
    /**
     * plan_time is a String here, while NoticeXFPlan keeps its plan_time as a long.
     */
    private String plan_time;

    public int getCourse_remind_id() {
        return course_remind_id;
    }

    public void setCourse_remind_id(int course_remind_id) {
        this.course_remind_id = course_remind_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }
}

package com.lanrolix.familyeducation.MainTeam.Bean;

/**
 * 咨询师
 */
public class ConsultantBean {

    /**
     * Both fields are plain text and null until set; the bean does not check head.
     */
    private String name;
    private String head;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}

/*
 * Four notice kinds whose text equals the constant name, so toString output passed to fromString
 * returns the same constant; toString_zh gives a fixed Chinese label.
 */
package com.lanrolix.familyeducation.Bean;

public enum NoticeType {
    BlessRemind("BlessRemind"),
    SystemMessage("SystemMessage"),
    FriendInvitation("FriendInvitation"),
    CourseRemind("CourseRemind");

    private final String text;

    private NoticeType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public String toString_zh() {
        String zhStr = "";
        switch (this) {
            case BlessRemind:
                zhStr = "祝福提醒";
                break;
            case SystemMessage:
                zhStr = "系统消息";
                break;
            case FriendInvitation:
                zhStr = "好友申请";
                break;
            case CourseRemind:
                zhStr = "课程提醒";
                break;
            // Reached only by a constant added without its own case.
            default:
                zhStr = "未知类别";
                break;
        }
        return zhStr;
    }

    /**
     * Null, or any name that is not an exact case-sensitive match, returns null because valueOf's
     * exception is swallowed; "systemmessage" gives null.
     */
    public static NoticeType fromString(String string) {
        if(string!=null){
            try{
                return Enum.valueOf(NoticeType.class, string);
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}

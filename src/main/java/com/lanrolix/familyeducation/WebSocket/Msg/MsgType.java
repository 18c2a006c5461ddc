/*
 * Enumerates WebSocket message kinds; toString returns each one's text, which equals its constant
 * name.
 */
package com.lanrolix.familyeducation.WebSocket.Msg;

public enum MsgType {
    ping("ping"),
    register("register"),
    message("message"),
    MSGAccept("MSGAccept"),
    MSGSend("MSGSend"),
    addFriend("addFriend"),
    acceptFriend("acceptFriend"),
    refuseFriend("refuseFriend"),

    MSG("MSG"),
    xf_plan("xf_plan"),
    course("course"),
    question("question"),
    answer("answer");

    private final String text;
    MsgType(final String text) {
        this.text = text;
    }
    @Override
    public String toString() {
        return text;
    }

    /**
     * Returns null for a null input or any string naming no constant, because the lookup exception
     * is swallowed; matching is exact and case-sensitive.
     */
    public static MsgType fromString(String string) {
        if (string != null) {
            try {
                return MsgType.valueOf(MsgType.class, string);
            } catch (Exception e) {
            }
        }
        return null;
    }
}

/*
 * Holds a message kind together with its raw text; both are set once in the constructor, and no
 * setter is provided.
 */
package com.lanrolix.familyeducation.WebSocket.Msg;

public class SocketEventMessage {


    private MsgType type;
    private String msgRaw;

    public SocketEventMessage(MsgType type, String msgRaw) {
        this.type = type;
        this.msgRaw = msgRaw;
    }

    public MsgType getType() {
        return type;
    }


    public String getMsgRaw() {
        return msgRaw;
    }



}

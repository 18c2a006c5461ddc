// Stand-in for Aurora IMUI's IMessage (not served by the registry): the message model the list shows.
package cn.jiguang.imui.commons.models;

import java.util.HashMap;

public interface IMessage {

    enum MessageType {
        EVENT,
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE,
        SEND_VIDEO,
        RECEIVE_VIDEO,
        SEND_LOCATION,
        RECEIVE_LOCATION,
        SEND_FILE,
        RECEIVE_FILE,
        SEND_CUSTOM,
        RECEIVE_CUSTOM
    }

    enum MessageStatus {
        CREATED,
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED,
        SEND_DRAFT,
        RECEIVE_GOING,
        RECEIVE_SUCCEED,
        RECEIVE_FAILED
    }

    String getMsgId();

    IUser getFromUser();

    String getTimeString();

    /** MessageType ordinal. */
    int getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();

    String getProgress();

    HashMap<String, String> getExtras();
}

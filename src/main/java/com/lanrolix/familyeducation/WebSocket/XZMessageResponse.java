/*
 * Describes one kind of incoming message: its type, ticker text, notification title and body, the
 * activity class to open, and a map from intent extra names to their value types. Both
 * constructors build that map by the same rules. The getters only read fields, and
 * getIntentDatasMap returns the class's own HashMap rather than a copy.
 */
package com.lanrolix.familyeducation.WebSocket;

import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;

import java.util.HashMap;

/*********************************************
 * Function  消息的基本构成

 *********************************************/
public class XZMessageResponse {
    private MsgType type;
    private String ticker;
    /**
     * These defaults stay only when the shorter constructor is used, since it never assigns title
     * or content.
     */
    private String title = "收到新的消息！";
    private String content = "请查收！";
    private Class<?> responseActivityClass;
    private HashMap<String, Class<?>> intentDataNameTypes;

    public XZMessageResponse(MsgType type, String ticker, Class<?> responseActivityClass, String[] intentParasNames, Class<?>[] intentParasTypes) {
        this.type = type;
        this.ticker = ticker;
        this.responseActivityClass = responseActivityClass;
        intentDataNameTypes = new HashMap<>();
        if (intentParasNames != null) {
            for (int i = 0; i < intentParasNames.length; i++) {
                // The first occurrence of a name wins, so a repeated name is skipped together with
                // the type at its index.
                if (!intentDataNameTypes.containsKey(intentParasNames[i])) {
                    // A name with no type at the same index falls back to String, e.g. names
                    // {"id","name"} with types {Integer.class} give id→Integer and name→String.
                    if (intentParasTypes == null || intentParasTypes.length <= i) {
                        intentDataNameTypes.put(intentParasNames[i], String.class);
                    } else {
                        intentDataNameTypes.put(intentParasNames[i], intentParasTypes[i]);
                    }
                }
            }
        }
    }

    /**
     * Same map rules as the first constructor, but the given title and content replace the
     * defaults, even when null.
     */
    public XZMessageResponse(MsgType type, String ticker, String title, String content, Class<?> responseActivityClass, String[] intentParasNames, Class<?>[] intentParasTypes) {
        this.type = type;
        this.ticker = ticker;
        this.title = title;
        this.content = content;
        this.responseActivityClass = responseActivityClass;
        intentDataNameTypes = new HashMap<>();
        if (intentParasNames != null) {
            for (int i = 0; i < intentParasNames.length; i++) {
                if (!intentDataNameTypes.containsKey(intentParasNames[i])) {
                    if (intentParasTypes == null || intentParasTypes.length <= i) {
                        intentDataNameTypes.put(intentParasNames[i], String.class);
                    } else {
                        intentDataNameTypes.put(intentParasNames[i], intentParasTypes[i]);
                    }
                }
            }
        }
    }

    public MsgType getType() {
        return type;
    }

    public Class<?> getResponseActivityClass() {
        return responseActivityClass;
    }

    public HashMap<String, Class<?>> getIntentDatasMap() {
        return intentDataNameTypes;
    }

    public String getTicker() {
        return ticker;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Extends the Java-WebSocket client so that each connection event is logged under the XZMsgClient
 * tag. It also keeps a client_id string that callers store and read through its setter and getter.
 */
package com.lanrolix.familyeducation.WebSocket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 消息WebSocket客户端，保存服务器注册时分配的client_id
 */
public class XZMsgClient extends WebSocketClient {

    //服务器分配的连接id，收到register消息后设置
    String client_id;

    public XZMsgClient(URI serverUri) {
        // This only stores the URI; connecting needs a separate connect call.
        super(serverUri);
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.i("XZMsgClient", "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        // Incoming text is only logged; client_id changes only through setClient_id.
        Log.i("XZMsgClient", "message " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i("XZMsgClient", "close " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.i("XZMsgClient", "error " + ex);
    }
}

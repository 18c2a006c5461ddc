/*
 * Single-method callback interface that receives a long time value and a text message, returning a
 * boolean.
 */
package com.lanrolix.familyeducation.WebSocket;

public interface XZOnMessageListener {

    boolean OnReceiveMessage(long time,String msg);
}

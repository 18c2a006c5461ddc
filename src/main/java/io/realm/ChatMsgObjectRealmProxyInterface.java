/*
 * Declares realmGet$ and realmSet$ accessors for each of eight chat message fields so a Realm
 * proxy can route field access through the database.
 */
package io.realm;

public interface ChatMsgObjectRealmProxyInterface {
    public String realmGet$msg_id();
    public int realmGet$room_id();
    public int realmGet$user_id();
    public String realmGet$type();
    public long realmGet$time();
    public String realmGet$content_type();
    public String realmGet$content();
    public boolean realmGet$send_success();
    /**
     * Setters mirror the getters one for one, in the same field order.
     */
    public void realmSet$msg_id(String value);
    public void realmSet$room_id(int value);
    public void realmSet$user_id(int value);
    public void realmSet$type(String value);
    public void realmSet$time(long value);
    public void realmSet$content_type(String value);
    public void realmSet$content(String value);
    public void realmSet$send_success(boolean value);
}

/*
 * Declares realmGet$ and realmSet$ accessors for each of eight notice fields, including a read
 * flag and a user id, for a Realm proxy to implement.
 */
package io.realm;

public interface NoticeObjectRealmProxyInterface {
    public String realmGet$title();
    public String realmGet$content();
    public String realmGet$uuid();
    public String realmGet$type();
    public String realmGet$for_refactor();
    public long realmGet$time();
    public int realmGet$user_id();
    public boolean realmGet$is_read();
    /**
     * Setters follow the same field order as the getters above.
     */
    public void realmSet$title(String value);
    public void realmSet$content(String value);
    public void realmSet$uuid(String value);
    public void realmSet$type(String value);
    public void realmSet$for_refactor(String value);
    public void realmSet$time(long value);
    public void realmSet$user_id(int value);
    public void realmSet$is_read(boolean value);
}

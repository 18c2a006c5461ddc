/*
 * Describes a room with its id, name, cover texts, member count and two user lists. It implements
 * Serializable so instances can pass through Java serialization, but only if the FriendBean lists
 * and their elements also serialize.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.io.Serializable;
import java.util.List;

public class MeetingRoomBean implements Serializable {
    private String id;
    private String name;
    /**
     * room_covor and cover are separate fields: writing one leaves the other unchanged, so callers
     * must read the one they filled.
     */
    private String room_covor;
    private String cover;
    private String room_user_num;
    /**
     * user_id is an int, unlike the string ids elsewhere, so it reads as 0 rather than null when
     * never set.
     */
    private int user_id;
    private List<FriendBean> users;
    /**
     * users and friendBeans are independent lists, each stored by reference and null until its
     * setter runs.
     */
    private List<FriendBean> friendBeans;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom_covor() {
        return room_covor;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRoom_covor(String room_covor) {
        this.room_covor = room_covor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_user_num() {
        return room_user_num;
    }

    public void setRoom_user_num(String room_user_num) {
        this.room_user_num = room_user_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsers(List<FriendBean> users) {
        this.users = users;
    }

    public List<FriendBean> getUsers() {
        return users;
    }

    public List<FriendBean> getFriendBeans() {
        return friendBeans;
    }

    public void setFriendBeans(List<FriendBean> friendBeans) {
        this.friendBeans = friendBeans;

    }
}

/*
 * Groups a list of RoomBean entries under an id, a qyj_name and a user_id, exposed through plain
 * getters and setters.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Bean;

import java.util.List;

public class FriendGroupBean {
    private String id;
    private String qyj_name;
    private String user_id;
    private List<RoomBean> rooms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQyj_name() {
        return qyj_name;
    }

    public void setQyj_name(String qyj_name) {
        this.qyj_name = qyj_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getRooms; rooms is null until this runs.
     */
    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }
}

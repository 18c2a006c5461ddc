/*
 * Plain data holder for one friend group: its id, its name and its member list, with FriendUsers
 * as the nested record for each member. Every field has a getter and setter and nothing else.
 * ExplandListViewAdapter reads name for the group titles and friendUsers for each group's grid.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom;

import java.util.List;

/**
 * 好友分组：分组和组里的好友
 */
public class GroupBean {

    private String id;
    private String name;
    /**
     * Stays null until setFriendUsers is called. The adapter treats a null list as zero friends
     * when it works out the add cell.
     */
    private List<FriendUsers> friendUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FriendUsers> getFriendUsers() {
        return friendUsers;
    }

    public void setFriendUsers(List<FriendUsers> friendUsers) {
        this.friendUsers = friendUsers;
    }

    /**
     * One member of a group. Besides its own id, it carries both a friend_id and a user_id, all
     * kept as strings.
     */
    public static class FriendUsers {
        private String id;
        private String friend_id;
        private String user_id;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFriend_id() {
            return friend_id;
        }

        public void setFriend_id(String friend_id) {
            this.friend_id = friend_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}

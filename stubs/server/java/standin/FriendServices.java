// Stand-in backend (see StandInServer): the family user's friends, invitations, friend groups, meeting rooms
// and family circles, and a friend's page (family tree, public questions, albums).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class FriendServices {
    private static final Store STORE = StandInServer.STORE;

    static void install() {
        StandInServer.register("Jiating_Friend.GetAll", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> friend : STORE.where("friends", "user_id", me.get("id"))) {
                    list.add(friendBean(STORE.first("users", "id", friend.get("friend_id")), me));
                }
                return list;
            }
        });
        StandInServer.register("Jiating_Friend.Delete", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                String other = req.need("client_user_id", "请选择好友");
                if (STORE.first("friends", "user_id", me.get("id"), "friend_id", other) == null) {
                    throw new Fail(400, "对方不是你的好友");
                }
                STORE.table("friends").removeAll(STORE.where("friends", "user_id", me.get("id"), "friend_id", other));
                STORE.table("friends").removeAll(STORE.where("friends", "user_id", other, "friend_id", me.get("id")));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Friend.SearchForUsers", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                String words = req.need("words", "请输入搜索条件");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> user : STORE.where("users", "role", "C")) {
                    if (user != me && (Store.text(user.get("mobile")).contains(words) || words.equals(Store.text(user.get("jiating_id")))
                            || Store.text(user.get("nickname")).contains(words) || Store.text(user.get("realname")).contains(words))) {
                        list.add(friendBean(user, me));
                    }
                }
                return list;
            }
        });
        StandInServer.register("Jiating_Friend.Add", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> to = STORE.first("users", "id", req.need("to_user_id", "请选择好友"), "role", "C");
                if (to == null || to == me) {
                    throw new Fail(400, to == null ? "用户不存在" : "你不能添加自己为好友！");
                }
                if (STORE.first("friends", "user_id", me.get("id"), "friend_id", to.get("id")) != null) {
                    throw new Fail(400, "对方已是你的好友");
                }
                Map<String, Object> invite = STORE.first("friend_invites", "from_user_id", me.get("id"), "to_user_id", to.get("id"), "status", "0");
                if (invite == null) {
                    invite = new LinkedHashMap<>();
                    invite.put("from_user_id", me.get("id"));
                    invite.put("to_user_id", to.get("id"));
                    invite.put("status", "0");
                    STORE.insert("friend_invites", invite);
                }
                Relay.notice(Store.text(to.get("id")), "addFriend", me);
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Room.GetRegisterPhoneNumbers", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                List<String> numbers = Arrays.asList(req.get("numbers").split(","));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> user : STORE.where("users", "role", "C")) {
                    if (user != me && numbers.contains(Store.text(user.get("mobile")))) {
                        list.add(friendBean(user, me));
                    }
                }
                return list;
            }
        });
        StandInServer.register("Jiating_FriendType.Add", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("user_id", req.user().get("id"));
                type.put("name", req.need("name", "请输入分组名称"));
                return STORE.insert("friend_types", type);
            }
        });
        StandInServer.register("Jiating_FriendType.Update", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> type = ownType(req);
                type.put("name", req.need("name", "请输入分组名称"));
                return type;
            }
        });
        StandInServer.register("Jiating_FriendType.Delete", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> type = ownType(req);
                STORE.table("friend_types").remove(type);
                for (Map<String, Object> friend : STORE.where("friends", "friend_type_id", type.get("id"))) {
                    friend.put("friend_type_id", "0");
                }
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_FriendType.ChangeFriendType", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> friend = STORE.first("friends", "user_id", me.get("id"), "friend_id", req.get("friend_id"));
                String typeId = req.get("new_friend_type_id");
                if (friend == null || !"0".equals(typeId) && STORE.first("friend_types", "id", typeId, "user_id", me.get("id")) == null) {
                    throw new Fail(400, friend == null ? "对方不是你的好友" : "分组不存在");
                }
                friend.put("friend_type_id", typeId);
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Room.AddUsersToTop", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> type = ownType(req);
                for (String id : req.need("user_ids", "请选择要添加的好友").split(",")) {
                    Map<String, Object> friend = STORE.first("friends", "user_id", type.get("user_id"), "friend_id", id);
                    if (friend != null) {
                        friend.put("friend_type_id", type.get("id"));
                    }
                }
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Room.GetTopUsers", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> friend : STORE.where("friends", "user_id", me.get("id"))) {
                    if (STORE.first("friend_types", "id", friend.get("friend_type_id")) != null) {
                        list.add(friendBean(STORE.first("users", "id", friend.get("friend_id")), me));
                    }
                }
                return list;
            }
        });
        StandInServer.register("Jiating_Room.GetHKTRooms", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Map<String, Object> type : STORE.where("friend_types", "user_id", me.get("id"))) {
                    groups.add(group(me, type.get("id"), type.get("name")));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("friendTypes", groups);
                data.put("rooms", rooms(me, true));
                return data;
            }
        });
        StandInServer.register("Jiating_RoomQyj.GetQYJRooms", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> types = new LinkedHashMap<>();
                types.put("default", group(me, null, "全部好友"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rooms", rooms(me, false));
                data.put("friendTypes", types);
                return data;
            }
        });
        StandInServer.register("Jiating_RoomQyj.DeleteRoomQyjMember", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> member = STORE.first("room_members", "room_id", req.get("room_id"), "user_id", me.get("id"));
                if (member == null) {
                    throw new Fail(400, "你不在这个会客厅");
                }
                STORE.table("room_members").remove(member);
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Room.AddRoom", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("user_id", me.get("id"));
                room.put("name", req.need("room_name", "请输入会客厅名称"));
                room.put("cover", req.get("cover"));
                String members = req.need("client_ids", "请选择好友！");
                STORE.insert("rooms", room);
                setMembers(room, members);
                Map<String, Object> data = new HashMap<>();
                data.put("room_id", room.get("id"));
                return data;
            }
        });
        StandInServer.register("Jiating_Room.AddRoomUsers", new Service() {
            @Override
            public Object answer(Req req) {
                setMembers(ownRoom(req), req.get("str_client_ids"));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Room.GetRoominfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> room = STORE.first("rooms", "id", req.get("room_id"));
                if (room == null || STORE.first("room_members", "room_id", room.get("id"), "user_id", me.get("id")) == null) {
                    throw new Fail(404, "会客厅不存在！");
                }
                Map<String, Object> data = roomBean(room);
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> member : STORE.where("room_members", "room_id", room.get("id"))) {
                    users.add(friendBean(STORE.first("users", "id", member.get("user_id")), me));
                }
                data.put("users", users);
                return data;
            }
        });
        StandInServer.register("Jiating_Room.UpdateRoom", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> room = ownRoom(req);
                room.put("name", req.need("room_name", "请输入会客厅名称"));
                room.put("cover", req.get("cover"));
                return roomBean(room);
            }
        });
        StandInServer.register("Jiating_Room.DeleteRoom", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> room = ownRoom(req);
                STORE.table("rooms").remove(room);
                STORE.table("room_members").removeAll(STORE.where("room_members", "room_id", room.get("id")));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_UserInfo.ListHometree2ByUserID2", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> user = STORE.first("users", "id", req.need("user_id", "请选择用户"));
                if (user == null) {
                    return new ArrayList<>();
                }
                // The user's family tree as the family's own tree is answered, from the user's member (or its first).
                Map<String, Object> me = STORE.first("hometree", "id", user.get("userinfo_id"), "jiating_id", user.get("jiating_id"));
                if (me == null) {
                    me = STORE.first("hometree", "jiating_id", user.get("jiating_id"));
                }
                return me == null ? new ArrayList<>() : HomeServices.tree(me);
            }
        });
        StandInServer.register("Question_Question.ListJTPublicQuestion", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> me = req.user();
                Map<String, Object> user = STORE.first("users", "id", req.need("user_id", "请选择用户"));
                if (user == null) {
                    throw new Fail(404, "用户不存在");
                }
                List<Map<String, Object>> questions = new ArrayList<>();
                for (Map<String, Object> question : STORE.where("questions", "user_id", user.get("id"))) {
                    if (!"1".equals(Store.text(question.get("is_anonymous")))) {
                        questions.add(questionBean(question, user));
                    }
                }
                Map<String, Object> family = new LinkedHashMap<>();
                family.put("id", user.get("jiating_id"));
                family.put("user_id", user.get("id"));
                family.put("jt_name", user.get("nickname"));
                family.put("jt_avatar", user.get("avatar"));
                Map<String, Object> known = STORE.first("families", "jiating_id", user.get("jiating_id"));
                if (known != null) {
                    family.putAll(known);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("jiating", family);
                data.put("user", friendBean(user, me));
                data.put("questions", page(questions, req));
                data.put("ablums", STORE.where("albums", "user_id", user.get("id")));
                return data;
            }
        });
    }

    /** A user as the app's FriendBean reads it, with isfriend counting the friendship or the invitation from me. */
    private static Map<String, Object> friendBean(Map<String, Object> user, Map<String, Object> me) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String field : new String[]{"id", "user_id", "nickname", "realname", "avatar", "mobile", "home_image"}) {
            bean.put(field, Store.text(user.get(field)));
        }
        int linked = STORE.where("friends", "user_id", me.get("id"), "friend_id", user.get("id")).size()
                + STORE.where("friend_invites", "from_user_id", me.get("id"), "to_user_id", user.get("id"), "status", "0").size();
        bean.put("isfriend", String.valueOf(linked));
        return bean;
    }

    /** A group as GroupBean reads it: my friends in the friend type, or all of them when typeId is null. */
    private static Map<String, Object> group(Map<String, Object> me, Object typeId, Object name) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> friend : STORE.where("friends", "user_id", me.get("id"))) {
            if (typeId == null || Store.text(typeId).equals(Store.text(friend.get("friend_type_id")))) {
                Map<String, Object> user = STORE.first("users", "id", friend.get("friend_id"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", friend.get("id"));
                item.put("friend_id", friend.get("friend_id"));
                item.put("user_id", friend.get("friend_id"));
                item.put("nickname", user.get("nickname"));
                item.put("avatar", user.get("avatar"));
                users.add(item);
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", typeId == null ? "0" : typeId);
        group.put("name", name);
        group.put("friendUsers", users);
        return group;
    }

    /** The rooms that I own (meeting rooms) or that I am only a member of (family circles), with their members' ids. */
    private static Map<String, Object> rooms(Map<String, Object> me, boolean owned) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> members = new LinkedHashMap<>();
        for (Map<String, Object> member : STORE.where("room_members", "user_id", me.get("id"))) {
            Map<String, Object> room = STORE.first("rooms", "id", member.get("room_id"));
            if (room != null && owned == Store.text(room.get("user_id")).equals(Store.text(me.get("id")))) {
                list.add(roomBean(room));
                List<Object> ids = new ArrayList<>();
                for (Map<String, Object> other : STORE.where("room_members", "room_id", room.get("id"))) {
                    ids.add(other.get("user_id"));
                }
                members.put(Store.text(room.get("id")), ids);
            }
        }
        Map<String, Object> rooms = new LinkedHashMap<>();
        rooms.put("rooms", list);
        rooms.put("members", members);
        return rooms;
    }

    private static Map<String, Object> roomBean(Map<String, Object> room) {
        Map<String, Object> bean = new LinkedHashMap<>(room);
        bean.put("room_covor", room.get("cover"));
        bean.put("room_user_num", String.valueOf(STORE.where("room_members", "room_id", room.get("id")).size()));
        return bean;
    }

    /** The members are the owner and the users posted. */
    private static void setMembers(Map<String, Object> room, String userIds) {
        STORE.table("room_members").removeAll(STORE.where("room_members", "room_id", room.get("id")));
        List<String> ids = new ArrayList<>();
        ids.add(Store.text(room.get("user_id")));
        for (String id : userIds.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim()) && STORE.first("users", "id", id.trim()) != null) {
                ids.add(id.trim());
            }
        }
        for (String id : ids) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("room_id", room.get("id"));
            member.put("user_id", id);
            STORE.insert("room_members", member);
        }
    }

    private static Map<String, Object> ownRoom(Req req) {
        Map<String, Object> room = STORE.first("rooms", "id", req.get("room_id"), "user_id", req.user().get("id"));
        if (room == null) {
            throw new Fail(404, "会客厅不存在！");
        }
        return room;
    }

    private static Map<String, Object> ownType(Req req) {
        Map<String, Object> type = STORE.first("friend_types", "id", req.get("friend_type_id"), "user_id", req.user().get("id"));
        if (type == null) {
            throw new Fail(404, "分组不存在");
        }
        return type;
    }

    /** A question as QuestionBean reads it, with its answer count and the first (accepted) answer's consultant. */
    private static Map<String, Object> questionBean(Map<String, Object> question, Map<String, Object> asker) {
        Map<String, Object> bean = new LinkedHashMap<>(question);
        bean.put("q_id", question.get("id"));
        bean.put("q_title", question.get("title"));
        bean.put("q_content", question.get("content"));
        bean.put("q_price", question.get("reward"));
        bean.put("q_views", question.get("view_count"));
        bean.put("nickname", asker.get("nickname"));
        bean.put("avatar", asker.get("avatar"));
        List<Map<String, Object>> answers = STORE.where("answers", "question_id", question.get("id"));
        bean.put("answer_num", String.valueOf(answers.size()));
        Map<String, Object> answer = STORE.first("answers", "question_id", question.get("id"), "is_accept", "1");
        answer = answer == null && !answers.isEmpty() ? answers.get(0) : answer;
        if (answer != null) {
            Map<String, Object> consultant = STORE.first("users", "id", answer.get("user_id"));
            bean.put("question_answer_id", answer.get("id"));
            bean.put("team_name", consultant.get("name"));
            bean.put("team_avatar", consultant.get("avatar"));
            bean.put("js_level", consultant.get("gw_level"));
        }
        return bean;
    }

    /** One page of a list, by the app's p and psize fields. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Req req) {
        int size = req.get("psize").isEmpty() ? 10 : Integer.parseInt(req.get("psize"));
        int from = Math.min(list.size(), ((req.get("p").isEmpty() ? 1 : Integer.parseInt(req.get("p"))) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}

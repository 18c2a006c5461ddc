// Stand-in backend (see StandInServer): the main screen's and the notice centre's services (unread counts,
// the version check, system notices, course and plan reminders, a user's card, accepting a friend).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class MessageServices {

    static void install() {
        StandInServer.register("Message.GetMessageNumByType", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                String userId = Store.text(user.get("user_id"));
                Map<String, Object> data = new HashMap<>();
                data.put("system_notice_num", StandInServer.STORE.where("messages", "user_id", userId, "is_read", "0").size());
                if ("C".equals(user.get("role"))) {
                    data.put("course_notice_num", StandInServer.STORE.where("course_reminds", "user_id", userId, "status", "1").size());
                    data.put("xf_plan_notice_num", StandInServer.STORE.where("xf_plan_reminds", "user_id", userId, "status", "1").size());
                } else if ("T".equals(user.get("role"))) {
                    int unanswered = 0;
                    for (Map<String, Object> question : StandInServer.STORE.where("questions", "zxs_id", userId)) {
                        if (StandInServer.STORE.first("answers", "question_id", question.get("id")) == null) {
                            unanswered++;
                        }
                    }
                    data.put("unanswered_question_num", unanswered);
                }
                return data;
            }
        });
        StandInServer.register("Upgrade.Check", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> newest = null;
                for (Map<String, Object> version : StandInServer.STORE.table("versions")) {
                    if (newest == null || number(version.get("version_id")) > number(newest.get("version_id"))) {
                        newest = version;
                    }
                }
                if (newest == null) {
                    throw new Fail(404, "没有版本信息");
                }
                Map<String, Object> data = new LinkedHashMap<>(newest);
                data.put("is_upgrade", number(newest.get("version_id")) > number(req.need("version_id", "缺少版本号")) ? 1 : 0);
                return data;
            }
        });
        StandInServer.register("Message.UserGetMessages", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> mine = StandInServer.STORE.where("messages", "user_id", req.user().get("user_id"));
                Collections.sort(mine, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Long.compare(number(b.get("create_time")), number(a.get("create_time")));
                    }
                });
                return req.page(mine);
            }
        });
        StandInServer.register("Message.MessageRead", new Service() {
            @Override
            public Object answer(Req req) {
                myMessage(req).put("is_read", "1");
                return new HashMap<>();
            }
        });
        StandInServer.register("Message.DelMyMessage", new Service() {
            @Override
            public Object answer(Req req) {
                StandInServer.STORE.table("messages").remove(myMessage(req));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Course.GetRemindCourse", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> remind : reminds("course_reminds", req)) {
                    Map<String, Object> course = StandInServer.STORE.first("courses", "id", remind.get("course_id"));
                    if (course != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("course_remind_id", remind.get("id"));
                        item.put("id", course.get("id"));
                        item.put("title", course.get("title"));
                        item.put("plan_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(number(course.get("plan_time")) * 1000)));
                        list.add(item);
                    }
                }
                return list;
            }
        });
        StandInServer.register("Jiating_XfPlan.GetRemindXFPlan", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> remind : reminds("xf_plan_reminds", req)) {
                    Map<String, Object> from = StandInServer.STORE.first("users", "id", remind.get("from_user_id"));
                    Map<String, Object> item = Store.without(remind, "id", "user_id", "from_user_id", "status");
                    item.put("xf_plan_remind_id", remind.get("id"));
                    item.put("nickname", from == null ? "" : from.get("nickname"));
                    item.put("avatar", from == null ? "" : from.get("avatar"));
                    list.add(item);
                }
                return list;
            }
        });
        markRemind("Jiating_Course.MarkRemind", "course_reminds", "course_remind_id");
        markRemind("Jiating_XfPlan.MarkRemind", "xf_plan_reminds", "xf_plan_remind_id");
        StandInServer.register("Jiating_User.GetUserInfoByID", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> user = StandInServer.STORE.first("users", "id", req.need("user_id", "缺少用户"));
                if (user == null) {
                    throw new Fail(400, "用户不存在");
                }
                return Collections.singletonList(Store.without(user, "password", "account", "role"));
            }
        });
        StandInServer.register("Jiating_Friend.Accept", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                String userId = Store.text(user.get("user_id"));
                String fromId = req.need("to_user_id", "缺少用户");
                Map<String, Object> invite = StandInServer.STORE.first("friend_invites", "from_user_id", fromId, "to_user_id", userId, "status", "0");
                if (invite == null) {
                    throw new Fail(400, "没有这个好友申请");
                }
                boolean accept = "1".equals(req.get("accept"));
                invite.put("status", accept ? "1" : "2");
                if (accept) {
                    friend(userId, fromId);
                    friend(fromId, userId);
                }
                Relay.notice(fromId, accept ? "acceptFriend" : "refuseFriend", user);
                Map<String, Object> data = new HashMap<>();
                data.put("status", "success");
                return data;
            }
        });
    }

    static long number(Object value) {
        String text = Store.text(value);
        return text.isEmpty() ? 0 : Long.parseLong(text);
    }

    private static Map<String, Object> myMessage(Req req) {
        Map<String, Object> message = StandInServer.STORE.first("messages", "id", req.need("meeesage_id", "缺少消息"),
                "user_id", req.user().get("user_id"));
        if (message == null) {
            throw new Fail(400, "消息不存在");
        }
        return message;
    }

    /** The user's reminders that are not deleted (status 1 new, 2 read, 3 deleted). */
    private static List<Map<String, Object>> reminds(String table, Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> remind : StandInServer.STORE.where(table, "user_id", req.user().get("user_id"))) {
            if (!"3".equals(Store.text(remind.get("status")))) {
                list.add(remind);
            }
        }
        return list;
    }

    private static void markRemind(String name, final String table, final String idField) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> remind = StandInServer.STORE.first(table, "id", req.need(idField, "缺少提醒"), "user_id", req.user().get("user_id"));
                if (remind == null) {
                    throw new Fail(400, "提醒不存在");
                }
                remind.put("status", req.need("status", "缺少状态"));
                return new HashMap<>();
            }
        });
    }

    private static void friend(String userId, String friendId) {
        if (StandInServer.STORE.first("friends", "user_id", userId, "friend_id", friendId) == null) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("user_id", userId);
            record.put("friend_id", friendId);
            record.put("friend_type_id", "0");
            StandInServer.STORE.insert("friends", record);
        }
    }
}

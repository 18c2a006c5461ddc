// Stand-in backend (see StandInServer): the team role's services (role T): personal info and team settings,
// the team's families and followers with a family's members, questions and courses, the advisors under a
// senior advisor's team, the team's assistants, and notices sent and received.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;

class TeamServices {

    static void install() {
        StandInServer.register("Team_User.setUserinfo", req -> {
            Map<String, Object> user = req.user();
            // The app shows the one name that it posts as realname as the user's nickname too.
            user.put("realname", req.need("realname", "请填写用户名称"));
            user.put("nickname", req.get("realname"));
            user.put("avatar", req.get("avatar"));
            return new HashMap<>();
        });
        StandInServer.register("Team_Team.SetInfo", req -> {
            Object teamId = req.user().get("team_id");
            String name = req.need("team_name", "请填写团队名称");
            List<Map<String, Object>> records = StandInServer.STORE.where("teams", "id", teamId);
            records.addAll(StandInServer.STORE.where("users", "role", "T", "team_id", teamId));
            for (Map<String, Object> record : records) {
                record.put("team_name", name);
                record.put("team_avatar", req.get("team_avatar"));
            }
            return new HashMap<>();
        });
        StandInServer.register("Team_Team.ListJiating", req -> {
            req.user();
            List<Map<String, Object>> rows = FwzyServices.families(req.need("team_id", "请选择团队"));
            return counted(req.page(rows), rows.size());
        });
        StandInServer.register("Team_Jiating.ListFollowJT", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> follow : StandInServer.STORE.where("zxs_follows", "zxs_team_id", req.user().get("team_id"))) {
                Map<String, Object> user = StandInServer.STORE.first("users", "id", follow.get("user_id"));
                rows.add(FwzyServices.family(StandInServer.STORE.first("families", "jiating_id", user.get("jiating_id"))));
            }
            return req.page(rows);
        });
        StandInServer.register("Jiating_Jiating.GetJTDetailMembers", req -> {
            req.user();
            Map<String, Object> owner = StandInServer.STORE.first("users", "id", req.need("user_id", "请选择家庭"));
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> member : StandInServer.STORE.where("hometree", "jiating_id", owner == null ? "" : owner.get("jiating_id"))) {
                Map<String, Object> row = new LinkedHashMap<>(member);
                row.put("join_family_time", time(member));
                members.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("members", req.page(members));
            return data;
        });
        StandInServer.register("Question_Question.ListJTQuestions", req -> {
            req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> question : StandInServer.STORE.where("questions", "jiating_id", req.need("jiating_id", "请选择家庭"))) {
                Map<String, Object> asker = StandInServer.STORE.first("users", "id", question.get("user_id"));
                Map<String, Object> zxs = StandInServer.STORE.first("users", "role", "T", "team_id", question.get("zxs_id"), "team_sub", "0");
                Map<String, Object> row = new LinkedHashMap<>(question);
                row.put("create_time", time(question));
                row.put("price", question.get("reward"));
                row.put("ask_nickname", asker == null ? "" : asker.get("nickname"));
                row.put("team_name", zxs == null ? "" : zxs.get("team_name"));
                row.put("team_avatar", zxs == null ? "" : zxs.get("team_avatar"));
                rows.add(0, row);
            }
            return req.page(rows);
        });
        StandInServer.register("Jiating_Course.ListJoinedCourses", req -> {
            req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> signup : StandInServer.STORE.where("signups", "jiating_id", req.need("jiating_id", "请选择家庭"))) {
                Map<String, Object> course = StandInServer.STORE.first("courses", "id", signup.get("course_id"));
                Map<String, Object> lecturer = StandInServer.STORE.first("users", "role", "T", "team_id", course.get("team_id"), "team_sub", "0");
                Map<String, Object> row = new LinkedHashMap<>(course);
                row.put("create_time", time(signup));
                row.put("jooin_user_nickname", signup.get("nickname"));
                row.put("team_user_nickname", lecturer == null ? course.get("team_name") : lecturer.get("nickname"));
                row.put("team_user_avatar", lecturer == null ? "" : lecturer.get("avatar"));
                rows.add(0, row);
            }
            return req.page(rows);
        });
        StandInServer.register("Team_Team.ListGuwen", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> team : StandInServer.STORE.where("teams", "parent_id", req.user().get("team_id"))) {
                rows.add(FwzyServices.advisor(team));
            }
            return counted(req.page(rows), rows.size());
        });
        StandInServer.register("Team_Team.ListAssistant", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : StandInServer.STORE.where("users", "role", "T", "team_id", req.user().get("team_id"))) {
                if (!"0".equals(Store.text(user.get("team_sub")))) {
                    rows.add(0, Store.without(user, "password", "role"));
                }
            }
            return req.page(rows);
        });
        StandInServer.register("Team_Team.AddAssistant", req -> {
            Map<String, Object> head = req.user();
            String realname = req.need("realname", "请填写姓名");
            String mobile = req.need("mobile", "请填写手机号码");
            String password = req.need("password", "请填写密码");
            if (!password.equals(req.get("repassword"))) {
                throw new Fail(400, "两次输入的密码不一致");
            }
            if (StandInServer.STORE.first("users", "account", mobile) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("role", "T");
            user.put("account", mobile);
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("realname", realname);
            user.put("name", realname);
            user.put("nickname", realname);
            user.put("status", "1");
            user.put("usertype", "1");
            for (String field : new String[]{"team_id", "team_name", "team_avatar", "gw_type", "js_type", "gw_level"}) {
                user.put(field, Store.text(head.get(field)));
            }
            user.put("team_sub", "1");
            user.put("avatar", "");
            user.put("create_time", now());
            StandInServer.STORE.insert("users", user);
            user.put("user_id", user.get("id"));
            return new HashMap<>();
        });
        notices("Message.SendMSGToTeamMembers", "team");
        notices("Message.GWSendMSGToTeamUsers", "advisor");
        notices("Message.GWSendMSGToFamilyUsers", "family");
        notices("Message.ZXSSendMSGToFollowUser", "follow");
        StandInServer.register("Message.GetTeamSendMessages", req -> {
            // Type 1: notices sent to users (families, followers); type 2: to the team (members, advisors).
            boolean toUsers = "1".equals(req.get("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sent : StandInServer.STORE.where("sent_messages", "user_id", req.user().get("id"))) {
                String audience = Store.text(sent.get("audience"));
                if (toUsers == (audience.equals("family") || audience.equals("follow"))) {
                    rows.add(0, sent);
                }
            }
            return req.page(rows);
        });
        StandInServer.register("Message.TeamUserGetMessages", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> message : StandInServer.STORE.where("messages", "user_id", req.user().get("id"))) {
                Map<String, Object> row = Store.without(message, "is_read");
                row.put("status", "1".equals(message.get("is_read")) ? "1" : null);
                rows.add(0, row);
            }
            return req.page(rows);
        });
    }

    /** A send to one audience of the sender's team: a message for each of its users, and one record for the sent list. */
    private static void notices(String name, final String audience) {
        StandInServer.register(name, req -> {
            Map<String, Object> sender = req.user();
            String title = req.need("title", "请填写标题");
            String content = req.need("content", "请填写通知内容");
            Object teamId = sender.get("team_id");
            List<Map<String, Object>> users = new ArrayList<>();
            if (audience.equals("team")) {
                users.addAll(StandInServer.STORE.where("users", "role", "T", "team_id", teamId));
                users.remove(sender);
            } else if (audience.equals("advisor")) {
                for (Map<String, Object> team : StandInServer.STORE.where("teams", "parent_id", teamId)) {
                    users.addAll(StandInServer.STORE.where("users", "role", "T", "team_id", team.get("id"), "team_sub", "0"));
                }
            } else if (audience.equals("family")) {
                for (Map<String, Object> family : StandInServer.STORE.where("families", "team_id", teamId)) {
                    users.addAll(StandInServer.STORE.where("users", "role", "C", "jiating_id", family.get("jiating_id")));
                }
            } else {
                for (Map<String, Object> follow : StandInServer.STORE.where("zxs_follows", "zxs_team_id", teamId)) {
                    users.add(StandInServer.STORE.first("users", "id", follow.get("user_id")));
                }
            }
            String time = now();
            for (Map<String, Object> user : users) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("user_id", user.get("id"));
                message.put("from_user_id", sender.get("id"));
                message.put("title", title);
                message.put("content", content);
                message.put("is_read", "0");
                message.put("create_time", time);
                StandInServer.STORE.insert("messages", message);
                Relay.push(user.get("id"), "MSG", message);
            }
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("user_id", sender.get("id"));
            sent.put("title", title);
            sent.put("content", content);
            sent.put("audience", audience);
            sent.put("num", String.valueOf(users.size()));
            sent.put("create_time", time);
            StandInServer.STORE.insert("sent_messages", sent);
            return new HashMap<>();
        });
    }

    /** A record's time, or 0 for a record that has none (the lists parse it as a number). */
    private static String time(Map<String, Object> record) {
        String time = Store.text(record.get("create_time"));
        return time.isEmpty() ? "0" : time;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A page of rows and the count of all of them, as the lists with a count in their title read it. */
    private static Map<String, Object> counted(List<Map<String, Object>> rows, int num) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", String.valueOf(num));
        data.put("list", rows);
        return data;
    }
}

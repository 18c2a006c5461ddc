// Stand-in backend (see StandInServer): the commissioner's services (role F): profile and team settings,
// the teams under the commissioner and their families, advisors and lecturers, notices sent and received,
// earnings, bank cards and withdrawals.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;

class FwzyServices {

    static void install() {
        StandInServer.register("Fwzy_Fwzy.updateFWZYInfo", req -> {
            Map<String, Object> user = req.user();
            user.put("nickname", req.need("nickname", "请填写用户名称"));
            user.put("realname", req.get("realname"));
            user.put("avatar", req.get("avatar"));
            return new HashMap<>();
        });
        StandInServer.register("Fwzy_FwzyTeam.SetFWZYInfo", req -> {
            Map<String, Object> user = req.user();
            user.put("team_name", req.need("name", "请填写团队名称"));
            user.put("team_avatar", req.get("avatar"));
            return new HashMap<>();
        });
        StandInServer.register("Fwzy_FwzyTeam.ListSub", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> team : StandInServer.STORE.where("teams", "fwzy_id", id(req.user()), "parent_id", "0")) {
                rows.add(0, advisor(team));
            }
            return req.page(rows);
        });
        StandInServer.register("Fwzy_FwzyTeam.AddSub", req -> {
            Map<String, Object> fwzy = req.user();
            String realname = req.need("realname", "请填写姓名");
            String mobile = req.need("mobile", "请填写手机号码");
            String password = req.need("password", "请填写密码");
            if (StandInServer.STORE.first("users", "account", mobile) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("fwzy_id", id(fwzy));
            team.put("parent_id", "0");
            team.put("team_name", "");
            team.put("team_avatar", "");
            team.put("remark", req.get("remark"));
            team.put("create_time", now());
            StandInServer.STORE.insert("teams", team);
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
            user.put("team_id", team.get("id"));
            user.put("team_name", "");
            user.put("team_sub", "0");
            user.put("gw_type", "1");
            user.put("js_type", "0");
            user.put("gw_level", "1");
            user.put("avatar", "");
            StandInServer.STORE.insert("users", user);
            user.put("user_id", user.get("id"));
            return new HashMap<>();
        });
        StandInServer.register("Fwzy_Team.ListGaojiGuwen", req -> req.page(heads(req, "gw_type", "2")));
        StandInServer.register("Fwzy_Team.ListJiangshi", req -> req.page(heads(req, "js_type", null)));
        StandInServer.register("Fwzy_Team.ListGuwenByGJGW", req -> {
            req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> team : StandInServer.STORE.where("teams", "parent_id", req.need("team_id", "请选择顾问"))) {
                rows.add(advisor(team));
            }
            return req.page(rows);
        });
        StandInServer.register("Fwzy_Jiating.ListJiating", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> team : teams(req)) {
                rows.addAll(families(team.get("id")));
            }
            return req.page(rows);
        });
        StandInServer.register("Team_Jiating.ListJiating", req -> {
            req.user();
            return req.page(families(req.need("team_id", "请选择团队")));
        });
        notices("Message.FWZYsendMSGToFamilyUsers", "family");
        notices("Message.FWZYsendMSGToJSUsers", "lecture");
        notices("Message.FWZYsendMSGToTeamMembers", "team");
        notices("Message.FWZYsendMSGToTeamUsers", "advisor");
        StandInServer.register("Message.GetFWZYTeamSendMessages", req -> {
            List<Map<String, Object>> rows = new ArrayList<>(StandInServer.STORE.where("sent_messages", "user_id", id(req.user())));
            Collections.reverse(rows);
            return req.page(rows);
        });
        StandInServer.register("Message.FWZYTeamUserGetMessages", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> message : StandInServer.STORE.where("messages", "user_id", id(req.user()))) {
                Map<String, Object> row = Store.without(message, "is_read");
                row.put("status", "1".equals(message.get("is_read")) ? "1" : null);
                rows.add(0, row);
            }
            return req.page(rows);
        });
        StandInServer.register("Fwzy_Finance.GetCurrentMoneyByFWZYTeamID", req -> balance(id(req.user())));
        StandInServer.register("Fwzy_Finance.GetTeamFinanceSumByMonth", req -> {
            double sum = 0;
            for (Map<String, Object> earning : month(req, null)) {
                sum += money(earning);
            }
            return sum;
        });
        StandInServer.register("Fwzy_Finance.GetTeamCourseFinanceSumByMonth", req -> {
            List<Map<String, Object>> earnings = month(req, "course");
            double sum = 0;
            for (Map<String, Object> earning : earnings) {
                sum += money(earning);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("nickname", req.user().get("nickname"));
            data.put("num", String.valueOf(earnings.size()));
            data.put("income", String.format("%.2f", sum));
            return data;
        });
        StandInServer.register("Fwzy_Finance.GetList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> earning : StandInServer.STORE.where("earnings", "user_id", id(req.user()))) {
                Map<String, Object> row = new LinkedHashMap<>(earning);
                row.put("change", String.format("+%.2f", money(earning)));
                rows.add(0, row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", req.page(rows));
            return data;
        });
        StandInServer.register("Fwzy_Finance.GetFinanceDetail", req -> {
            Map<String, Object> earning = StandInServer.STORE.first("earnings", "id", req.get("finance_id"), "user_id", id(req.user()));
            if (earning == null) {
                throw new Fail(404, "收益记录不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>(earning);
            Map<String, Object> family = StandInServer.STORE.first("families", "jiating_id", earning.get("jiating_id"));
            Map<String, Object> head = StandInServer.STORE.first("users", "role", "T", "team_id", earning.get("team_id"), "team_sub", "0");
            data.put("nickname", family == null ? "" : family.get("nickname"));
            data.put("avatar", family == null ? "" : family.get("jt_avatar"));
            data.put("income_change", String.format("%.2f", money(earning)));
            data.put("admin_nickname", head == null ? "" : head.get("nickname"));
            return data;
        });
        StandInServer.register("Fwzy_Finance.ListBankcard", req -> StandInServer.STORE.where("bankcards", "user_id", id(req.user())));
        StandInServer.register("Fwzy_Finance.AddBankcard", req -> {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("user_id", id(req.user()));
            card.put("number", req.need("number", "请填写银行卡号"));
            card.put("bankname", req.get("bankname"));
            card.put("realname", req.need("realname", "请填写姓名"));
            card.put("default", req.get("default"));
            return StandInServer.STORE.insert("bankcards", card);
        });
        StandInServer.register("Fwzy_Finance.Tixian", req -> withdraw(req, balance(id(req.user()))));
        StandInServer.register("Fwzy_Finance.ListTixian", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> withdrawal : StandInServer.STORE.where("withdrawals", "user_id", id(req.user()))) {
                rows.add(0, withdrawal(withdrawal));
            }
            return rows;
        });
        StandInServer.register("Fwzy_Finance.GetTiXianDetail", req -> {
            Map<String, Object> withdrawal = StandInServer.STORE.first("withdrawals", "id", req.get("finance_id"), "user_id", id(req.user()));
            if (withdrawal == null) {
                throw new Fail(404, "提现记录不存在");
            }
            return withdrawal(withdrawal);
        });
    }

    /** A withdrawal request to one of the user's cards, within the balance given; pending until approved. */
    static Object withdraw(Req req, double balance) {
        Map<String, Object> user = req.user();
        String userId = id(user);
        if (StandInServer.STORE.first("bankcards", "id", req.get("bankcard_id"), "user_id", userId) == null) {
            throw new Fail(400, "请选择银行卡");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("change"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Fail(400, "请输入正确的提现金额");
        }
        if (amount > balance + 1e-9) {
            throw new Fail(400, "余额不足");
        }
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        withdrawal.put("user_id", userId);
        withdrawal.put("team_id", user.get("team_id"));
        withdrawal.put("bankcard_id", req.get("bankcard_id"));
        withdrawal.put("money", String.format("%.2f", amount));
        withdrawal.put("status", "0");
        withdrawal.put("description", req.get("description"));
        withdrawal.put("create_time", now());
        StandInServer.STORE.insert("withdrawals", withdrawal);
        withdrawal.put("code", "TX" + withdrawal.get("create_time") + withdrawal.get("id"));
        return new HashMap<>();
    }

    /** A send to one audience: a message for each of its users, and one record for the sender's list. */
    private static void notices(String name, final String audience) {
        StandInServer.register(name, req -> {
            Map<String, Object> fwzy = req.user();
            String title = req.need("title", "请填写标题");
            String content = req.need("content", "请填写通知内容");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> team : teams(req)) {
                if (audience.equals("family")) {
                    for (Map<String, Object> family : StandInServer.STORE.where("families", "team_id", team.get("id"))) {
                        users.addAll(StandInServer.STORE.where("users", "role", "C", "jiating_id", family.get("jiating_id")));
                    }
                    continue;
                }
                for (Map<String, Object> user : StandInServer.STORE.where("users", "role", "T", "team_id", team.get("id"))) {
                    boolean lecturer = !Store.text(user.get("js_type")).isEmpty() && !"0".equals(Store.text(user.get("js_type")));
                    if (audience.equals("lecture") ? lecturer
                            : audience.equals("team") ? "0".equals(Store.text(team.get("parent_id"))) && "0".equals(Store.text(user.get("team_sub")))
                            : !"0".equals(Store.text(user.get("gw_type")))) {
                        users.add(user);
                    }
                }
            }
            String time = now();
            for (Map<String, Object> user : users) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("user_id", id(user));
                message.put("from_user_id", id(fwzy));
                message.put("title", title);
                message.put("content", content);
                message.put("ext_data", req.get("ext_data"));
                message.put("is_read", "0");
                message.put("create_time", time);
                StandInServer.STORE.insert("messages", message);
                Relay.push(id(user), "MSG", message);
            }
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("user_id", id(fwzy));
            sent.put("title", title);
            sent.put("content", content);
            sent.put("audience", audience);
            sent.put("num", String.valueOf(users.size()));
            sent.put("create_time", time);
            StandInServer.STORE.insert("sent_messages", sent);
            return new HashMap<>();
        });
    }

    private static String id(Map<String, Object> user) {
        return Store.text(user.get("id"));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The teams under the logged-in commissioner, at any depth. */
    private static List<Map<String, Object>> teams(Req req) {
        return StandInServer.STORE.where("teams", "fwzy_id", id(req.user()));
    }

    /** A team as the advisor lists show it: its head's fields, with the team's id, name, avatar and time. */
    static Map<String, Object> advisor(Map<String, Object> team) {
        Map<String, Object> head = StandInServer.STORE.first("users", "role", "T", "team_id", team.get("id"), "team_sub", "0");
        Map<String, Object> row = head == null ? new LinkedHashMap<>() : Store.without(head, "password", "role");
        row.put("id", team.get("id"));
        row.put("team_name", team.get("team_name"));
        row.put("team_avatar", team.get("team_avatar"));
        row.put("create_time", team.get("create_time"));
        return row;
    }

    /** The commissioner's teams whose head has the field equal to the value (or, for null, set and not "0"). */
    private static List<Map<String, Object>> heads(Req req, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> team : teams(req)) {
            Map<String, Object> row = advisor(team);
            String text = Store.text(row.get(field));
            if (value == null ? !text.isEmpty() && !text.equals("0") : text.equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A team's families; each answers the family's number as its id. */
    static List<Map<String, Object>> families(Object teamId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> family : StandInServer.STORE.where("families", "team_id", teamId)) {
            rows.add(family(family));
        }
        return rows;
    }

    /** A family's row: the family's number as its id, its user's names, mobile and avatar as the user has them now. */
    static Map<String, Object> family(Map<String, Object> family) {
        Map<String, Object> row = new LinkedHashMap<>(family);
        row.put("id", family.get("jiating_id"));
        Map<String, Object> user = StandInServer.STORE.first("users", "id", family.get("user_id"));
        for (String field : new String[]{"nickname", "realname", "mobile", "avatar"}) {
            row.put(field, user.get(field));
        }
        return row;
    }

    private static double money(Map<String, Object> record) {
        return Double.parseDouble(Store.text(record.get("money")));
    }

    /** Earnings less withdrawals (pending ones included). */
    private static double balance(String userId) {
        double sum = 0;
        for (Map<String, Object> earning : StandInServer.STORE.where("earnings", "user_id", userId)) {
            sum += money(earning);
        }
        for (Map<String, Object> withdrawal : StandInServer.STORE.where("withdrawals", "user_id", userId)) {
            sum -= money(withdrawal);
        }
        return sum;
    }

    /** The user's earnings (of one kind, or all for null) in the posted year and month. */
    private static List<Map<String, Object>> month(Req req, String kind) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> earning : StandInServer.STORE.where("earnings", "user_id", id(req.user()))) {
            calendar.setTimeInMillis(Long.parseLong(Store.text(earning.get("create_time"))) * 1000);
            if (String.valueOf(calendar.get(java.util.Calendar.YEAR)).equals(req.get("year"))
                    && String.valueOf(calendar.get(java.util.Calendar.MONTH) + 1).equals(req.get("month"))
                    && (kind == null || kind.equals(earning.get("kind")))) {
                found.add(earning);
            }
        }
        return found;
    }

    /** A withdrawal as the history and detail show it, with its card. */
    static Map<String, Object> withdrawal(Map<String, Object> withdrawal) {
        Map<String, Object> row = new LinkedHashMap<>(withdrawal);
        Map<String, Object> card = StandInServer.STORE.first("bankcards", "id", withdrawal.get("bankcard_id"));
        row.put("change", "-" + withdrawal.get("money"));
        row.put("tx_status", Integer.parseInt(Store.text(withdrawal.get("status"))));
        row.put("res_code", Integer.parseInt(Store.text(withdrawal.get("status"))));
        row.put("bankname", card == null ? "" : card.get("bankname"));
        row.put("number", card == null ? "" : card.get("number"));
        row.put("realname", card == null ? "" : card.get("realname"));
        row.put("nickname", card == null ? "" : card.get("realname"));
        return row;
    }
}

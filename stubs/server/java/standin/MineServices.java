// Stand-in backend (see StandInServer): the family's Mine tab (points, balance, personal info, family settings,
// points history, help, feedback and complaint, the family's advisor team, about).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class MineServices {

    static void install() {
        StandInServer.register("Score.GetScore", new Service() {
            @Override
            public Object answer(Req req) {
                return String.valueOf((long) sum("scores", "change", family(req)));
            }
        });
        StandInServer.register("Jiating_Finance.GetCurrentMoneyByJiatingID", new Service() {
            @Override
            public Object answer(Req req) {
                return sum("finance", "money", family(req));
            }
        });
        StandInServer.register("Jiating_Score.List", new Service() {
            @Override
            public Object answer(Req req) {
                return req.page(StandInServer.STORE.where("scores", "jiating_id", family(req)));
            }
        });
        StandInServer.register("Help.List", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return req.page(StandInServer.STORE.table("helps"));
            }
        });
        StandInServer.register("Jiating_UserInfo.UpdateInfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                for (String field : new String[]{"avatar", "nickname", "realname", "sex", "birthday", "sheng", "shi", "qu"}) {
                    user.put(field, req.get(field));
                }
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Jiating.GetInfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> family = familyRecord(req);
                Map<String, Object> data = new LinkedHashMap<>(family);
                data.put("id", family.get("jiating_id"));
                return data;
            }
        });
        StandInServer.register("Jiating_Jiating.SetInfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> family = familyRecord(req);
                family.put("jt_name", req.need("jt_name", "请填写家庭名称"));
                family.put("jt_avatar", req.get("jt_avatar"));
                return new HashMap<>();
            }
        });
        StandInServer.register("App.FeedBack.Insert", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> feedback = new LinkedHashMap<>();
                feedback.put("user_id", req.user().get("user_id"));
                feedback.put("content", req.need("content", "请填写内容"));
                feedback.put("client", req.get("client"));
                feedback.put("images", req.get("images"));
                return StandInServer.STORE.insert("feedbacks", feedback);
            }
        });
        StandInServer.register("Jiating_Jiating.ComplainMyGuwen", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> family = familyRecord(req);
                if (Store.text(family.get("guwen_id")).isEmpty()) {
                    throw new Fail(400, "您的家庭还没有顾问");
                }
                Map<String, Object> complaint = new LinkedHashMap<>();
                complaint.put("jiating_id", family.get("jiating_id"));
                complaint.put("guwen_id", family.get("guwen_id"));
                complaint.put("reason", req.need("reason", "请填写内容"));
                complaint.put("images", req.get("images"));
                return StandInServer.STORE.insert("complaints", complaint);
            }
        });
        StandInServer.register("Jiating_Jiating.GetFamilyGWTeam", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> family = familyRecord(req);
                Map<String, Object> team = StandInServer.STORE.first("teams", "id", family.get("team_id"));
                Map<String, Object> advisor = StandInServer.STORE.first("users", "id", family.get("guwen_id"));
                if (team == null || advisor == null) {
                    throw new Fail(404, "您的家庭还没有顾问团队");
                }
                Map<String, Object> data = new LinkedHashMap<>(team);
                data.put("gw_type", advisor.get("gw_type"));
                data.put("bing_GW", Store.without(advisor, "password", "role"));
                return data;
            }
        });
        AccountServices.agreement("Banner.getAboutUs", "about");
    }

    /** The jiating_id of the token's family user. */
    static String family(Req req) {
        return Store.text(req.user().get("jiating_id"));
    }

    static Map<String, Object> familyRecord(Req req) {
        Map<String, Object> family = StandInServer.STORE.first("families", "jiating_id", family(req));
        if (family == null) {
            throw new Fail(404, "没有找到家庭");
        }
        return family;
    }

    /** The sum of a number field over a family's records. */
    static double sum(String table, String field, String jiatingId) {
        double total = 0;
        for (Map<String, Object> record : StandInServer.STORE.where(table, "jiating_id", jiatingId)) {
            total += Double.parseDouble(Store.text(record.get(field)));
        }
        return total;
    }
}

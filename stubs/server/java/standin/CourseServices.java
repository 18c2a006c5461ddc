// Stand-in backend (see StandInServer): the family's courses, lectures and activities, signing up and paying
// from the family's balance and points, my courses and their tickets, recharge orders and the balance history.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class CourseServices {

    static void install() {
        StandInServer.register("Jiating_Course.Home", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> data = new HashMap<>();
                for (String kind : new String[]{"jiangzuo", "huodong", "course"}) {
                    data.put(kind, courses(kind));
                }
                return data;
            }
        });
        list("Jiating_Course.ListCourse", "course");
        list("Jiating_Course.ListJiangzuo", "jiangzuo");
        list("Jiating_Course.ListHuodong", "huodong");
        StandInServer.register("Jiating_Course.Get", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> course = course(req.get("id"));
                course.put("views", String.valueOf(number(course.get("views")).intValue() + 1));
                return withCounts(course);
            }
        });
        StandInServer.register("Jiating_Jiating.GetMembersInfo", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> members = new ArrayList<>();
                for (Map<String, Object> member : StandInServer.STORE.where("hometree", "jiating_id", req.user().get("jiating_id"))) {
                    Map<String, Object> item = Store.without(member);
                    item.put("userinfo_id", member.get("id"));
                    members.add(item);
                }
                return members;
            }
        });
        StandInServer.register("Jiating_Finance.GetPayBaseInfo", new Service() {
            @Override
            public Object answer(Req req) {
                Object family = req.user().get("jiating_id");
                Map<String, Object> data = new HashMap<>();
                data.put("money", MineServices.sum("finance", "money", Store.text(family)));
                data.put("score", (int) MineServices.sum("scores", "change", Store.text(family)));
                data.put("scoreToCashRatio", settings().get("scoreToCashRatio"));
                return data;
            }
        });
        StandInServer.register("Jiating_Course.Baoming", new Service() {
            @Override
            public Object answer(Req req) {
                return signUp(req);
            }
        });
        StandInServer.register("Jiating_Course.ListMyJiating", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> signup : StandInServer.STORE.where("signups", "jiating_id", req.user().get("jiating_id"))) {
                    Map<String, Object> item = Store.without(course(Store.text(signup.get("course_id"))));
                    item.put("plan_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(number(item.get("plan_time")).longValue() * 1000)));
                    item.put("ewm", signup.get("code"));
                    item.put("realname", signup.get("realname"));
                    item.put("nickname", signup.get("nickname"));
                    item.put("qiandao_status", signup.get("qiandao"));
                    mine.add(item);
                }
                Collections.reverse(mine);
                return req.page(mine);
            }
        });
        StandInServer.register("Jiating_Finance.GetCashToANBRatio", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> data = new HashMap<>();
                data.put("cashList", settings().get("cashList"));
                data.put("ratio", settings().get("ratio"));
                return data;
            }
        });
        StandInServer.register("Pay.pay", new Service() {
            @Override
            public Object answer(Req req) {
                return order(req);
            }
        });
        StandInServer.register("Jiating_Finance.GetList", new Service() {
            @Override
            public Object answer(Req req) {
                String family = Store.text(req.user().get("jiating_id"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> record : StandInServer.STORE.where("finance", "jiating_id", family)) {
                    Map<String, Object> item = Store.without(record, "money", "note", "type");
                    item.put("opt_type", record.get("type"));
                    item.put("change", Store.text(record.get("money")));
                    item.put("description", record.get("note"));
                    list.add(item);
                }
                Collections.reverse(list);
                Map<String, Object> data = new HashMap<>();
                data.put("current", Store.text(MineServices.sum("finance", "money", family)));
                data.put("list", req.page(list));
                return data;
            }
        });
    }

    private static void list(String name, final String kind) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return req.page(courses(kind));
            }
        });
    }

    private static List<Map<String, Object>> courses(String kind) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> course : StandInServer.STORE.where("courses", "kind", kind)) {
            found.add(withCounts(Store.without(course)));
        }
        return found;
    }

    static Map<String, Object> course(String id) {
        Map<String, Object> course = StandInServer.STORE.first("courses", "id", id);
        if (course == null) {
            throw new Fail(404, "课程不存在");
        }
        return course;
    }

    /** The course with its sign-ups and sign-ins counted. */
    static Map<String, Object> withCounts(Map<String, Object> course) {
        Map<String, Object> item = Store.without(course);
        item.put("baoming_total", String.valueOf(StandInServer.STORE.where("signups", "course_id", course.get("id")).size()));
        item.put("qiandao_total", String.valueOf(StandInServer.STORE.where("signups", "course_id", course.get("id"), "qiandao", "1").size()));
        return item;
    }

    /** Signs the chosen family members up for a course, paid from the balance less the points used. */
    private static Object signUp(Req req) {
        Map<String, Object> user = req.user();
        String family = Store.text(user.get("jiating_id"));
        Map<String, Object> course = course(req.get("course_id"));
        List<Map<String, Object>> members = new ArrayList<>();
        for (String id : req.need("userinfo_ids", "请添加购买课程的成员").split(",")) {
            Map<String, Object> member = StandInServer.STORE.first("hometree", "id", id, "jiating_id", family);
            if (member == null) {
                throw new Fail(400, "家庭成员不存在");
            }
            members.add(member);
        }
        double total = number(course.get("price")) * members.size();
        double ratio = number(settings().get("scoreToCashRatio"));
        int score = req.get("score").isEmpty() ? 0 : Integer.parseInt(req.get("score"));
        if (score > MineServices.sum("scores", "change", family)) {
            throw new Fail(400, "积分不足");
        }
        int used = (int) Math.min(score, Math.ceil(total / ratio));
        double pay = Math.max(0, Math.round((total - used * ratio) * 100) / 100.0);
        if (pay > MineServices.sum("finance", "money", family)) {
            throw new Fail(400, "余额不足，请先充值");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String note = "报名课程：" + course.get("title");
        Map<String, Object> spent = record(family, now, note);
        spent.put("money", -pay);
        spent.put("type", "2");
        spent.put("course_plan_id", course.get("id"));
        StandInServer.STORE.insert("finance", spent);
        // The paid amount is the course team's course earning, under the team's head.
        Map<String, Object> earning = record(family, now, note);
        earning.put("user_id", StandInServer.STORE.first("users", "role", "T", "team_id", course.get("team_id"), "team_sub", "0").get("id"));
        earning.put("team_id", course.get("team_id"));
        earning.put("kind", "course");
        earning.put("is_js", "0");
        earning.put("money", pay);
        earning.put("description", earning.remove("note"));
        earning.put("course_id", course.get("id"));
        StandInServer.STORE.insert("earnings", earning);
        if (used > 0) {
            Map<String, Object> points = record(family, now, note);
            points.put("user_id", user.get("user_id"));
            points.put("change", -used);
            points.put("description", points.remove("note"));
            StandInServer.STORE.insert("scores", points);
        }
        List<Object> codes = new ArrayList<>();
        for (Map<String, Object> member : members) {
            Map<String, Object> signup = record(family, now, note);
            signup.put("course_id", course.get("id"));
            signup.put("user_id", member.get("id"));
            signup.put("realname", Store.text(member.get("realname")).isEmpty() ? member.get("nickname") : member.get("realname"));
            signup.put("nickname", user.get("nickname"));
            signup.put("code", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            signup.put("qiandao", "0");
            codes.add(StandInServer.STORE.insert("signups", signup).get("code"));
        }
        return codes;
    }

    /** A recharge order, kept unpaid, in the form that the chosen way's SDK takes. */
    private static Object order(Req req) {
        Map<String, Object> user = req.user();
        String amount = req.need("total_amount", "请选择充值金额");
        String type = req.get("pay_type");
        if (!type.equals("weixin_pay") && !type.equals("zhifubao_pay")) {
            throw new Fail(400, "请选择支付类型");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> order = record(user.get("jiating_id"), now, "爱能币充值");
        order.put("user_id", user.get("user_id"));
        order.put("pay_type", type);
        order.put("total_amount", amount);
        order.put("anb", Double.parseDouble(amount) * number(settings().get("ratio")));
        order.put("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
        order.put("status", "0");
        StandInServer.STORE.insert("orders", order);
        Map<String, String> fields = new TreeMap<>();
        if (type.equals("weixin_pay")) {
            fields.put("appid", Store.text(settings().get("wx_appid")));
            fields.put("partnerid", Store.text(settings().get("wx_partnerid")));
            fields.put("prepayid", "wx" + order.get("out_trade_no"));
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", now);
            fields.put("package", "Sign=WXPay");
            // The sign here is the uppercase MD5 of the sorted fields alone. WeChat Pay's app
            // payment instead computes its sign with the merchant's API key appended. The prepayid
            // is also made up here from the trade number, where WeChat Pay would return it from
            // its order API.
            fields.put("sign", sign(fields));
            return fields;
        }
        fields.put("app_id", Store.text(settings().get("alipay_appid")));
        fields.put("method", "alipay.trade.app.pay");
        fields.put("timestamp", now);
        fields.put("biz_content", "{\"out_trade_no\":\"" + order.get("out_trade_no") + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"爱能币充值\"}");
        // Alipay signs app payment strings with RSA or RSA2 and expects charset, version and
        // sign_type fields with URL-encoded values. This stub hashes the joined fields with MD5,
        // sends none of those fields and encodes nothing.
        fields.put("sign", sign(fields));
        return query(fields);
    }

    private static String query(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return text.toString();
    }

    private static String sign(Map<String, String> fields) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(query(fields).getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new Fail(500, e.getMessage());
        }
    }

    private static Map<String, Object> record(Object family, String now, String note) {
        Map<String, Object> record = new HashMap<>();
        record.put("jiating_id", family);
        record.put("note", note);
        record.put("create_time", now);
        return record;
    }

    private static Double number(Object value) {
        return Store.text(value).isEmpty() ? 0 : Double.parseDouble(Store.text(value));
    }

    private static Map<String, Object> settings() {
        return StandInServer.STORE.first("pay_settings");
    }
}

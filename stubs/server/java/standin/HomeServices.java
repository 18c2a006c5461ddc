// Stand-in backend (see StandInServer): the family home tab (banners, the promoted ad, news, the reported
// position), course search, the family tree and its members, the member's card and the SMS blessing templates.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class HomeServices {
    private static final Store STORE = StandInServer.STORE;

    static void install() {
        StandInServer.register("Banner.List", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> banner : STORE.table("banners")) {
                    list.add(Store.without(banner, "content"));
                }
                return list;
            }
        });
        StandInServer.register("Banner.Get", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return found(STORE.first("banners", "id", req.get("id")), "没有找到广告");
            }
        });
        StandInServer.register("banner.getHomeAd", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> ad = STORE.first("home_ads", "status", "1");
                if (ad == null) {
                    ad = new HashMap<>();
                    ad.put("status", "0");
                }
                return ad;
            }
        });
        StandInServer.register("News.ListCategory", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return STORE.table("news_categories");
            }
        });
        StandInServer.register("News.List", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> news : STORE.where("news", "category_id", req.need("category_id", "请选择栏目"))) {
                    list.add(Store.without(news, "content"));
                }
                return req.page(list);
            }
        });
        StandInServer.register("News.Get", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return found(STORE.first("news", "id", req.get("id")), "没有找到资讯");
            }
        });
        StandInServer.register("Jiating_User.SetPosition", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                user.put("latitude", req.need("latitude", "没有位置"));
                user.put("longitude", req.need("longitude", "没有位置"));
                user.put("city", req.get("city"));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_Course.SearchCourse", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                String key = req.need("course_name", "请输入课程名称");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> course : STORE.table("courses")) {
                    if (Store.text(course.get("title")).contains(key)) {
                        list.add(course);
                    }
                }
                return req.page(list);
            }
        });
        StandInServer.register("Jiating_UserInfo.ListHometree2", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                return tree(member(user, user.get("userinfo_id")));
            }
        });
        StandInServer.register("Jiating_UserInfo.AddUserinfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> base = member(user, req.get("base_userinfo_id"));
                String relation = req.need("relation", "请选择关系");
                // 创建账号: the member's own log-in, a sub member of the family.
                String mobile = req.get("mobile");
                if (!mobile.isEmpty() && STORE.first("users", "account", mobile) != null) {
                    throw new Fail(400, "该手机号已注册");
                }
                String password = mobile.isEmpty() ? "" : req.need("password", "请输入密码");
                Map<String, Object> added = new LinkedHashMap<>();
                added.put("jiating_id", user.get("jiating_id"));
                added.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                STORE.insert("hometree", save(req, added));
                String own = "f" + added.get("id");
                boolean man = relation.equals("爸爸") || relation.equals("儿子")
                        || relation.equals("伴侣") && !"1".equals(Store.text(base.get("sex")));
                added.put("sex", man ? "1" : "2");
                added.put("spouse", "");
                added.put("parent", "");
                added.put("family", own);
                if (relation.equals("爸爸") || relation.equals("妈妈")) {
                    if (Store.text(base.get("parent")).isEmpty()) {
                        base.put("parent", own);
                    } else {
                        added.put("family", base.get("parent"));
                    }
                } else if (relation.equals("伴侣")) {
                    added.put("spouse", base.get("id"));
                    base.put("spouse", added.get("id"));
                    added.put("family", base.get("family"));
                } else {
                    added.put("parent", base.get("family"));
                }
                if (!mobile.isEmpty()) {
                    Map<String, Object> account = new LinkedHashMap<>();
                    account.put("role", "C");
                    account.put("account", mobile);
                    account.put("mobile", mobile);
                    account.put("username", mobile);
                    account.put("password", password);
                    account.put("nickname", added.get("nickname"));
                    account.put("realname", added.get("nickname"));
                    account.put("sex", added.get("sex"));
                    account.put("avatar", added.get("avatar"));
                    account.put("status", "1");
                    account.put("jiating_id", user.get("jiating_id"));
                    account.put("jiating_sub", "1");
                    account.put("relationship", added.get("chengwei"));
                    account.put("userinfo_id", added.get("id"));
                    STORE.insert("users", account);
                    account.put("user_id", account.get("id"));
                }
                return added;
            }
        });
        StandInServer.register("Jiating_UserInfo.UpdateUserinfo", new Service() {
            @Override
            public Object answer(Req req) {
                return save(req, member(req.user(), req.get("userinfo_id")));
            }
        });
        StandInServer.register("Jiating_UserInfo.UpdateChengwei", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> member = member(req.user(), req.get("userinfo_id"));
                member.put("chengwei", req.need("chengwei", "请输入称谓"));
                return member;
            }
        });
        StandInServer.register("Jiating_UserInfo.DeleteUserinfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> member = member(req.user(), req.get("userinfo_id"));
                STORE.table("hometree").remove(member);
                for (Map<String, Object> spouse : STORE.where("hometree", "spouse", member.get("id"))) {
                    spouse.put("spouse", "");
                }
                return new HashMap<>();
            }
        });
        StandInServer.register("Hometree.CreateHometree", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> member = found(STORE.first("users", "user_id", req.get("user_id"),
                        "jiating_id", user.get("jiating_id")), "没有找到家庭成员");
                for (String field : new String[]{"realname", "relationship", "sex", "is_married", "birthday", "mobile",
                        "account", "password", "avatar", "photo_one", "photo_two", "photo_three", "hastpl", "msgtpl_id"}) {
                    if (!req.get(field).isEmpty()) {
                        member.put(field, req.get(field));
                    }
                }
                return Store.without(member, "password", "role");
            }
        });
        StandInServer.register("Hometree.Page", HomeServices::page);
        StandInServer.register("BlessMessage.GetMessages", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return STORE.table("bless_messages");
            }
        });
    }

    private static Map<String, Object> found(Map<String, Object> record, String message) {
        if (record == null) {
            throw new Fail(404, message);
        }
        return record;
    }

    /** A member of the user's family tree. */
    private static Map<String, Object> member(Map<String, Object> user, Object id) {
        return found(STORE.first("hometree", "id", id, "jiating_id", user.get("jiating_id")), "没有找到家庭成员");
    }

    /**
     * The tree as the app draws it, from the given member outwards, each member after a relative: spouses
     * share `family`, a child's `parent` is its parents' `family`, and `child` lists the children's ids.
     */
    static List<Map<String, Object>> tree(Map<String, Object> me) {
        List<Map<String, Object>> members = new ArrayList<>();
        members.add(me);
        for (int i = 0; i < members.size(); i++) {
            Map<String, Object> member = members.get(i);
            List<Map<String, Object>> near = STORE.where("hometree", "jiating_id", me.get("jiating_id"), "id", member.get("spouse"));
            if (!Store.text(member.get("parent")).isEmpty()) {
                near.addAll(STORE.where("hometree", "jiating_id", me.get("jiating_id"), "family", member.get("parent")));
            }
            near.addAll(STORE.where("hometree", "jiating_id", me.get("jiating_id"), "parent", member.get("family")));
            for (Map<String, Object> relative : near) {
                if (!members.contains(relative)) {
                    members.add(relative);
                }
            }
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (Map<String, Object> member : members) {
            List<Long> children = new ArrayList<>();
            for (Map<String, Object> child : STORE.where("hometree", "jiating_id", me.get("jiating_id"), "parent", member.get("family"))) {
                children.add(Long.parseLong(Store.text(child.get("id"))));
            }
            Map<String, Object> node = Store.without(member, "jiating_id");
            node.put("child", children);
            nodes.add(node);
        }
        return nodes;
    }

    /** The read-only tree page (CheckFamilyTreeActivity): each member of the token's tree, title and name, in a table. */
    static String page(Req req) {
        Map<String, Object> user = req.user();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
        for (Map<String, Object> member : tree(member(user, user.get("userinfo_id")))) {
            html.append("<tr><td>").append(cell(member.get("chengwei"))).append("</td><td>").append(cell(member.get("nickname"))).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String cell(Object text) {
        return Store.text(text).replace("&", "&amp;").replace("<", "&lt;");
    }

    /** Keeps a member's details as the tree's edit dialog posts them. */
    private static Map<String, Object> save(Req req, Map<String, Object> member) {
        member.put("nickname", req.need("nickname", "请设置昵称"));
        member.put("chengwei", req.need("chengwei", "请设置称谓"));
        for (String field : new String[]{"birthday", "mobile", "avatar", "photo_one", "photo_two", "photo_three"}) {
            member.put(field, req.get(field));
        }
        String[] addr = (req.get("addr") + ",,").split(",", -1);
        member.put("sheng", addr[0]);
        member.put("shi", addr[1]);
        member.put("qu", addr[2]);
        return member;
    }
}

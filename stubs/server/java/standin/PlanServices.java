// Stand-in backend (see StandInServer): the family's albums and their photos, happiness plans made for family
// members and friends, and the plan templates.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class PlanServices {
    private static final Store STORE = StandInServer.STORE;

    static void install() {
        StandInServer.register("Jiating_Ablum.List", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> album : STORE.where("albums", "jiating_id", req.user().get("jiating_id"))) {
                    List<String> pics = new ArrayList<>();
                    for (Map<String, Object> photo : STORE.where("photos", "ablum_id", album.get("id"))) {
                        pics.add(Store.text(photo.get("url")));
                    }
                    Map<String, Object> item = Store.without(album, "jiating_id");
                    item.put("count", String.valueOf(pics.size()));
                    item.put("pics", pics);
                    list.add(item);
                }
                return list;
            }
        });
        StandInServer.register("Jiating_Ablum.ListCover", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return STORE.table("covers");
            }
        });
        StandInServer.register("Jiating_Ablum.Create", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("jiating_id", user.get("jiating_id"));
                album.put("user_id", user.get("user_id"));
                saveAlbum(req, album);
                return STORE.insert("albums", album);
            }
        });
        StandInServer.register("Jiating_Ablum.Update", new Service() {
            @Override
            public Object answer(Req req) {
                return saveAlbum(req, album(req, req.get("id")));
            }
        });
        StandInServer.register("Jiating_Ablum.Delete", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> album = album(req, req.get("id"));
                STORE.table("albums").remove(album);
                STORE.table("photos").removeAll(STORE.where("photos", "ablum_id", album.get("id")));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_AblumPhoto.List", new Service() {
            @Override
            public Object answer(Req req) {
                return STORE.where("photos", "ablum_id", album(req, req.get("ablum_id")).get("id"));
            }
        });
        StandInServer.register("Jiating_AblumPhoto.Upload", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> album = album(req, req.get("ablum_id"));
                List<Map<String, Object>> photos = new ArrayList<>();
                try {
                    for (Map<String, Object> kept : StandInServer.keepUploads(req)) {
                        Map<String, Object> photo = new LinkedHashMap<>();
                        photo.put("ablum_id", album.get("id"));
                        photo.put("url", kept.get("url"));
                        photos.add(STORE.insert("photos", photo));
                    }
                } catch (IOException e) {
                    throw new Fail(500, e.getMessage());
                }
                return photos;
            }
        });
        StandInServer.register("Jiating_AblumPhoto.DeleteBatch", new Service() {
            @Override
            public Object answer(Req req) {
                List<String> ids = Arrays.asList(req.need("ids", "请选择需要删除的照片").split(","));
                List<Map<String, Object>> gone = new ArrayList<>();
                for (Map<String, Object> photo : STORE.table("photos")) {
                    if (ids.contains(Store.text(photo.get("id")))) {
                        album(req, Store.text(photo.get("ablum_id")));
                        gone.add(photo);
                    }
                }
                STORE.table("photos").removeAll(gone);
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_XfPlan.GetXFPlansByCreatorUserId", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> member : members(user, req.get("type"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userinfo_id", member.get("id"));
                    item.put("to_user_id", member.get("user_id"));
                    item.put("nickname", member.get("nickname"));
                    item.put("realname", member.get("realname"));
                    item.put("avatar", member.get("avatar"));
                    item.put("plans", STORE.where("plans", "user_id", user.get("user_id"), "to_user_id", member.get("user_id")));
                    list.add(item);
                }
                return list;
            }
        });
        StandInServer.register("Jiating_XfPlan.GetXFPlansByUserId", new Service() {
            @Override
            public Object answer(Req req) {
                return STORE.where("plans", "user_id", req.user().get("user_id"), "to_user_id", req.get("user_id"));
            }
        });
        StandInServer.register("Jiating_XfPlan.AddXFPlan", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                String to = req.need("userinfo_id", "请选择成员");
                if (!members(user, "1").contains(STORE.first("users", "id", to)) && !members(user, "2").contains(STORE.first("users", "id", to))) {
                    throw new Fail(404, "成员不存在");
                }
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("user_id", user.get("user_id"));
                plan.put("to_user_id", to);
                plan.put("plan_time", req.need("plan_time", "请选择生效时间"));
                plan.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                savePlan(req, plan);
                return STORE.insert("plans", plan);
            }
        });
        StandInServer.register("Jiating_XfPlan.UpdateXFPlan", new Service() {
            @Override
            public Object answer(Req req) {
                return savePlan(req, plan(req));
            }
        });
        StandInServer.register("Jiating_XfPlan.DeleteXFPlan", new Service() {
            @Override
            public Object answer(Req req) {
                STORE.table("plans").remove(plan(req));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_XfInfo.GetXFInfos", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return STORE.table("xfinfos");
            }
        });
    }

    /** An album of the token's family; 404 for another's. */
    private static Map<String, Object> album(Req req, String id) {
        Map<String, Object> album = STORE.first("albums", "id", id, "jiating_id", req.user().get("jiating_id"));
        if (album == null) {
            throw new Fail(404, "相册不存在");
        }
        return album;
    }

    private static Map<String, Object> saveAlbum(Req req, Map<String, Object> album) {
        album.put("title", req.need("title", "相册名称不能为空"));
        album.put("auth_type", req.get("auth_type").isEmpty() ? "1" : req.get("auth_type"));
        album.put("cover", req.get("cover"));
        return album;
    }

    /** The user's family members (type 1) or friends (type 2), as users. */
    private static List<Map<String, Object>> members(Map<String, Object> user, String type) {
        List<Map<String, Object>> members = new ArrayList<>();
        if ("2".equals(type)) {
            for (Map<String, Object> friend : STORE.where("friends", "user_id", user.get("user_id"))) {
                members.addAll(STORE.where("users", "id", friend.get("friend_id")));
            }
        } else {
            for (Map<String, Object> member : STORE.where("users", "role", "C", "jiating_id", user.get("jiating_id"))) {
                if (member != user) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /** A plan that the token's user made; 404 for another's. */
    private static Map<String, Object> plan(Req req) {
        Map<String, Object> plan = STORE.first("plans", "id", req.get("id"), "user_id", req.user().get("user_id"));
        if (plan == null) {
            throw new Fail(404, "计划不存在");
        }
        return plan;
    }

    private static Map<String, Object> savePlan(Req req, Map<String, Object> plan) {
        plan.put("title", req.need("title", "请填写计划名称"));
        plan.put("content", req.need("content", "请填写计划内容"));
        plan.put("remind_time", req.need("remind_time", "请选择提醒时间"));
        plan.put("plan_time", req.get("plan_time"));
        return plan;
    }
}

// Stand-in backend (see StandInServer): the account services of the three roles (log-in, SMS codes,
// registration, password reset and change, profile completion, uploads, agreements, socket log-in).
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class AccountServices {
    private static final Random RANDOM = new Random();

    static void install() {
        login("Jiating_User.Login", "C");
        login("Team_User.Login", "T");
        login("Fwzy_Fwzy.Login", "F");
        updatePassword("Jiating_User.UpdatePassword");
        updatePassword("Team_User.UpdatePassword");
        updatePassword("Fwzy_Fwzy.UpdatePassword");
        sms("Jiating_User.SendRegisterSms", false);
        sms("Jiating_User.SendForgetSms", true);
        StandInServer.register("Jiating_User.Register", new Service() {
            @Override
            public Object answer(Req req) {
                String mobile = req.need("mobile", "请输入手机号");
                checkSms(req, mobile);
                if (StandInServer.STORE.first("users", "account", mobile) != null) {
                    throw new Fail(400, "该手机号已注册");
                }
                // An advisor's invite code puts the new family under the advisor's team.
                Map<String, Object> inviter = StandInServer.STORE.first("users", "role", "T", "invitecode", req.need("invitecode", "请填写邀请码"));
                if (inviter == null) {
                    throw new Fail(400, "邀请码不存在");
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("role", "C");
                user.put("account", mobile);
                user.put("mobile", mobile);
                user.put("password", req.need("password", "请输入密码"));
                user.put("status", "0");
                user.put("jiating_sub", "0");
                user.put("invitecode", req.get("invitecode"));
                StandInServer.STORE.insert("users", user);
                user.put("user_id", user.get("id"));
                user.put("jiating_id", String.valueOf(100000 + Long.parseLong(user.get("id").toString())));
                Map<String, Object> family = new LinkedHashMap<>();
                family.put("jiating_id", user.get("jiating_id"));
                family.put("team_id", inviter.get("team_id"));
                family.put("guwen_id", inviter.get("id"));
                family.put("user_id", user.get("id"));
                family.put("mobile", mobile);
                family.put("jt_level", "1");
                family.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                StandInServer.STORE.insert("families", family);
                Map<String, Object> data = new HashMap<>();
                data.put("jiating_id", user.get("jiating_id"));
                return data;
            }
        });
        StandInServer.register("Jiating_User.ForgetPassword", new Service() {
            @Override
            public Object answer(Req req) {
                String mobile = req.need("mobile", "请输入手机号");
                checkSms(req, mobile);
                Map<String, Object> user = StandInServer.STORE.first("users", "role", "C", "mobile", mobile);
                if (user == null) {
                    throw new Fail(400, "该手机号未注册");
                }
                user.put("password", req.need("password", "请输入密码"));
                return new HashMap<>();
            }
        });
        StandInServer.register("Jiating_UserInfo.CompleteInfo", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                for (String field : new String[]{"realname", "sex", "is_married", "sheng", "shi", "qu", "birthday",
                        "nickname", "avatar", "photo_one", "photo_two", "photo_three"}) {
                    user.put(field, req.get(field));
                }
                user.put("status", "1");
                return new HashMap<>();
            }
        });
        StandInServer.register("Upload.Image", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                try {
                    return StandInServer.keepUploads(req);
                } catch (IOException e) {
                    throw new Fail(500, e.getMessage());
                }
            }
        });
        agreement("Jiating_User.GetRegAgreement", "reg");
        agreement("Banner.getPayAgreement", "pay");
        StandInServer.register("App.SocketMSG.Login", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> data = new HashMap<>();
                data.put("status", Relay.bind(req.get("client_id"), Store.text(user.get("user_id"))) ? "success" : "连接不存在");
                return data;
            }
        });
    }

    private static void login(String name, final String role) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                String account = req.need("account", "请输入用户帐号");
                Map<String, Object> user = StandInServer.STORE.first("users", "role", role, "account", account);
                if (user == null || !Store.text(user.get("password")).equals(req.get("password"))) {
                    throw new Fail(400, "帐号或密码错误");
                }
                Map<String, Object> data = Store.without(user, "password", "role");
                Map<String, Object> family = StandInServer.STORE.first("families", "jiating_id", user.get("jiating_id"));
                if (family != null) {
                    data.put("jt_name", family.get("jt_name"));
                    data.put("jt_avatar", family.get("jt_avatar"));
                }
                data.put("token", StandInServer.STORE.login(user));
                return data;
            }
        });
    }

    private static void updatePassword(String name) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                if (!Store.text(user.get("password")).equals(req.get("old_password"))) {
                    throw new Fail(400, "原密码错误");
                }
                String newPassword = req.need("new_password", "请输入新密码");
                if (!newPassword.equals(req.get("re_password"))) {
                    throw new Fail(400, "两次输入的密码不一致");
                }
                user.put("password", newPassword);
                return new HashMap<>();
            }
        });
    }

    private static void sms(String name, final boolean registered) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                String mobile = req.need("mobile", "请输入手机号");
                if (registered != (StandInServer.STORE.first("users", "role", "C", "mobile", mobile) != null)) {
                    throw new Fail(400, registered ? "该手机号未注册" : "该手机号已注册");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                StandInServer.STORE.smsCodes.put(mobile, code);
                Map<String, Object> data = new HashMap<>();
                data.put("smscode", Long.parseLong(code));
                return data;
            }
        });
    }

    private static void checkSms(Req req, String mobile) {
        String code = StandInServer.STORE.smsCodes.get(mobile);
        if (code == null || !code.equals(req.get("smscode"))) {
            throw new Fail(400, "验证码错误");
        }
    }

    static void agreement(String name, final String kind) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> found = StandInServer.STORE.first("agreements", "kind", kind);
                if (found == null) {
                    throw new Fail(404, "没有找到协议");
                }
                return found;
            }
        });
    }
}

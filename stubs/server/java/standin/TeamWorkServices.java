// Stand-in backend (see StandInServer): the team's work (course sign-in, invite code, earnings and withdrawals).
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class TeamWorkServices {

    static void install() {
        StandInServer.register("Team_Team.getInvitecode", new Service() {
            @Override
            public Object answer(Req req) {
                return Store.text(req.user().get("invitecode"));
            }
        });
        StandInServer.register("Team_Finance.GetCurrentMoneyByTeamID", new Service() {
            @Override
            public Object answer(Req req) {
                return balance(team(req));
            }
        });
        StandInServer.register("Team_Finance.GetTeamFinanceSumByMonth", new Service() {
            @Override
            public Object answer(Req req) {
                double sum = 0;
                for (Map<String, Object> earning : inMonth(req, StandInServer.STORE.where("earnings", "team_id", team(req)))) {
                    sum += money(earning.get("money"));
                }
                return sum;
            }
        });
        signIn();
        memberSums("Team_Finance.GetTeamMemberCourseFinanceSumByMonth", "course");
        memberSums("Team_Finance.GetTeamMemberQuestionFinanceSumByMonth", "question");
        StandInServer.register("Team_Finance.ListBankcard", new Service() {
            @Override
            public Object answer(Req req) {
                return StandInServer.STORE.where("bankcards", "user_id", req.user().get("user_id"));
            }
        });
        StandInServer.register("Team_Finance.Tixian", new Service() {
            @Override
            public Object answer(Req req) {
                return FwzyServices.withdraw(req, balance(team(req)));
            }
        });
        StandInServer.register("Team_Finance.ListTixian", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> withdrawal : req.page(StandInServer.STORE.where("withdrawals", "team_id", team(req)))) {
                    list.add(FwzyServices.withdrawal(withdrawal));
                }
                return list;
            }
        });
        StandInServer.register("Team_Finance.GetTiXianDetail", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> withdrawal = StandInServer.STORE.first("withdrawals", "id", req.get("finance_id"), "team_id", team(req));
                if (withdrawal == null) {
                    throw new Fail(404, "没有找到提现记录");
                }
                return FwzyServices.withdrawal(withdrawal);
            }
        });
    }

    /** The team's courses and their sign-ins: the scanner reads a family's entrance ticket (the sign-up's code). */
    private static void signIn() {
        StandInServer.register("Team_Course.ListCourse", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> course : StandInServer.STORE.where("courses", "team_id", team(req))) {
                    list.add(CourseServices.withCounts(course));
                }
                return list;
            }
        });
        StandInServer.register("Team_Course.Get", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                return CourseServices.withCounts(CourseServices.course(req.get("id")));
            }
        });
        StandInServer.register("Team_Course.ListQiandao", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> signup : req.page(StandInServer.STORE.where("signups", "course_id", req.get("course_id"), "qiandao", "1"))) {
                    Map<String, Object> parent = StandInServer.STORE.first("users", "jiating_id", signup.get("jiating_id"), "jiating_sub", "0");
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("nickname", signup.get("nickname"));
                    member.put("mobile", parent == null ? "" : parent.get("mobile"));
                    member.put("create_time", signup.get("qiandao_time"));
                    list.add(member);
                }
                return list;
            }
        });
        StandInServer.register("Team_Course.Qiandao", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> course = CourseServices.course(req.get("course_id"));
                if (!team(req).equals(Store.text(course.get("team_id")))) {
                    throw new Fail(403, "不是本团队的课程");
                }
                Map<String, Object> signup = StandInServer.STORE.first("signups", "course_id", course.get("id"), "code", req.get("ewm"));
                if (signup == null) {
                    throw new Fail(400, "该二维码没有报名此课程");
                }
                signup.put("qiandao", "1");
                signup.put("qiandao_time", String.valueOf(System.currentTimeMillis() / 1000));
                return new LinkedHashMap<>();
            }
        });
    }

    /** The month sums of the team's members for one kind of earning, lecturers' (is_js 1) or the others'. */
    private static void memberSums(String name, final String kind) {
        StandInServer.register(name, new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Map<String, Object>> members = new LinkedHashMap<>();
                double current = 0;
                for (Map<String, Object> earning : inMonth(req, StandInServer.STORE.where("earnings", "team_id", team(req),
                        "kind", kind, "is_js", req.get("is_js")))) {
                    Map<String, Object> member = members.get(Store.text(earning.get("user_id")));
                    if (member == null) {
                        member = new LinkedHashMap<>();
                        Map<String, Object> user = StandInServer.STORE.first("users", "id", earning.get("user_id"));
                        member.put("nickname", user == null ? "" : user.get("nickname"));
                        member.put("num", 0);
                        member.put("income", 0.0);
                        members.put(Store.text(earning.get("user_id")), member);
                    }
                    member.put("num", (Integer) member.get("num") + 1);
                    member.put("income", (Double) member.get("income") + money(earning.get("money")));
                    current += money(earning.get("money"));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("current", current);
                data.put("list", new ArrayList<>(members.values()));
                return data;
            }
        });
    }

    private static String team(Req req) {
        return Store.text(req.user().get("team_id"));
    }

    private static double money(Object value) {
        return Double.parseDouble(Store.text(value));
    }

    /** The team's earnings less what it has withdrawn or asked to withdraw. */
    private static double balance(String teamId) {
        double balance = 0;
        for (Map<String, Object> earning : StandInServer.STORE.where("earnings", "team_id", teamId)) {
            balance += money(earning.get("money"));
        }
        for (Map<String, Object> withdrawal : StandInServer.STORE.where("withdrawals", "team_id", teamId)) {
            balance -= money(withdrawal.get("money"));
        }
        return balance;
    }

    /** The records made in the posted year and month. */
    private static List<Map<String, Object>> inMonth(Req req, List<Map<String, Object>> records) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records) {
            LocalDate day = Instant.ofEpochSecond(Long.parseLong(Store.text(record.get("create_time"))))
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            if (String.valueOf(day.getYear()).equals(req.get("year")) && String.valueOf(day.getMonthValue()).equals(req.get("month"))) {
                found.add(record);
            }
        }
        return found;
    }
}

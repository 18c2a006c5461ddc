// Stand-in backend (see StandInServer): the team's work (invite code, earnings and withdrawals).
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

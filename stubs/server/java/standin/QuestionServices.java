// Stand-in backend (see StandInServer): questions to consultants (asking, my and followed questions, the
// detail with its answers, views, follows, accepting an answer), the consultants (lists, follows, pages) and their
// question hall (new questions, those addressed to them, those they answered, answering).
// A consultant is a team user with js_type "1", named by its team_id as the app names it (zxs_team_id, team_ids).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.StandInServer.Service;

class QuestionServices {

    static void install() {
        StandInServer.register("Team_User.GetZXSsLevelDesc", new Service() {
            @Override
            public Object answer(Req req) {
                List<Map<String, Object>> found = consultants(req.user(), "1");
                return found.subList(0, Math.min(found.size(), Integer.parseInt(req.get("num").isEmpty() ? "20" : req.get("num"))));
            }
        });
        StandInServer.register("Jiating_Team.ListZXS", new Service() {
            @Override
            public Object answer(Req req) {
                return req.page(consultants(req.user(), req.get("type")));
            }
        });
        StandInServer.register("Team_ZXSFollow.FollowZXS", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                String teamId = req.need("zxs_team_id", "请选择咨询师");
                if (StandInServer.STORE.first("users", "role", "T", "js_type", "1", "team_id", teamId) == null) {
                    throw new Fail(404, "没有找到咨询师");
                }
                return toggle("zxs_follows", "zxs_team_id", teamId, user, 1, 0);
            }
        });
        StandInServer.register("Team_ZXSFollow.GetUserFollowedZXSs", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> follow : StandInServer.STORE.where("zxs_follows", "user_id", user.get("id"))) {
                    found.add(consultant(StandInServer.STORE.first("users", "role", "T", "js_type", "1", "team_id", follow.get("zxs_team_id")), user));
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.AddQuestion", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> question = new LinkedHashMap<>();
                question.put("user_id", user.get("id"));
                question.put("jiating_id", user.get("jiating_id"));
                question.put("title", req.need("title", "请填写问题标题"));
                question.put("content", req.need("content", "请填写问题描述内容"));
                question.put("type", req.need("question_type", "请选择提问类型"));
                question.put("answer_auth", req.need("answer_auth", "请选择回答问题的权限"));
                question.put("zxs_id", req.get("team_ids"));
                double reward = Double.parseDouble(req.need("price", "请选择悬赏的爱能币"));
                if (reward > MineServices.sum("finance", "money", Store.text(user.get("jiating_id")))) {
                    throw new Fail(400, "余额不足");
                }
                question.put("reward", req.get("price"));
                question.put("is_anonymous", req.get("is_anonymous"));
                question.put("status", "0");
                question.put("view_count", "0");
                question.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                StandInServer.STORE.insert("questions", question);
                for (String teamId : req.get("team_ids").split(",")) {
                    for (Map<String, Object> zxs : StandInServer.STORE.where("users", "role", "T", "js_type", "1", "team_id", teamId)) {
                        Relay.push(zxs.get("id"), "question", question);
                    }
                }
                Map<String, Object> held = new LinkedHashMap<>();
                held.put("jiating_id", user.get("jiating_id"));
                held.put("money", -reward);
                held.put("type", "2");
                held.put("note", "提问悬赏：" + question.get("title"));
                held.put("create_time", question.get("create_time"));
                StandInServer.STORE.insert("finance", held);
                Map<String, Object> data = new HashMap<>();
                data.put("question_id", question.get("id"));
                return data;
            }
        });
        StandInServer.register("Question_Question.ListMyQuestionByType", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> question : newestFirst(StandInServer.STORE.where("questions", "user_id", user.get("id"), "type", req.get("type")))) {
                    Map<String, Object> item = question(question, user);
                    item.put("id", question.get("user_id"));
                    found.add(item);
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.ListMyFollowQuestion", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> follow : StandInServer.STORE.where("question_follows", "user_id", user.get("id"))) {
                    found.add(question(StandInServer.STORE.first("questions", "id", follow.get("question_id")), user));
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.Detail", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> question = find(req.get("question_id"));
                List<Map<String, Object>> answers = new ArrayList<>();
                for (Map<String, Object> answer : StandInServer.STORE.where("answers", "question_id", question.get("id"))) {
                    answers.add(QuestionServices.answer(answer));
                }
                Map<String, Object> data = new HashMap<>();
                data.put("question", question(question, user));
                data.put("answers", req.page(answers));
                return data;
            }
        });
        StandInServer.register("Question_Question.IncViewByOne", new Service() {
            @Override
            public Object answer(Req req) {
                req.user();
                Map<String, Object> question = find(req.get("question_id"));
                question.put("view_count", String.valueOf(Long.parseLong(Store.text(question.get("view_count"))) + 1));
                Map<String, Object> data = new HashMap<>();
                data.put("views", question.get("view_count"));
                return data;
            }
        });
        StandInServer.register("Question_Question.FollowQuestion", new Service() {
            @Override
            public Object answer(Req req) {
                return toggle("question_follows", "question_id", find(req.get("question_id")).get("id"), req.user(), 0, 1);
            }
        });
        StandInServer.register("Question_Question.Accept", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> question = find(req.get("question_id"));
                if (!Store.text(question.get("user_id")).equals(Store.text(user.get("id")))) {
                    throw new Fail(400, "只能采纳自己的问题");
                }
                if (accepted(question) != null) {
                    throw new Fail(400, "该问题已采纳");
                }
                Map<String, Object> answer = StandInServer.STORE.first("answers", "id", req.get("answer_id"), "question_id", question.get("id"));
                if (answer == null) {
                    throw new Fail(404, "没有找到回答");
                }
                answer.put("is_accept", "1");
                question.put("status", "1");
                Map<String, Object> earning = new LinkedHashMap<>();
                earning.put("user_id", answer.get("user_id"));
                earning.put("team_id", StandInServer.STORE.first("users", "id", answer.get("user_id")).get("team_id"));
                earning.put("jiating_id", question.get("jiating_id"));
                earning.put("kind", "question");
                earning.put("is_js", "1");
                earning.put("money", question.get("reward"));
                earning.put("description", "家庭咨询问题悬赏");
                earning.put("question_id", question.get("id"));
                earning.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                StandInServer.STORE.insert("earnings", earning);
                Map<String, Object> data = new HashMap<>();
                data.put("status", "success");
                return data;
            }
        });
        StandInServer.register("Question_Question.ListZXSAcceptQuestions", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> user = req.user();
                Map<String, Object> zxs = StandInServer.STORE.first("users", "role", "T", "js_type", "1", "team_id", req.get("team_id"));
                if (zxs == null) {
                    throw new Fail(404, "没有找到咨询师");
                }
                Map<String, Object> team = consultant(zxs, user);
                team.put("follow_num", team.get("gz_num"));
                team.put("isFollow", team.get("is_gz"));
                team.put("answer_num", String.valueOf(StandInServer.STORE.where("answers", "user_id", zxs.get("id")).size()));
                List<Map<String, Object>> questions = new ArrayList<>();
                for (Map<String, Object> answer : StandInServer.STORE.where("answers", "user_id", zxs.get("id"), "is_accept", "1")) {
                    Map<String, Object> question = question(find(Store.text(answer.get("question_id"))), user);
                    question.put("ask_user_nickname", question.get("nickname"));
                    question.put("ask_user_avatar", question.get("avatar"));
                    questions.add(question);
                }
                List<Map<String, Object>> courses = StandInServer.STORE.where("courses", "team_id", zxs.get("team_id"));
                Map<String, Object> data = new HashMap<>();
                data.put("team", team);
                data.put("questions", req.page(questions));
                data.put("recommendCourses", courses.subList(0, Math.min(courses.size(), Integer.parseInt(req.get("c_num").isEmpty() ? "10" : req.get("c_num")))));
                return data;
            }
        });
        StandInServer.register("Question_Question.ZXSGetQuestions", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> zxs = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> question : newestFirst(StandInServer.STORE.where("questions"))) {
                    // answer_auth 2 (我欣赏的咨询师): only the consultants that the asker follows.
                    if ("2".equals(Store.text(question.get("answer_auth")))
                            ? StandInServer.STORE.first("zxs_follows", "user_id", question.get("user_id"), "zxs_team_id", zxs.get("team_id")) != null
                            : Store.text(question.get("zxs_id")).isEmpty() || addressed(question, zxs)) {
                        found.add(hall(question, zxs));
                    }
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.ZXSGetMyQuestions", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> zxs = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> question : newestFirst(StandInServer.STORE.where("questions"))) {
                    boolean answered = StandInServer.STORE.first("answers", "question_id", question.get("id"), "user_id", zxs.get("id")) != null;
                    if (addressed(question, zxs) && req.get("is_answered").equals(answered ? "1" : "0")) {
                        found.add(hall(question, zxs));
                    }
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.ZXSGetAnsweredQuestions", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> zxs = req.user();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> answer : newestFirst(StandInServer.STORE.where("answers", "user_id", zxs.get("id"), "is_accept", req.get("is_accept")))) {
                    found.add(hall(find(Store.text(answer.get("question_id"))), zxs));
                }
                return req.page(found);
            }
        });
        StandInServer.register("Question_Question.AnswerQuestion", new Service() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> zxs = req.user();
                if (!"1".equals(Store.text(zxs.get("js_type")))) {
                    throw new Fail(400, "只有咨询师可以回答问题");
                }
                Map<String, Object> question = find(req.get("q_id"));
                String content = req.need("content", "回答内容不能为哦");
                if (accepted(question) != null) {
                    throw new Fail(400, "该问题已采纳");
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("question_id", question.get("id"));
                answer.put("user_id", zxs.get("id"));
                answer.put("content", content);
                answer.put("is_accept", "0");
                answer.put("create_time", String.valueOf(java.time.Instant.now().getEpochSecond()));
                StandInServer.STORE.insert("answers", answer);
                Relay.push(question.get("user_id"), "answer", answer);
                Map<String, Object> data = new HashMap<>();
                data.put("status", "success");
                return data;
            }
        });
    }

    /** Whether the question asked for the consultant (zxs_id holds the chosen consultants' team ids). */
    private static boolean addressed(Map<String, Object> question, Map<String, Object> zxs) {
        return java.util.Arrays.asList(Store.text(question.get("zxs_id")).split(",")).contains(Store.text(zxs.get("team_id")));
    }

    /** A question as the hall's lists read it, with its asker under the ask_ names. */
    private static Map<String, Object> hall(Map<String, Object> question, Map<String, Object> zxs) {
        Map<String, Object> item = question(question, zxs);
        item.put("ask_user_id", question.get("user_id"));
        item.put("ask_nickname", item.get("nickname"));
        item.put("ask_avatar", item.get("avatar"));
        return item;
    }

    /** The consultants, by level (type 1), by followers (type 2) or as stored. */
    private static List<Map<String, Object>> consultants(Map<String, Object> user, String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> zxs : StandInServer.STORE.where("users", "role", "T", "js_type", "1")) {
            found.add(consultant(zxs, user));
        }
        if (type.equals("1") || type.equals("2")) {
            final String key = type.equals("1") ? "js_level" : "gz_num";
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare(Long.parseLong(Store.text(b.get(key))), Long.parseLong(Store.text(a.get(key))));
                }
            });
        }
        return found;
    }

    /** A consultant as the app's LecturerBean reads it; is_gz tells whether the user follows it. */
    private static Map<String, Object> consultant(Map<String, Object> zxs, Map<String, Object> user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", zxs.get("team_id"));
        item.put("team_id", zxs.get("team_id"));
        item.put("user_id", zxs.get("id"));
        item.put("team_name", zxs.get("team_name"));
        item.put("team_avatar", zxs.get("team_avatar"));
        item.put("team_intro", zxs.get("team_intro"));
        item.put("js_level", zxs.get("js_level"));
        item.put("js_type", zxs.get("js_type"));
        item.put("gz_num", String.valueOf(StandInServer.STORE.where("zxs_follows", "zxs_team_id", zxs.get("team_id")).size()));
        item.put("is_gz", StandInServer.STORE.first("zxs_follows", "zxs_team_id", zxs.get("team_id"), "user_id", user.get("id")) == null ? "0" : "1");
        return item;
    }

    /** A question as the app's question beans read it, with its asker and the consultant whose answer it accepted. */
    static Map<String, Object> question(Map<String, Object> question, Map<String, Object> user) {
        Map<String, Object> asker = StandInServer.STORE.first("users", "id", question.get("user_id"));
        Map<String, Object> accepted = accepted(question);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", question.get("id"));
        item.put("q_id", question.get("id"));
        item.put("user_id", question.get("user_id"));
        item.put("title", question.get("title"));
        item.put("q_title", question.get("title"));
        item.put("q_content", question.get("content"));
        item.put("content", question.get("content"));
        item.put("type", question.get("type"));
        item.put("price", question.get("reward"));
        item.put("q_price", question.get("reward"));
        item.put("views", question.get("view_count"));
        item.put("q_views", question.get("view_count"));
        item.put("answer_num", String.valueOf(StandInServer.STORE.where("answers", "question_id", question.get("id")).size()));
        item.put("is_anonymous", question.get("is_anonymous"));
        item.put("create_time", question.get("create_time"));
        // An anonymous question shows others "匿名" and no avatar instead of its asker.
        boolean hidden = "1".equals(Store.text(question.get("is_anonymous"))) && !Store.text(question.get("user_id")).equals(Store.text(user.get("id")));
        item.put("nickname", hidden ? "匿名" : asker.get("nickname"));
        item.put("realname", hidden ? "" : asker.get("realname"));
        item.put("avatar", hidden ? "" : asker.get("avatar"));
        item.put("is_followed", StandInServer.STORE.first("question_follows", "question_id", question.get("id"), "user_id", user.get("id")) == null ? "0" : "1");
        item.put("question_answer_id", accepted == null ? "" : accepted.get("id"));
        if (accepted != null) {
            Map<String, Object> zxs = StandInServer.STORE.first("users", "id", accepted.get("user_id"));
            item.put("team_name", zxs.get("team_name"));
            item.put("team_avatar", zxs.get("team_avatar"));
            item.put("answer_team_avatar", zxs.get("team_avatar"));
            item.put("js_level", zxs.get("js_level"));
        }
        return item;
    }

    /** An answer as the app's QuestionAnwserBean reads it, with its consultant. */
    private static Map<String, Object> answer(Map<String, Object> answer) {
        Map<String, Object> zxs = StandInServer.STORE.first("users", "id", answer.get("user_id"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", answer.get("id"));
        item.put("answer_id", answer.get("id"));
        item.put("question_id", answer.get("question_id"));
        item.put("user_id", answer.get("user_id"));
        item.put("qa_content", answer.get("content"));
        item.put("content", answer.get("content"));
        item.put("is_accept", Integer.parseInt(Store.text(answer.get("is_accept"))));
        item.put("answer_time", answer.get("create_time"));
        item.put("create_time", answer.get("create_time"));
        item.put("team_name", zxs.get("team_name"));
        item.put("team_avatar", zxs.get("team_avatar"));
        item.put("js_level", zxs.get("js_level"));
        return item;
    }

    static Map<String, Object> find(String questionId) {
        Map<String, Object> question = StandInServer.STORE.first("questions", "id", questionId);
        if (question == null) {
            throw new Fail(404, "没有找到问题");
        }
        return question;
    }

    static Map<String, Object> accepted(Map<String, Object> question) {
        return StandInServer.STORE.first("answers", "question_id", question.get("id"), "is_accept", "1");
    }

    /** Adds the user's follow of the record, or removes it; answers the code the app reads for each. */
    private static Map<String, Object> toggle(String table, String field, Object value, Map<String, Object> user, int followed, int unfollowed) {
        Map<String, Object> follow = StandInServer.STORE.first(table, field, value, "user_id", user.get("id"));
        Map<String, Object> data = new HashMap<>();
        if (follow == null) {
            follow = new LinkedHashMap<>();
            follow.put("user_id", user.get("id"));
            follow.put(field, value);
            StandInServer.STORE.insert(table, follow);
            data.put("code", followed);
        } else {
            StandInServer.STORE.table(table).remove(follow);
            data.put("code", unfollowed);
        }
        return data;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        Collections.sort(records, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Long.parseLong(Store.text(b.get("create_time"))), Long.parseLong(Store.text(a.get("create_time"))));
            }
        });
        return records;
    }
}

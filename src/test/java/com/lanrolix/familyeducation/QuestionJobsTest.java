/*
 * Robolectric tests of the question-and-consultant flow, mostly as the seeded family account,
 * entering through openConsulting, which is home-grid cell 5. Screen checks use see() and shown().
 * collect walks the visible view tree and writes each non-empty TextView as " [text]", building
 * every AdapterView row from the adapter, so expected strings are bracketed runs such as "[名]
 * [Lv3]". Server state is seeded and read through StandInServer.STORE, and through Drive.post
 * calls made with tokens from STORE.login. Each picker screen's result is handed back to the
 * asking screen with back().
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.LectureInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.LectureListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemAskActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemAskOptionsAnswerActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemAskOptionsRewardActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemAskOptionsTypeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemConsultActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemMyCollectionActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEarningActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEarningStaticActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** Questions to consultants, from the family user's side. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    @Before
    public void setUp() {
        // Only the server is started; each test logs in through openConsulting or logInAs.
        Drive.server();
    }

    @Test
    public void consultingHomeShowsConsultantsByLevelAndLeadsToAskingAndToAConsultant() {
        ProblemConsultActivity home = openConsulting();
        // Consultant names must appear, each followed by its level, in this order.
        see(home, "[周敏心理工作室] [Lv3] [阳光家庭教育团队] [Lv2]");
        Drive.click(home, R.id.bt_ask);
        Drive.next(ProblemAskActivity.class);
        Drive.item(home, R.id.gv_gridview, 0);
        // Grid cell 0 opens the first consultant, whose id is passed in the zxsid extra.
        assertEquals("1601", Drive.next(LectureInfoActivity.class).getIntent().getStringExtra("zxsid"));
    }

    @Test
    public void askAFollowedConsultantWithARewardWithinTheBalance() throws Exception {
        // The family's finance rows are removed and one row of 25 is added, so money() starts at
        // exactly 25.
        StandInServer.STORE.table("finance").removeIf(r -> "100001".equals(Store.text(r.get("jiating_id"))));
        Map<String, Object> money = new LinkedHashMap<>();
        money.put("jiating_id", "100001");
        money.put("money", "25");
        StandInServer.STORE.insert("finance", money);
        ProblemConsultActivity home = openConsulting();
        Drive.click(home, R.id.bt_ask);
        ProblemAskActivity ask = Drive.next(ProblemAskActivity.class);
        Drive.click(ask, R.id.bt_product);
        // Sending with an empty title only shows a toast.
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());

        Drive.type(ask, R.id.tv_des, "孩子总是顶嘴");
        Drive.type(ask, R.id.et_content, "一说就急，怎么沟通？");
        Drive.click(ask, R.id.ll_problem_type);
        ProblemAskOptionsTypeActivity type = Drive.next(ProblemAskOptionsTypeActivity.class);
        // The type picker is finished without a choice, so the default type is used (stored as
        // type "1" below).
        Drive.click(type, R.id.bt_nav_finish);
        back(ask, type);
        Drive.click(ask, R.id.ll_whose_answer);
        ProblemAskOptionsAnswerActivity who = Drive.next(ProblemAskOptionsAnswerActivity.class);
        Drive.item(who, R.id.lv_listview, 2);
        // Option 2 opens a list dialog of followed consultants; the test waits until the dialog
        // and its list exist.
        Drive.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog followed = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = followed.getListView();
        int chosen = 0;
        // Finds 周敏心理工作室 by the adapter items' toString; if it is not listed, the search runs past
        // the end and getItem fails.
        while (!"周敏心理工作室".equals(choices.getAdapter().getItem(chosen).toString())) {
            chosen++;
        }
        choices.performItemClick(choices.getAdapter().getView(chosen, null, choices), chosen, chosen);
        followed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.idle(100);
        // Option 1 is then selected; the summary below shows it as 我欣赏的咨询师, stored as answer_auth
        // "2".
        Drive.item(who, R.id.lv_listview, 1);
        Drive.click(who, R.id.bt_nav_finish);
        back(ask, who);
        Drive.click(ask, R.id.ll_reward);
        ProblemAskOptionsRewardActivity reward = Drive.next(ProblemAskOptionsRewardActivity.class);
        // The progress bar going GONE marks the reward options as loaded.
        Drive.until(() -> reward.findViewById(R.id.pb_bar).getVisibility() == View.GONE);
        // Reward cell 2 is more than the balance of 25 and is refused; cell 1, a reward of 20, is
        // accepted.
        Drive.item(reward, R.id.gv_gridview, 2);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        Drive.item(reward, R.id.gv_gridview, 1);
        Drive.click(reward, R.id.bt_nav_finish);
        back(ask, reward);
        see(ask, "[个人问题] [我欣赏的咨询师] [20]");
        // The switch is toggled before sending; the hall check below shows the asker as 匿名 with an
        // empty avatar.
        Drive.click(ask, R.id.sw_switch);

        Drive.click(ask, R.id.bt_product);
        Drive.until(() -> StandInServer.STORE.first("questions", "title", "孩子总是顶嘴") != null);
        Map<String, Object> question = StandInServer.STORE.first("questions", "title", "孩子总是顶嘴");
        assertEquals("2", question.get("answer_auth"));
        assertEquals("20", question.get("reward"));
        assertEquals("1", question.get("type"));
        Drive.until(ask::isFinishing);
        see(home, "[孩子总是顶嘴]");
        // 25 − 20 = 5: the reward is taken from the family's finance rows when the question is
        // posted.
        assertEquals(5.0, money("100001"), 0.001);
        // The hall: a consultant that the asker follows sees it as 匿名, one it does not follow does not see it.
        String token = StandInServer.STORE.login(StandInServer.STORE.first("users", "account", "13900000002"));
        // The first item of the hall for consultant account 13900000002 must be the new question.
        JSONObject first = new JSONObject(Drive.post("Question_Question.ZXSGetQuestions", "token", token)).getJSONArray("data").getJSONObject(0);
        // The joined string ends in a space because ask_avatar is empty.
        assertEquals("孩子总是顶嘴 匿名 ", first.getString("q_title") + " " + first.getString("ask_nickname") + " " + first.getString("ask_avatar"));
        token = StandInServer.STORE.login(StandInServer.STORE.first("users", "account", "13900000212"));
        // Account 13900000212 does not follow the asker, so its hall must not contain the title.
        assertFalse(Drive.post("Question_Question.ZXSGetQuestions", "token", token).contains("孩子总是顶嘴"));
    }

    @Test
    public void myQuestionsByTypeAndTheFollowedOnes() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        ProblemConsultActivity home = openConsulting(main);
        see(home, "[孩子沉迷手机]", "[孩子不爱写作业怎么办]");
        // The first tab lists two questions and not 夫妻教育观念不一致, which only the second tab lists.
        assertFalse(shown(home).contains("夫妻教育观念不一致"));
        ((TabLayout) home.findViewById(R.id.tb_tab)).getTabAt(1).select();
        see(home, "[夫妻教育观念不一致]");
        // recreate returns a new activity; it must still show the second tab's list after the
        // rebuild.
        ProblemConsultActivity turned = (ProblemConsultActivity) Drive.controller(home).recreate().get();
        see(turned, "[夫妻教育观念不一致]");

        Drive.tab(main, "我的");
        Drive.click(main, R.id.tv_collection);
        ProblemMyCollectionActivity collection = Drive.next(ProblemMyCollectionActivity.class);
        see(collection, "[乐乐妈妈]", "[怎样和青春期的孩子沟通]");
        // The question's row is built from the adapter, and its head image opens the asker's
        // profile.
        row(collection, R.id.lv_listview, "怎样和青春期的孩子沟通").findViewById(R.id.iv_head_image).performClick();
        FriendInfoActivity asker = Drive.next(FriendInfoActivity.class);
        Drive.until(() -> "乐乐妈妈".equals(((TextView) asker.findViewById(R.id.tv_username)).getText().toString()));
    }

    @Test
    public void questionDetailCountsTheViewIsFollowedAndAnAnswerAccepted() {
        ProblemConsultActivity home = openConsulting();
        see(home, "[孩子不爱写作业怎么办]");
        // Opens the row found by its title rather than a fixed position.
        Drive.item(home, R.id.lv_listview, at(home, R.id.lv_listview, "孩子不爱写作业怎么办"));
        ProblemDetailActivity detail = Drive.next(ProblemDetailActivity.class);
        see(detail, "[把作业拆成小块，完成一块鼓励一次。]");
        see(detail, "[小明爸爸] [20]", "未采纳");
        // Opening the detail must raise the stored view_count of question 1601 to 13.
        Drive.until(() -> "13".equals(StandInServer.STORE.first("questions", "id", "1601").get("view_count")));

        Drive.click(detail, R.id.iv_collection);
        Drive.until(() -> ShadowToast.showedToast("收藏成功~"));
        // Following the question adds a question_follows row for user 1 and question 1601.
        assertNotNull(StandInServer.STORE.first("question_follows", "user_id", "1", "question_id", "1601"));

        row(detail, R.id.lv_listview, "周敏心理工作室").findViewById(R.id.bt_adopt).performClick();
        see(detail, "已采纳");
        // Accepting 周敏心理工作室's answer (id 1602) sets is_accept and books the 20 reward as an
        // earning for user 160.
        assertEquals("1", StandInServer.STORE.first("answers", "id", "1602").get("is_accept"));
        Map<String, Object> earning = StandInServer.STORE.first("earnings", "question_id", "1601");
        assertEquals("160", earning.get("user_id"));
        assertEquals("20", earning.get("money"));
        // The consultant sees it under 回答收益 (the eight-entry grid's 我的收益).
        Drive.item(Drive.logInAs("T", "13900000160", "team160"), R.id.gv_gridview, 6);
        Drive.click(Drive.next(TeamEarningActivity.class), R.id.tv_answer_earning);
        // The earnings screen shows the 20 as 20.0.
        see(Drive.next(TeamEarningStaticActivity.class), "[回答收益]", "[20.0]", "[周老师] [1]");
    }

    @Test
    public void consultantsAreListedFollowedAndShowTheQuestionsTheyAccepted() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.tab(main, "发现");
        Drive.click(main, R.id.ll_lecturer);
        LectureListActivity list = Drive.next(LectureListActivity.class);
        see(list, "[孙丽讲师团队] [Lv2] [0人已关注] [关注ta]");
        row(list, R.id.gv_gridview, "孙丽讲师团队").findViewById(R.id.bt_follow).performClick();
        // Following changes the count from 0 to 1 and the button from 关注ta to 已关注, and adds a
        // zxs_follows row for team 2103.
        see(list, "[孙丽讲师团队] [Lv2] [1人已关注] [已关注]");
        assertNotNull(StandInServer.STORE.first("zxs_follows", "user_id", "1", "zxs_team_id", "2103"));

        Drive.item(list, R.id.gv_gridview, at(list, R.id.gv_gridview, "周敏心理工作室"));
        LectureInfoActivity info = Drive.next(LectureInfoActivity.class);
        see(info, "[周敏心理工作室]", "[夫妻教育观念不一致]");
        // These TextViews hold a number and a label separated by a newline, which is why the
        // expected text contains \n.
        see(info, "[2\n回答问题] [1\n粉丝]");
    }

    private static ProblemConsultActivity openConsulting() {
        return openConsulting(Drive.logInAs("C", "13800000001", "family123"));
    }

    /** The 问题咨询 entry of the home tab's grid. */
    private static ProblemConsultActivity openConsulting(MainActivity main) {
        // Drive.idle is called before the grid is clicked.
        Drive.idle(500);
        Drive.item(main, R.id.gv_gridview, 5);
        return Drive.next(ProblemConsultActivity.class);
    }

    private static double money(String jiatingId) {
        double sum = 0;
        // Adds every finance row of the family through Store.text; no rows gives 0, and a
        // non-numeric money value fails the test.
        for (Map<String, Object> record : StandInServer.STORE.where("finance", "jiating_id", jiatingId)) {
            sum += Double.parseDouble(Store.text(record.get("money")));
        }
        return sum;
    }

    /** Hands a picker's result back to the screen that asked for it. */
    private static void back(Activity asker, Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own start intent is passed as the request, together with the code and data
        // it set, so the asker sees the result as if the picker had returned.
        shadowOf(asker).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The row of a list that shows the text, as the list's adapter draws it. */
    private static View row(Activity activity, int listId, String text) {
        // The row is rebuilt through Drive.row at the position that at() finds.
        return Drive.row((AdapterView<?>) activity.findViewById(listId), at(activity, listId, text));
    }

    /** The position of the list's row that shows the text. */
    private static int at(Activity activity, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // Each row is built from the adapter and its texts are collected; matching "[text]" as a
        // whole means a longer text that contains text does not match. The first matching position
        // is returned.
        for (int i = 0; i < list.getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), texts);
            if (texts.indexOf("[" + text + "]") >= 0) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until the screen shows each text. */
    private static void see(Activity activity, String... texts) {
        try {
            // Waits until every given text appears in the same snapshot of the screen.
            Drive.until(() -> {
                for (String text : texts) {
                    if (!shown(activity).contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // On timeout, the full screen text is added to the error so the failure shows what was
            // on screen.
            throw new AssertionError("the screen shows:" + shown(activity), e);
        }
    }

    /** The texts that the screen shows, in order, each in brackets; a list shows each of its rows. */
    private static String shown(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are INVISIBLE or GONE are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; buttons are TextViews, so their labels such as 关注ta are
        // collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        // An AdapterView's rows are built from its adapter rather than read from its children, so
        // rows that are not laid out are included.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else {
            // The instanceof check in the loop condition makes a plain View end the loop at once.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

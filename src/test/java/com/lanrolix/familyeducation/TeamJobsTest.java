/*
 * Robolectric tests that log in with team accounts and drive the team screens: which home-grid
 * entries each account gets, editing personal and team info, the family and follower lists, a
 * senior advisor's advisors, adding an assistant, and sending notices to four audiences. Each test
 * starts from Drive.server() and checks both what the screens show and the rows in
 * StandInServer.STORE. Text on screen is found and tapped through reach, which walks the window's
 * view tree and reads list rows through their adapters. shows and tap are thin wrappers over
 * reach, and tap also calls Drive.idle(100) after the tap. titles reads the home grid's
 * ServiceBean titles, and fragment looks up a tab's fragment in the main activity.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.ServiceBean;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonEditInfoActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAcceptNoticeListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAddMembersActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAdvisorDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAdvisorListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEditPersonInfoActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamFamilyListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamFollowListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamMembersListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamNoticeDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamNoticeListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSendNoticeActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSettingActivity;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamPersonFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The team role's home and person tabs, families, advisors, members and notices. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from a fresh Drive.server() call.
        Drive.server();
    }

    @Test
    public void homeGridFollowsTheUserTypeAndPersonInfoAndTeamAreSaved() {
        MainActivity main = Drive.logInAs("T", "13900000002", "team123");
        assertEquals(Arrays.asList("家庭管理", "课程管理", "发布通知", "关注管理", "问题大厅", "签到管理", "我的收益", "团队管理"), titles(main));
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        Drive.settle();
        // After settling, the grid lays out three columns, so entry 2 shares a row top with entry
        // 0, while entry 3 would start the second row.
        assertEquals(3, grid.getNumColumns());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        // The seeded consultant logs in to the same grid.
        assertEquals(titles(main), titles(Drive.logInAs("T", "13900000160", "team160")));

        main = Drive.logInAs("T", "13900000190", "team190");
        assertEquals(Arrays.asList("顾问管理", "家庭管理", "课程管理", "发布通知", "我的收益", "团队管理"), titles(main));
        // The user row is fetched before the edits, and the saved name and avatar are later read
        // from this same map.
        Map<String, Object> user = StandInServer.STORE.first("users", "id", "190");

        Drive.click(main, R.id.iv_head);
        TeamEditPersonInfoActivity info = Drive.next(TeamEditPersonInfoActivity.class);
        Drive.click(info, R.id.iv_family_image);
        Drive.dialogClick(R.id.bt_item1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        File uploads = new File("target/standin-uploads");
        // Counts the files in the upload directory before the photo is returned, so the wait below
        // can tell that an upload has landed.
        int kept = uploads.list().length;
        // Hands the gallery request back as RESULT_OK, with the photo file's Uri as its data.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Drive.photo(info, "face.png"))));
        Drive.until(() -> uploads.list().length > kept);
        Drive.settle();
        Drive.type(info, R.id.et_name, "陈静怡");
        Drive.click(info, R.id.bt_save);
        // The edit screen finishing is taken as the sign that the save has completed.
        Drive.until(info::isFinishing);
        assertEquals("陈静怡", user.get("realname"));
        assertTrue(user.get("avatar").toString().contains("/uploads/"));

        Drive.click(main, R.id.iv_team_head);
        TeamSettingActivity team = Drive.next(TeamSettingActivity.class);
        assertEquals("陈静高级顾问团队", ((TextView) team.findViewById(R.id.et_name)).getText().toString());
        Drive.type(team, R.id.et_name, "陈静家庭教育中心");
        Drive.click(team, R.id.bt_save);
        Drive.until(team::isFinishing);
        // The new team name is checked in three places: the team's own row, the row of user 193
        // (an assistant in the same team), and the header on the home screen.
        assertEquals("陈静家庭教育中心", StandInServer.STORE.first("teams", "id", "1901").get("team_name"));
        assertEquals("陈静家庭教育中心", StandInServer.STORE.first("users", "id", "193").get("team_name"));
        assertEquals("陈静家庭教育中心", ((TextView) main.findViewById(R.id.tv_team_name)).getText().toString());

        Drive.tab(main, "我的");
        // The person tab's fragment is found among main's fragments only after the tab switch.
        View person = fragment(main, TeamPersonFragment.class).getView();
        assertEquals("陈静怡", ((TextView) person.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("陈静家庭教育中心", ((TextView) person.findViewById(R.id.tv_team_name)).getText().toString());
    }

    @Test
    public void familiesFollowersAndAFamilysMembersQuestionsAndCourses() {
        // A family renames itself; the team's lists show the new name.
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.clickText(main, "我的");
        Drive.click(main, R.id.tv_edit_info);
        PersonEditInfoActivity edit = Drive.next(PersonEditInfoActivity.class);
        Drive.type(edit, R.id.et_name, "晨光老王");
        Drive.click(edit, R.id.bt_save);
        Drive.until(edit::isFinishing);

        main = Drive.logInAs("T", "13900000002", "team123");
        tap(main, "家庭管理");
        TeamFamilyListActivity families = Drive.next(TeamFamilyListActivity.class);
        // The expected header count comes from the store, so a team with 5 families must read
        // "家庭管理(5)".
        int count = StandInServer.STORE.where("families", "team_id", "1").size();
        Drive.until(() -> shows(families, "家庭管理(" + count + ")") && shows(families, "赵爸爸") && shows(families, "晨光老王"));
        // The family detail's tabs switch its list between members, questions and bought courses,
        // and each tab's content is waited for in turn.
        tap(families, "赵爸爸");
        FamilyDetailActivity detail = Drive.next(FamilyDetailActivity.class);
        assertTrue(shows(detail, "赵刚") && shows(detail, "13800000197"));
        Drive.until(() -> shows(detail, "赵小雨") && shows(detail, "女儿"));
        tap(detail, "提问");
        Drive.until(() -> shows(detail, "孩子沉迷手机怎么办"));
        tap(detail, "消费课程");
        Drive.until(() -> shows(detail, "家庭教育讲座"));

        // main still holds the team login here, so the tap reaches its home grid.
        tap(main, "关注管理");
        TeamFollowListActivity follows = Drive.next(TeamFollowListActivity.class);
        Drive.until(() -> shows(follows, "孙妈妈") && shows(follows, "晨光老王"));
    }

    @Test
    public void seniorAdvisorSeesItsAdvisorsAndOnesFamilies() {
        MainActivity main = Drive.logInAs("T", "13900000190", "team190");
        tap(main, "顾问管理");
        TeamAdvisorListActivity advisors = Drive.next(TeamAdvisorListActivity.class);
        Drive.until(() -> shows(advisors, "顾问列表(2)") && shows(advisors, "黄丽顾问团队") && shows(advisors, "林峰顾问团队"));
        ((RefreshLayout) advisors.findViewById(R.id.refreshLayout)).autoLoadmore();
        Drive.settle();
        assertEquals(2, ((ListView) advisors.findViewById(R.id.lv_listview)).getAdapter().getCount());
        tap(advisors, "林峰顾问团队");
        TeamAdvisorDetailActivity advisor = Drive.next(TeamAdvisorDetailActivity.class);
        assertTrue(shows(advisor, "林顾问"));
        // The mobile is asserted after tapping the "广东省" text in the detail, and that advisor's
        // family is then waited for.
        tap(advisor, "广东省");
        assertTrue(shows(advisor, "13900000191"));
        Drive.until(() -> shows(advisor, "钱军"));
    }

    @Test
    public void assistantIsAddedShownAndLogsInAndEmptyNameIsRefused() {
        MainActivity main = Drive.logInAs("T", "13900000190", "team190");
        tap(main, "团队管理");
        TeamMembersListActivity list = Drive.next(TeamMembersListActivity.class);
        Drive.until(() -> shows(list, "何佳"));
        Drive.click(list, R.id.bt_nav_add);
        // Pauses and stops the list as if the add screen covered it. The restart, the result
        // delivery and the resume further on replay the return.
        Drive.controller(list).pause().stop();
        TeamAddMembersActivity add = Drive.next(TeamAddMembersActivity.class);
        Drive.click(add, R.id.bt_add);
        // Tapping add with an empty name only toasts; nothing is sent.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        Drive.type(add, R.id.et_name, "吴新");
        Drive.type(add, R.id.et_mobile, "13900000198");
        Drive.type(add, R.id.et_password, "helper198");
        Drive.click(add, R.id.bt_add);
        Drive.until(add::isFinishing);
        Map<String, Object> added = StandInServer.STORE.first("users", "account", "13900000198");
        // The new assistant joins team 1901, the senior advisor's team that was renamed in the
        // first test.
        assertEquals("1901", added.get("team_id"));

        Drive.controller(list).restart();
        // The list's pending request is answered with the add screen's own result code and no data
        // intent.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        Drive.controller(list).resume();
        Drive.until(() -> shows(list, "吴新"));

        main = Drive.logInAs("T", "13900000198", "helper198");
        // The assistant's grid holds only these four entries.
        assertEquals(Arrays.asList("顾问管理", "家庭管理", "课程管理", "发布通知"), titles(main));
    }

    @Test
    public void noticesReachEachAudienceAndAreListedSentAndReceived() {
        // An assistant of the senior advisor's team is offered all four audiences.
        MainActivity main = Drive.logInAs("T", "13900000193", "team193");
        tap(main, "发布通知");
        TeamSendNoticeActivity send = Drive.next(TeamSendNoticeActivity.class);
        Drive.click(send, R.id.bt_publish);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        // Audiences and expected recipient user ids are paired by index: the advisor button (index
        // 0) must reach users 191 and 192, in that order.
        int[] audiences = {R.id.rb_advisor, R.id.rb_team, R.id.rb_family, R.id.rb_lecture};
        List<List<String>> recipients = Arrays.asList(Arrays.asList("191", "192"), Arrays.asList("190"), Arrays.asList("195"),
                Arrays.asList("196"));
        for (int i = 0; i < audiences.length; i++) {
            String title = "通知" + i;
            Drive.type(send, R.id.tv_des, title);
            Drive.type(send, R.id.et_content, "内容" + i);
            Drive.click(send, audiences[i]);
            Drive.click(send, R.id.bt_publish);
            // send is reassigned at the end of each pass, so the lambda needs this effectively
            // final copy.
            Activity published = send;
            Drive.until(published::isFinishing);
            List<String> got = new ArrayList<>();
            // Collects the messages stored with this title in store order, so both the order and
            // the count of recipients must match.
            for (Map<String, Object> message : StandInServer.STORE.where("messages", "title", title)) {
                got.add(message.get("user_id").toString());
            }
            assertEquals(recipients.get(i), got);
            // Publishing finishes the send screen, so it is reopened for the next audience and,
            // after the loop, for the history.
            tap(main, "发布通知");
            send = Drive.next(TeamSendNoticeActivity.class);
        }

        Drive.click(send, R.id.bt_history);
        TeamNoticeListActivity sent = Drive.next(TeamNoticeListActivity.class);
        // The history opens on the tab that shows notices 2 and 3 (family and lecture) along with
        // a seeded notice, and "团队通知" switches to notices 0 and 1.
        Drive.until(() -> shows(sent, "通知2") && shows(sent, "通知3") && shows(sent, "本周家长课堂安排"));
        tap(sent, "团队通知");
        Drive.until(() -> shows(sent, "通知0") && shows(sent, "通知1"));
        tap(sent, "通知0");
        TeamNoticeDetailActivity detail = Drive.next(TeamNoticeDetailActivity.class);
        assertEquals("内容0", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // After recreation the chosen team tab is expected to still be showing, and "用户通知" still
        // switches back.
        TeamNoticeListActivity turned = (TeamNoticeListActivity) Drive.controller(sent).recreate().get();
        Drive.until(() -> shows(turned, "通知0") && shows(turned, "通知1"));
        tap(turned, "用户通知");
        Drive.until(() -> shows(turned, "通知2") && shows(turned, "通知3"));

        main = Drive.logInAs("T", "13900000191", "team191");
        Drive.tab(main, "我的");
        tap(main, "通知");
        TeamAcceptNoticeListActivity received = Drive.next(TeamAcceptNoticeListActivity.class);
        Drive.until(() -> shows(received, "通知0"));
        tap(received, "通知0");
        Drive.next(NormalNoticeDetailActivity.class);
        // Opening the notice sets is_read to "1" on the message row for recipient 191 only.
        Drive.until(() -> "1".equals(StandInServer.STORE.first("messages", "title", "通知0", "user_id", "191").get("is_read")));
    }

    /** The titles of the home grid's entries. */
    private static List<String> titles(MainActivity main) {
        // Titles come from the adapter's items, not from the laid-out children, so entries that
        // are not drawn still count.
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((ServiceBean) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the type, and fails the test with the type's name
        // if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean shows(Activity activity, String text) {
        return reach(activity.getWindow().getDecorView(), text, false);
    }

    private static void tap(Activity activity, String text) {
        // The assertion message is the text itself, so a failure names what was not found.
        assertTrue(text, reach(activity.getWindow().getDecorView(), text, true));
        Drive.idle(100);
    }

    /**
     * Whether a shown view reads the text, and if tap is set, taps it as a person would: its clickable holder (a tab,
     * a button) or its row of a list. A list's rows are read through its adapter, as a person scrolls to them.
     */
    private static boolean reach(View view, String text, boolean tap) {
        // A view that is not VISIBLE hides its whole subtree from the search, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // An adapter view's laid-out children are never walked. Each row is built fresh with
        // getView(i, null, list) and searched without tapping, and a match is clicked through
        // performItemClick with its position and id.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (reach(row, text, false)) {
                    if (tap) {
                        list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    }
                    return true;
                }
            }
            return false;
        }
        // contentEquals needs the whole text to match exactly, so "通知0" does not match "通知01".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs to the nearest clickable ancestor. If none is clickable, the climb stops at
            // the root, whose parent is not a View, and the root is clicked.
            while (tap && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (tap) {
                view.performClick();
            }
            return true;
        }
        // A leaf that is not a ViewGroup ends the loop at once. Children are searched depth-first
        // in order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (reach(((ViewGroup) view).getChildAt(i), text, tap)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Drives the commissioner's screens end to end under Robolectric, checking both what the screens
 * show and the rows that StandInServer.STORE holds afterwards. Each test starts from the main
 * activity that setUp logs in, and acts on views through Drive and the private finders at the
 * bottom. Most flows enter through the home grid by position. The person tab, reached by clicking
 * its label, leads to the bank, notice, password and logout screens. List rows are read from fresh
 * adapter row views rather than laid-out children, so rows off screen are checked as well. Some
 * tests recreate an activity to check that its tab lists load again.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainCommissioner.Activity.AddBankActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CourseManagerActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAcceptNoticeListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAddTeamActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAdvisorDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyBankManagerActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningStatisActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningsActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningsDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyFamilyListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyLectureListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyNoticeListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySendNoticeActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySeniorAdvisorDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySeniorAdvisorListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyTeamListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyTiXainDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyTiXianActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyTiXianHistoryActivity;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.AdvisorListFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FamilyDetailFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyFamilyListFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyHomeFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyPersonFragment;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEditPersonInfoActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSettingActivity;
import com.lanrolix.familyeducation.Utils.SPUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The commissioner's home and person tabs, families, teams, advisors, notices, earnings and bank cards. */
@RunWith(RobolectricTestRunner.class)
public class FwzyJobsTest {

    /**
     * The main activity from the login in setUp. Grid, tab and person-tab clicks all act on it,
     * and it stays alive under every screen a test opens.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The server must be up before the login so the login request gets an answer; each test
        // then starts from a new main activity logged in with role code F.
        Drive.server();
        main = Drive.logInAs("F", "13700000003", "fwzy123");
    }

    @Test
    public void homeGridOpensEachScreenAndThePersonTabEditsInfoAndTeam() throws Exception {
        // Grid positions 0 to 6 in order, so position i must start screens[i]. The other tests
        // rely on this mapping when they call grid: 0 families, 1 senior advisors, 2 lecturers, 4
        // send notice, 5 earnings, 6 teams.
        Class<?>[] screens = {FwzyFamilyListActivity.class, FwzySeniorAdvisorListActivity.class, FwzyLectureListActivity.class,
                CourseManagerActivity.class, FwzySendNoticeActivity.class, FwzyEarningsActivity.class, FwzyTeamListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid(i);
            // getNextStartedActivity takes the recorded start off the queue, so each pass sees
            // only the start made by its own grid click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Switches main to the person tab; the clicks that follow on main reach views of that tab.
        clickText(main, "我的");
        Drive.click(main, R.id.tv_edit_info);
        TeamEditPersonInfoActivity info = Drive.next(TeamEditPersonInfoActivity.class);
        // Both permissions are granted before the avatar tap, so the tap can go straight on to the
        // photo choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Drive.click(info, R.id.iv_family_image);
        // bt_item1 is the dialog choice that starts a pick for result, which the next line takes
        // as the gallery intent.
        Drive.dialogClick(R.id.bt_item1);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        // A real 8 by 8 PNG in the cache dir gives the app a file it can decode and upload.
        java.io.File photo = new java.io.File(info.getCacheDir(), "face.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with the file's URI; settle lets the upload finish before
        // the name is typed and saved.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Drive.settle();
        Drive.type(info, R.id.et_name, "张主任");
        Drive.click(info, R.id.bt_save);
        Drive.until(info::isFinishing);
        // Store row of user 3, the logged-in commissioner. The same map is read again at the
        // team-name check, which relies on the server changing this row in place.
        Map<String, Object> me = StandInServer.STORE.first("users", "id", "3");
        assertEquals("张主任", me.get("nickname"));
        assertTrue(me.get("avatar").toString().contains("/uploads/"));

        // The person tab is still in front after the info screen closes, so the team setting entry
        // is reachable on main.
        Drive.click(main, R.id.tv_team_setting);
        TeamSettingActivity setting = Drive.next(TeamSettingActivity.class);
        Drive.type(setting, R.id.et_name, "张强服务团队");
        Drive.click(setting, R.id.bt_save);
        Drive.until(setting::isFinishing);
        assertEquals("张强服务团队", me.get("team_name"));
        // The home fragment must already show both new values. The person fragment is read only
        // after main is paused and resumed, the point at which it is expected to reload the user.
        View home = fragment(main, FwzyHomeFragment.class).getView();
        assertEquals("张主任", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("张强服务团队", ((TextView) home.findViewById(R.id.tv_team_name)).getText().toString());
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        Drive.idle(100);
        View person = fragment(main, FwzyPersonFragment.class).getView();
        assertEquals("张主任", ((TextView) person.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("张强服务团队", ((TextView) person.findViewById(R.id.tv_team_name)).getText().toString());

        // Each remaining entry of the person tab must start its own screen; Drive.next fails the
        // test if another screen starts.
        Drive.click(main, R.id.tv_bank);
        Drive.next(FwzyBankManagerActivity.class);
        Drive.click(main, R.id.tv_notice);
        Drive.next(FwzyAcceptNoticeListActivity.class);
        Drive.click(main, R.id.tv_modify_password);
        // The password screen must be told it serves this role through the user_type extra.
        assertEquals(ModifyPasswordActivity.role_attache, Drive.next(ModifyPasswordActivity.class).getIntent().getStringExtra("user_type"));
        Drive.click(main, R.id.bt_logout);
        // Confirming the logout dialog must open the login screen and remove the saved "userbean"
        // object.
        Drive.dialogClick(R.id.bt_confirm);
        Drive.next(LoginActivity.class);
        assertNull(SPUtils.readObject(main, "userbean"));
    }

    @Test
    public void familiesOfTheTeamsAreListedWithTheirDetail() {
        // Position 0 is the family list (see the screens array above).
        grid(0);
        FwzyFamilyListActivity families = Drive.next(FwzyFamilyListActivity.class);
        ListView list = (ListView) families.findViewById(R.id.lv_listview);
        // The list fills asynchronously, so the test waits for the first rows before reading any.
        Drive.until(() -> list.getAdapter().getCount() > 0);
        // rowOf throws when no row shows the text, so these calls on their own assert that the
        // families are listed.
        rowOf(list, R.id.tv_name, "吴妈妈");
        rowOf(list, R.id.tv_name, "郑爸爸");
        int family = rowOf(list, R.id.tv_name, "周爸爸");
        assertEquals("Lv2", row(list, family, R.id.tv_level));

        item(list, family);
        FamilyDetailActivity detail = Drive.next(FamilyDetailActivity.class);
        assertEquals("周建国", text(detail, R.id.tv_name));
        // The mobile is compared with the store row for family 100214 rather than a literal, so
        // the detail must show exactly what the server holds.
        assertEquals(StandInServer.STORE.first("families", "jiating_id", "100214").get("mobile"), text(detail, R.id.tv_family_mobile));
        // The members list is on the FamilyDetailFragment tab. Its row 1 is the second of the two
        // members.
        ListView members = tab(detail, FamilyDetailFragment.class);
        Drive.until(() -> members.getAdapter().getCount() == 2);
        assertEquals("周小宝", row(members, 1, R.id.tv_name));
        assertEquals("儿子", row(members, 1, R.id.tv_relation));

        // recreate returns a new activity instance; its fragment list must load the same two
        // members again.
        FamilyDetailActivity turned = (FamilyDetailActivity) Drive.controller(detail).recreate().get();
        ListView again = tab(turned, FamilyDetailFragment.class);
        Drive.until(() -> again.getAdapter().getCount() == 2);
        assertEquals("周小宝", row(again, 1, R.id.tv_name));
    }

    @Test
    public void subTeamIsAddedAndListedAfterAnEmptyNameIsRefused() {
        // Position 6 is the team list.
        grid(6);
        FwzyTeamListActivity teams = Drive.next(FwzyTeamListActivity.class);
        ListView list = (ListView) teams.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() > 0);
        // The count is kept so that after the add exactly one more row is expected.
        int before = list.getAdapter().getCount();
        rowOf(list, R.id.tv_name, "孙丽");
        rowOf(list, R.id.tv_name, "赵敏");

        Drive.click(teams, R.id.bt_nav_add);
        FwzyAddTeamActivity add = Drive.next(FwzyAddTeamActivity.class);
        // With every field empty the add is refused with the name toast, and the screen stays open
        // for typing.
        Drive.click(add, R.id.bt_add);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        Drive.type(add, R.id.et_name, "冯新");
        Drive.type(add, R.id.et_mobile, "13900000219");
        Drive.type(add, R.id.et_password, "team219");
        Drive.click(add, R.id.bt_add);
        Drive.until(add::isFinishing);
        // The new head's account must get role T and a team whose fwzy_id is 3, the logged-in
        // commissioner's id.
        Map<String, Object> head = StandInServer.STORE.first("users", "account", "13900000219");
        assertEquals("T", head.get("role"));
        assertEquals("3", StandInServer.STORE.first("teams", "id", head.get("team_id")).get("fwzy_id"));

        // Delivers result code 20 to the team list as the add screen's answer. The list reloads on
        // it and must show the new team at row 0, ahead of the older ones.
        shadowOf(teams).receiveResult(add.getIntent(), 20, null);
        Drive.until(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("冯新", row(list, 0, R.id.tv_name));
        assertEquals("13900000219", row(list, 0, R.id.tv_no));
    }

    @Test
    public void seniorAdvisorsTheirAdvisorsAndFamiliesAndTheLecturers() {
        // Position 1 is the senior advisor list.
        grid(1);
        FwzySeniorAdvisorListActivity seniors = Drive.next(FwzySeniorAdvisorListActivity.class);
        ListView list = (ListView) seniors.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() > 0);
        int row = rowOf(list, R.id.tv_name, "赵敏");
        assertEquals("Lv3", row(list, row, R.id.tv_level));

        item(list, row);
        FwzySeniorAdvisorDetailActivity senior = Drive.next(FwzySeniorAdvisorDetailActivity.class);
        assertEquals("赵顾问", text(senior, R.id.tv_name));
        // Page 0 of the detail pager is the advisor list, holding two advisors in this order.
        ListView advisors = tab(senior, AdvisorListFragment.class);
        Drive.until(() -> advisors.getAdapter().getCount() == 2);
        assertEquals("钱进", row(advisors, 0, R.id.tv_name));
        assertEquals("李平", row(advisors, 1, R.id.tv_name));
        ((ViewPager) senior.findViewById(R.id.vp_pager)).setCurrentItem(1);
        // After the pager moves to page 1, the families fragment is read; it must hold the senior
        // advisor's one family.
        ListView families = tab(senior, FwzyFamilyListFragment.class);
        Drive.until(() -> families.getAdapter().getCount() == 1);
        assertEquals("吴妈妈", row(families, 0, R.id.tv_name));

        // Opens the first advisor from the senior's advisor list; its own detail lists its one
        // family.
        item(advisors, 0);
        FwzyAdvisorDetailActivity advisor = Drive.next(FwzyAdvisorDetailActivity.class);
        assertEquals("钱顾问", text(advisor, R.id.tv_name));
        ListView advisorFamilies = tab(advisor, FwzyFamilyListFragment.class);
        Drive.until(() -> advisorFamilies.getAdapter().getCount() == 1);
        assertEquals("周爸爸", row(advisorFamilies, 0, R.id.tv_name));

        // Both details are recreated; each must load its list again in the new instance.
        FwzyAdvisorDetailActivity turnedAdvisor = (FwzyAdvisorDetailActivity) Drive.controller(advisor).recreate().get();
        ListView familiesAgain = tab(turnedAdvisor, FwzyFamilyListFragment.class);
        Drive.until(() -> familiesAgain.getAdapter().getCount() == 1);
        assertEquals("周爸爸", row(familiesAgain, 0, R.id.tv_name));
        FwzySeniorAdvisorDetailActivity turnedSenior = (FwzySeniorAdvisorDetailActivity) Drive.controller(senior).recreate().get();
        ((ViewPager) turnedSenior.findViewById(R.id.vp_pager)).setCurrentItem(0);
        // The recreated senior detail's pager was put back on page 0 just above, so its advisor
        // list is read.
        ListView advisorsAgain = tab(turnedSenior, AdvisorListFragment.class);
        Drive.until(() -> advisorsAgain.getAdapter().getCount() == 2);
        assertEquals("钱进", row(advisorsAgain, 0, R.id.tv_name));

        // Position 2 is the lecturer list. A lecturer row opens the same senior advisor detail
        // screen.
        grid(2);
        FwzyLectureListActivity lecturers = Drive.next(FwzyLectureListActivity.class);
        ListView lectureList = (ListView) lecturers.findViewById(R.id.lv_listview);
        Drive.until(() -> lectureList.getAdapter().getCount() > 0);
        int lecturer = rowOf(lectureList, R.id.tv_name, "孙丽");
        assertEquals("Level2", row(lectureList, lecturer, R.id.tv_level));
        item(lectureList, lecturer);
        assertEquals("孙讲师", text(Drive.next(FwzySeniorAdvisorDetailActivity.class), R.id.tv_name));
    }

    @Test
    public void noticeSentToEachAudienceReachesItsUsersAndReceivedOnesAreRead() {
        // The four audience radio buttons; index i matches row i of recipients and of others.
        int[] audiences = {R.id.rb_family, R.id.rb_lecture, R.id.rb_team, R.id.rb_advisor};
        // Users of the commissioner's teams that each audience reaches, and ones that it leaves out.
        String[][] recipients = {{"214", "215", "216"}, {"212"}, {"210", "212"}, {"210", "211", "212", "213"}};
        // User ids that audience i must not reach. Id 3 is the sending commissioner.
        String[][] others = {{"210", "3"}, {"210", "211", "214"}, {"211", "213", "214"}, {"214", "3"}};
        FwzySendNoticeActivity send = null;
        for (int i = 0; i < audiences.length; i++) {
            grid(4);
            send = Drive.next(FwzySendNoticeActivity.class);
            // Each pass uses a distinct title, so the messages query of a pass counts only its own
            // notice.
            Drive.type(send, R.id.tv_des, "通知" + i);
            Drive.type(send, R.id.et_content, "周末活动安排");
            Drive.click(send, audiences[i]);
            Drive.click(send, R.id.bt_publish);
            // Publishing closes the send screen, which marks the request as done before the store
            // is read.
            Drive.until(send::isFinishing);
            Set<String> reached = new HashSet<>();
            // One message row is written per reached user; their user ids form the reached set.
            for (Map<String, Object> message : StandInServer.STORE.where("messages", "title", "通知" + i)) {
                reached.add(message.get("user_id").toString());
            }
            // containsAll rather than equality, so users beyond the listed ones may also be
            // reached.
            assertTrue(reached.containsAll(java.util.Arrays.asList(recipients[i])));
            for (String other : others[i]) {
                assertFalse(reached.contains(other));
            }
        }

        // send still refers to the last send screen of the loop, whose history button opens the
        // sent list.
        Drive.click(send, R.id.bt_history);
        FwzyNoticeListActivity sent = Drive.next(FwzyNoticeListActivity.class);
        ListView sentList = (ListView) sent.findViewById(R.id.lv_listview);
        Drive.until(() -> sentList.getAdapter().getCount() > 0);
        rowOf(sentList, R.id.tv_title, "家长课堂开课通知");
        // The newest notice comes first, so the notice of the last pass is at row 0.
        assertEquals("通知3", row(sentList, 0, R.id.tv_title));

        clickText(main, "我的");
        Drive.click(main, R.id.tv_notice);
        FwzyAcceptNoticeListActivity received = Drive.next(FwzyAcceptNoticeListActivity.class);
        ListView list = (ListView) received.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() > 0);
        // An unread notice shows the tip view; a read one has it GONE.
        int unread = rowOf(list, R.id.tv_title, "平台服务规范更新");
        assertEquals(View.VISIBLE, rowView(list, unread, R.id.tv_message_tip).getVisibility());
        assertEquals(View.GONE, rowView(list, rowOf(list, R.id.tv_title, "十一月收益已结算"), R.id.tv_message_tip).getVisibility());
        item(list, unread);
        Drive.next(NormalNoticeDetailActivity.class);
        // Opening the notice must mark message 2101 read in the store, and the list row's tip must
        // then stop being visible.
        Drive.until(() -> "1".equals(StandInServer.STORE.first("messages", "id", "2101").get("is_read")));
        Drive.until(() -> rowView(list, unread, R.id.tv_message_tip).getVisibility() != View.VISIBLE);
    }

    @Test
    public void earningsShowTheBalanceTheMonthTheListAndADetail() {
        // One course earning of 40.00 for user 3, stamped with the current time in seconds, so it
        // falls in this month; a pay_change of 200.00 is stored with it.
        Map<String, Object> earning = new LinkedHashMap<>();
        earning.put("user_id", "3");
        earning.put("team_id", "2102");
        earning.put("jiating_id", "100214");
        earning.put("kind", "course");
        earning.put("money", "40.00");
        earning.put("pay_change", "200.00");
        earning.put("description", "本月课程提成");
        earning.put("create_time", String.valueOf(java.util.Calendar.getInstance().getTimeInMillis() / 1000));
        StandInServer.STORE.insert("earnings", earning);

        grid(5);
        FwzyEarningsActivity earnings = Drive.next(FwzyEarningsActivity.class);
        // 120 + 30 + 80 + 40 earned, 50 withdrawn.
        Drive.until(() -> "220.00".equals(text(earnings, R.id.tv_money)));
        // The month figure equals the inserted 40.00 alone, so the seeded earnings fall outside
        // the current month.
        Drive.until(() -> "本月收益：40.00".equals(text(earnings, R.id.tv_month_earning)));

        // The statistics screen repeats the balance and lists the month in one row: one order
        // worth 40.00.
        Drive.click(earnings, R.id.ll_tiCheng_earning);
        FwzyEarningStatisActivity statis = Drive.next(FwzyEarningStatisActivity.class);
        assertEquals("220.00", text(statis, R.id.tv_money));
        ListView sums = (ListView) statis.findViewById(R.id.lv_listview);
        Drive.until(() -> sums.getAdapter().getCount() == 1);
        assertEquals("1", row(sums, 0, R.id.tv_order_num));
        assertEquals("40.00", row(sums, 0, R.id.tv_money));

        // The more button opens a popup window; the entry is clicked by its text inside the
        // popup's content view.
        Drive.click(earnings, R.id.bt_more);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "查看明细");
        FwzyEarningListActivity records = Drive.next(FwzyEarningListActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_listview);
        // Four records: the three seeded earnings plus the inserted one. The inserted one is
        // newest, so it is at row 0, shown with a plus sign.
        Drive.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("+40.00", row(list, 0, R.id.tv_score));
        item(list, rowOf(list, R.id.tv_des, "课程《亲子沟通》报名提成"));
        FwzyEarningsDetailActivity detail = Drive.next(FwzyEarningsDetailActivity.class);
        // The detail of the seeded 120.00 earning shows its trade amount of 600.00 and the
        // commissioner's share of 120.00.
        Drive.until(() -> "600.00爱能币".equals(text(detail, R.id.tv_trade_money)));
        assertEquals("120.00爱能币", text(detail, R.id.tv_my_money));
        assertEquals("郑爸爸", text(detail, R.id.tv_name));
        assertEquals("孙讲师", text(detail, R.id.tv_leader));
    }

    @Test
    public void cardIsAddedAndAWithdrawalWithinTheBalanceIsTakenAndShown() {
        clickText(main, "我的");
        Drive.click(main, R.id.tv_bank);
        FwzyBankManagerActivity bank = Drive.next(FwzyBankManagerActivity.class);
        ListView cards = (ListView) bank.findViewById(R.id.lv_listview);
        // The list starts with two entries; row 0 shows the seeded card.
        Drive.until(() -> cards.getAdapter().getCount() == 2);
        assertEquals("6222021000002100005", row(cards, 0, R.id.tv_bank_number));
        // Clicking the view built for position 1 opens the add screen.
        cards.getAdapter().getView(1, null, cards).performClick();
        AddBankActivity add = Drive.next(AddBankActivity.class);
        Drive.type(add, R.id.et_name, "张强");
        // This number goes into et_number while the card field et_bank stays empty, so the add is
        // refused with the card number toast.
        Drive.type(add, R.id.et_number, "440301198001011");
        Drive.type(add, R.id.et_mobile, "13700000003");
        Drive.click(add, R.id.bt_add);
        assertEquals("请填写正确的银行卡号！", ShadowToast.getTextOfLatestToast());
        Drive.type(add, R.id.et_bank, "6225881000002110006");
        // The wait lets the bank name for the typed card number appear in tv_kaihu before the add.
        Drive.idle(600);
        assertEquals("招商银行", text(add, R.id.tv_kaihu));
        Drive.click(add, R.id.bt_add);
        Drive.until(add::isFinishing);
        assertEquals("招商银行", StandInServer.STORE.first("bankcards", "number", "6225881000002110006").get("bankname"));
        // Result code 20 makes the card list reload, growing it to three entries.
        shadowOf(bank).receiveResult(add.getIntent(), 20, null);
        Drive.until(() -> cards.getAdapter().getCount() == 3);

        // Back to the home tab, since the grid lives there.
        clickText(main, "首页");
        grid(5);
        FwzyEarningsActivity earnings = Drive.next(FwzyEarningsActivity.class);
        Drive.click(earnings, R.id.bt_tiXian);
        FwzyTiXianActivity tixian = Drive.next(FwzyTiXianActivity.class);
        Drive.click(tixian, R.id.tv_blank_name);
        // Choosing the card opens a dialog holding a list; item 1 of that list is the new card.
        Drive.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Drive.dialogItem(R.id.lv_listview, 1);
        assertEquals("6225881000002110006", text(tixian, R.id.tv_blank_number));
        // 1000 is above the 220.00 balance, so the balance toast is shown and the screen stays
        // open; 100 is within it.
        Drive.type(tixian, R.id.et_tixian_money, "1000");
        Drive.click(tixian, R.id.bt_confirm);
        Drive.until(() -> ShadowToast.showedToast("余额不足"));
        Drive.type(tixian, R.id.et_tixian_money, "100");
        Drive.click(tixian, R.id.bt_confirm);
        Drive.until(tixian::isFinishing);
        // The withdrawal row must point at the new card's id.
        Map<String, Object> taken = StandInServer.STORE.first("withdrawals", "money", "100.00");
        assertEquals(StandInServer.STORE.first("bankcards", "number", "6225881000002110006").get("id"), taken.get("bankcard_id"));

        Drive.click(earnings, R.id.bt_more);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提现历史");
        FwzyTiXianHistoryActivity history = Drive.next(FwzyTiXianHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.lv_listview);
        // The history holds the new withdrawal and one older one, with the new one first and
        // marked as under review.
        Drive.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("100.00", row(list, 0, R.id.tv_money));
        assertEquals("审核中", row(list, 0, R.id.tv_status));
        item(list, 0);
        FwzyTiXainDetailActivity detail = Drive.next(FwzyTiXainDetailActivity.class);
        Drive.until(() -> "待审核".equals(text(detail, R.id.tv_tiXian_stauts)));
        // The receiving number keeps the first six and the last eight of its nineteen digits and
        // masks the five between: 622588 + ***** + 02110006.
        assertEquals("622588*****02110006", text(detail, R.id.tv_ShouKuanNumber));

        // With every card removed, a repeated reload must leave the list with a single entry.
        StandInServer.STORE.table("bankcards").clear();
        shadowOf(bank).receiveResult(add.getIntent(), 20, null);
        Drive.until(() -> cards.getCount() == 1);
    }

    /**
     * Clicks grid cell position on main with a freshly built cell view, so the item listener gets
     * that position even if the cell is not laid out.
     */
    private void grid(int position) {
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Current text of a TextView in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view for position with no recycled view, so the result reflects the
     * adapter's data whether or not the row is on screen.
     */
    private static View rowView(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    /** The row whose view shows the text. */
    private static int rowOf(ListView list, int id, String text) {
        // Scans every adapter position; a row without a TextView under id is skipped rather than
        // failing the cast in row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowView(list, i, id) instanceof TextView && text.equals(row(list, i, id))) {
                return i;
            }
        }
        // A missing text fails the test, which lets callers use rowOf as an assertion.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Clicks a list row like grid does, then lets pending work run through Drive.idle so the
     * started screen is recorded before the caller looks for it.
     */
    private static void item(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Drive.idle(100);
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> kind) {
        // Returns the first fragment of the class among those the support fragment manager holds,
        // and fails the test when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The list of the tab page that a fragment of the class shows. */
    private static ListView tab(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> page) {
        // Depends on the fragment's view being created; each tab page's list uses the id
        // lv_listview.
        return (ListView) fragment(activity, page).getView().findViewById(R.id.lv_listview);
    }

    private static void clickText(Activity activity, String text) {
        // Searches from the window's decor view, so the text can sit in any part of the activity's
        // layout.
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the text, or the nearest clickable view holding it (a tab, a menu row). */
    private static void clickText(View root, String text) {
        // When the view showing the text is itself clickable it is clicked directly; otherwise the
        // search goes up to the nearest clickable ancestor.
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the click's work run before the caller goes on.
        Drive.idle(100);
    }

    private static View find(View view, String text) {
        // Depth-first, parents before children: returns the first TextView whose text equals the
        // string exactly, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

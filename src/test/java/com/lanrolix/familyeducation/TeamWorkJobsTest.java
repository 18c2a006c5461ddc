/*
 * Robolectric tests of the team account's work screens: earnings and a withdrawal, the invite code
 * and its QR code, signing in to a course by scanning, the course manager, and the question hall.
 * setUp logs the team account in and stores its home in main. openHomeEntry and fragment search
 * main's fragments, so a test that logs another account in must log the team back in and reassign
 * main before using them. list and at read a hall page's list row by row through Drive.row and
 * Drive.withText, and text reads a TextView by id. Each test checks both the screens and the rows
 * in StandInServer.STORE.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrolix.familyeducation.MainCommissioner.Activity.ShowMyInviteCodeActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.ShowMyQrCodeActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CheckCourseActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CourseManagerActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FamilyDetailActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyFamilyListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseBuyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseOwnActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemConsultActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.LectureProblemHallActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.LecturerProblemDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.SigInMembersActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.SigInScanActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.SignInContentActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.SignInManagerActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEarningActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEarningStaticActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamFamilyListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.AddBankActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamTiXianActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamTiXianDetailActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamTiXianHistoryActivity;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallHistoryFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallMeFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.HallNewFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamHomeFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamPersonFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Course sign-in, the question hall, earnings, the course manager, the invite and QR codes. */
@RunWith(RobolectricTestRunner.class)
public class TeamWorkJobsTest {

    /**
     * The team account's home screen. Every helper that reads the team home goes through this
     * field.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Drive.server();
        // Every test starts logged in as the team account, with main on its home screen.
        main = Drive.logInAs("T", "13900000002", "team123");
    }

    @Test
    public void earningsShowTheBalanceAndMonthFiguresAndAWithdrawalIsTakenFromIt() {
        // A family signs a member up for the team's course, paid from its balance: the team's course earning.
        MainActivity family = Drive.logInAs("C", "13800000001", "family123");
        Drive.tab(family, "发现");
        // Waits for the four courses, then opens the first one. Its title must be "亲子沟通课" before
        // the apply step.
        Drive.until(() -> ((ListView) family.findViewById(R.id.lv_courses)).getCount() == 4);
        Drive.item(family, R.id.lv_courses, 0);
        CourseDetailActivity course = Drive.next(CourseDetailActivity.class);
        Drive.until(() -> "亲子沟通课".equals(text(course, R.id.tv_title)));
        Drive.click(course, R.id.bt_apply);
        CourseBuyActivity buy = Drive.next(CourseBuyActivity.class);
        // The buy screen opens a dialog first, and the steps that follow wait until it has closed.
        Drive.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Drive.click(buy, R.id.ib_add_buy);
        // Picks the first member from the dialog's list, accepts the clause, then pays. Reaching
        // CourseOwnActivity marks the purchase as done.
        Drive.dialogItem(R.id.lv_choose_view, 0);
        Drive.click(buy, R.id.cb_buy_clause);
        Drive.click(buy, R.id.btn_pay);
        Drive.next(CourseOwnActivity.class);

        // Logging in again replaces the home screen, so main must be reassigned before
        // openHomeEntry reads it.
        main = Drive.logInAs("T", "13900000002", "team123");
        openHomeEntry("我的收益");
        TeamEarningActivity earning = Drive.next(TeamEarningActivity.class);
        // The balance and the month figure are waited for together. The month figure of 100.00
        // matches the course earning that appears on the next screen.
        Drive.until(() -> "370.00".equals(text(earning, R.id.tv_money)) && "本月收益：100.00".equals(text(earning, R.id.tv_month_earning)));

        Drive.click(earning, R.id.tv_course_earning);
        TeamEarningStaticActivity figures = Drive.next(TeamEarningStaticActivity.class);
        // The figures screen formats the same 100 with one decimal, as "100.0".
        Drive.until(() -> "100.0".equals(text(figures, R.id.tv_money)));
        // The first row is built straight from the adapter with no parent. It names the course's
        // lecturer and counts one order.
        View row = ((ListView) figures.findViewById(R.id.lv_listview)).getAdapter().getView(0, null, null);
        assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString());

        Drive.click(earning, R.id.bt_tiXian);
        TeamTiXianActivity tiXian = Drive.next(TeamTiXianActivity.class);
        Drive.click(tiXian, R.id.tv_blank_name);
        // The card dialog starts with one card. After a card is added it must list two.
        Drive.until(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview)).getAdapter().getCount() == 1);
        // A card added from the list is there to choose when the person comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_bank).performClick();
        AddBankActivity add = Drive.next(AddBankActivity.class);
        Drive.type(add, R.id.et_name, "李强");
        Drive.type(add, R.id.et_number, "440301198001011");
        Drive.type(add, R.id.et_mobile, "13900000002");
        Drive.type(add, R.id.et_bank, "6225881000002110006");
        Drive.idle(600);
        Drive.click(add, R.id.bt_add);
        Drive.until(add::isFinishing);
        // Replays leaving and returning to the withdrawal screen, so it reloads its cards before
        // the dialog is reopened.
        Drive.controller(tiXian).pause().stop().restart().resume();
        Drive.click(tiXian, R.id.tv_blank_name);
        Drive.until(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview)).getAdapter().getCount() == 2);
        Drive.dialogItem(R.id.lv_listview, 0);
        // 500 is more than the 370.00 balance, so only the "余额不足" toast appears. The 150 that
        // follows is within it and finishes the screen.
        Drive.type(tiXian, R.id.et_tixian_money, "500");
        Drive.click(tiXian, R.id.bt_confirm);
        Drive.until(() -> ShadowToast.showedToast("余额不足"));
        Drive.type(tiXian, R.id.et_tixian_money, "150");
        Drive.click(tiXian, R.id.bt_confirm);
        Drive.until(tiXian::isFinishing);
        // The withdrawal is stored for user 2 with status "0" and the money formatted to two
        // decimals.
        assertEquals("150.00", StandInServer.STORE.first("withdrawals", "user_id", "2", "status", "0").get("money"));

        Drive.click(earning, R.id.bt_more);
        // The more button opens a popup window. The first child of its content view leads to the
        // withdrawal history.
        View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.ViewGroup) menu).getChildAt(0).performClick();
        TeamTiXianHistoryActivity history = Drive.next(TeamTiXianHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() == 2);
        // Position 1 holds the withdrawal just made: its detail shows 150.00 with the "待审核"
        // status.
        list.performItemClick(null, 1, 1);
        TeamTiXianDetailActivity detail = Drive.next(TeamTiXianDetailActivity.class);
        Drive.until(() -> "150.00".equals(text(detail, R.id.tv_tiXian_money)));
        assertEquals("待审核", text(detail, R.id.tv_tiXian_stauts));
    }

    @Test
    public void inviteCodeIsShownAndItsQrCodeReadsBackToIt() throws Exception {
        Drive.clickText(main, "我的");
        View person = fragment(TeamPersonFragment.class).getView();
        person.findViewById(R.id.tv_invite_code).performClick();
        ShowMyInviteCodeActivity invite = Drive.next(ShowMyInviteCodeActivity.class);
        // The invite code shown is "T0002".
        Drive.until(() -> "T0002".equals(text(invite, R.id.tv_number)));

        person.findViewById(R.id.tv_qr_code).performClick();
        ShowMyQrCodeActivity qr = Drive.next(ShowMyQrCodeActivity.class);
        ImageView image = (ImageView) qr.findViewById(R.id.iv_qr_code);
        // The code's bitmap, 200dp square, in place of the layout's placeholder.
        int size = com.lanrolix.familyeducation.Utils.DensityUtil.dp2px(qr, 200f);
        Drive.until(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == size);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row (stride = width). ZXing turns them into
        // luminance, binarizes them and decodes them, and the result must read back as the invite
        // code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("T0002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        // A family registers with the code (one that matches no one is refused) and joins the team's and the commissioner's lists.
        RegisterActivity register = Drive.start(RegisterActivity.class, new Intent());
        Drive.type(register, R.id.et_phone, "13600000010");
        Drive.tap(register, R.id.tv_get_code);
        Drive.settle();
        // The verification code is read from the store's SMS record for this phone, after the tap
        // has asked for one.
        Drive.type(register, R.id.et_code, StandInServer.STORE.smsCode("13600000010"));
        Drive.type(register, R.id.et_password, "new123");
        Drive.type(register, R.id.et_again_password, "new123");
        Drive.type(register, R.id.et_invite_code, "T9999");
        Drive.click(register, R.id.rb_protocal);
        Drive.tap(register, R.id.bt_register);
        // An invite code that matches no one is refused with "邀请码不存在", and registration stays on
        // the form.
        Drive.until(() -> ShadowToast.showedToast("邀请码不存在"));
        Drive.type(register, R.id.et_invite_code, "T0002");
        Drive.tap(register, R.id.bt_register);
        Drive.next(RegisterSuccessActivity.class);
        // main is still the team home from setUp, so its grid opens the team's family list.
        openHomeEntry("家庭管理");
        ListView families = (ListView) Drive.next(TeamFamilyListActivity.class).findViewById(R.id.lv_listview);
        // The new family is expected as the last of the team's families, and at level "Lv1".
        int count = StandInServer.STORE.where("families", "team_id", "1").size();
        Drive.until(() -> families.getAdapter().getCount() == count);
        assertEquals("Lv1", ((TextView) Drive.row(families, count - 1).findViewById(R.id.tv_level)).getText().toString());
        // The commissioner's list starts with this team's families.
        main = Drive.logInAs("F", "13700000003", "fwzy123");
        Drive.item(main, R.id.gv_gridview, 0);
        FwzyFamilyListActivity all = Drive.next(FwzyFamilyListActivity.class);
        // The commissioner's list holds every family in the store, not only this team's.
        Drive.until(() -> ((ListView) all.findViewById(R.id.lv_listview)).getCount() == StandInServer.STORE.table("families").size());
        // Because the list starts with this team's families, position count - 1 is the family just
        // registered.
        Drive.item(all, R.id.lv_listview, count - 1);
        assertEquals("13600000010", text(Drive.next(FamilyDetailActivity.class), R.id.tv_family_mobile));
    }

    @Test
    public void aFamilysTicketIsScannedToSignItInAndAStrangeCodeIsRefused() {
        openHomeEntry("签到管理");
        SignInManagerActivity courses = Drive.next(SignInManagerActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.lv_listview);
        // Waits for the adapter and for one row per course the team has in the store, then
        // searches for "青春期教育课" by position.
        Drive.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == StandInServer.STORE.where("courses", "team_id", "1").size());
        int position = 0;
        while (!"青春期教育课".equals(((com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean) list.getAdapter().getItem(position)).getTitle())) {
            position++;
        }
        list.performItemClick(null, position, position);
        SigInMembersActivity members = Drive.next(SigInMembersActivity.class);
        // Before any scan the course has one signup and nobody signed in.
        assertEquals("1人", text(members, R.id.tv_baoming_number));
        assertEquals("0人", text(members, R.id.tv_qiandao_number));
        Drive.click(members, R.id.tv_title);
        SignInContentActivity content = Drive.next(SignInContentActivity.class);
        assertEquals("青春期教育课", text(content, R.id.tv_name));
        // The content screen's scanner checks a ticket against this course.
        Drive.click(content, R.id.bt_start_sign_in);
        ZXingView camera = (ZXingView) Drive.next(SigInScanActivity.class).findViewById(R.id.zxingview);
        // A code that matches no signup of this course is refused with a toast.
        camera.scan("0000000000000000");
        Drive.until(() -> ShadowToast.showedToast("该二维码没有报名此课程"));

        Drive.click(members, R.id.tv_start_qiandao);
        SigInScanActivity scan = Drive.next(SigInScanActivity.class);
        camera = (ZXingView) scan.findViewById(R.id.zxingview);
        // Scans the code stored on the course's signup. Success sets qiandao to "1" on that row.
        camera.scan(StandInServer.STORE.first("signups", "course_id", "1702").get("code").toString());
        Drive.until(() -> ShadowToast.showedToast("签到成功~"));
        assertEquals("1", StandInServer.STORE.first("signups", "course_id", "1702").get("qiandao"));

        Drive.click(scan, R.id.bt_nav_back);
        // Answers the members screen's pending request with result code 20, after which it must
        // show one signed-in person.
        shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivityForResult().intent, 20, null);
        ListView signedIn = (ListView) members.findViewById(R.id.lv_listview);
        Drive.until(() -> "1人".equals(text(members, R.id.tv_qiandao_number)) && signedIn.getAdapter().getCount() == 1);
        // The signed-in row shows the family's mobile.
        assertEquals("13800000001", ((TextView) signedIn.getAdapter().getView(0, null, signedIn).findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void courseManagerListsTheCoursesAndOneOpensItsCheck() {
        openHomeEntry("课程管理");
        CourseManagerActivity manager = Drive.next(CourseManagerActivity.class);
        android.widget.GridView lectures = (android.widget.GridView) manager.findViewById(R.id.gv_lecutre);
        Drive.until(() -> lectures.getAdapter().getCount() == 2);
        // The course list's length equals the count of store rows whose kind is "course".
        assertEquals(StandInServer.STORE.where("courses", "kind", "course").size(), ((ListView) manager.findViewById(R.id.lv_courses)).getAdapter().getCount());
        // The second lecture opens its check screen, with its title and a price of "30爱能币".
        lectures.performItemClick(null, 1, 1);
        CheckCourseActivity check = Drive.next(CheckCourseActivity.class);
        Drive.until(() -> "如何陪伴孩子成长".equals(text(check, R.id.tv_title)));
        assertEquals("30爱能币", text(check, R.id.tv_money));
    }

    @Test
    public void theQuestionHallListsQuestionsAndAnAnswerReachesTheFamily() {
        openHomeEntry("问题大厅");
        LectureProblemHallActivity hall = Drive.next(LectureProblemHallActivity.class);
        ListView fresh = list(hall, HallNewFragment.class);
        // The new question must be row 0. A row reading "孩子沉迷手机" must come after it, and at
        // returns -1 for a missing row, so a missing row fails the check.
        Drive.until(() -> at(fresh, "孩子沉迷手机怎么办") == 0 && at(fresh, "孩子沉迷手机") > 0);
        assertTrue(Drive.withText(Drive.row(fresh, 0), "赵爸爸") != null);
        fresh.performItemClick(null, 0, 0);
        LecturerProblemDetailActivity detail = Drive.next(LecturerProblemDetailActivity.class);
        // The question starts with zero answers, and an empty answer is refused with a toast.
        Drive.until(() -> "0个回答".equals(((TextView) detail.findViewById(R.id.tv_answer_number)).getText().toString()));
        Drive.click(detail, R.id.bt_submit);
        assertTrue(ShadowToast.showedToast("回答内容不能为哦"));
        Drive.type(detail, R.id.et_input, "每天约好玩手机的时间。");
        Drive.click(detail, R.id.bt_submit);
        ListView answers = (ListView) detail.findViewById(R.id.lv_listview);
        // After submitting, row 0 reads "1个回答" and row 1 holds the answer text.
        Drive.until(() -> ShadowToast.showedToast("提交成功~") && at(answers, "1个回答") == 0 && at(answers, "每天约好玩手机的时间。") == 1);
        // The answer is stored for question 1901 by user 2, and is not accepted.
        assertEquals("2", StandInServer.STORE.first("answers", "question_id", "1901", "is_accept", "0").get("user_id"));

        Drive.click(detail, R.id.bt_nav_back);
        ((TabLayout) hall.findViewById(R.id.tb_tab)).getTabAt(1).select();
        ListView mine = list(hall, HallMeFragment.class);
        Drive.until(() -> at(mine, "孩子沉迷手机怎么办") == 0);
        ((TabLayout) hall.findViewById(R.id.tb_tab)).getTabAt(2).select();
        ListView history = list(hall, HallHistoryFragment.class);
        Drive.until(() -> at(history, "怎样和青春期的孩子沟通") >= 0 && at(history, "孩子沉迷手机怎么办") < 0);
        // Recreation rebuilds the pages, so every list is fetched again from the new activity's
        // fragments.
        LectureProblemHallActivity turned = (LectureProblemHallActivity) Drive.controller(hall).recreate().get();
        ListView historyAgain = list(turned, HallHistoryFragment.class);
        Drive.until(() -> at(historyAgain, "怎样和青春期的孩子沟通") >= 0);
        ((TabLayout) turned.findViewById(R.id.tb_tab)).getTabAt(1).select();
        ListView mineAgain = list(turned, HallMeFragment.class);
        Drive.until(() -> at(mineAgain, "孩子沉迷手机怎么办") == 0);
        ((TabLayout) turned.findViewById(R.id.tb_tab)).getTabAt(0).select();
        ListView freshAgain = list(turned, HallNewFragment.class);
        Drive.until(() -> at(freshAgain, "孩子沉迷手机") > 0);

        // The family that asked sees the answer in its question's detail.
        MainActivity family = Drive.logInAs("C", "13800000197", "family197");
        Drive.idle(500);
        Drive.item(family, R.id.gv_gridview, 5);
        ProblemConsultActivity consult = Drive.next(ProblemConsultActivity.class);
        ListView asked = (ListView) consult.findViewById(R.id.lv_listview);
        Drive.until(() -> at(asked, "孩子沉迷手机怎么办") >= 0);
        // Opens the row found by at. In the detail, the team's answer is row 1.
        Drive.item(consult, R.id.lv_listview, at(asked, "孩子沉迷手机怎么办"));
        ProblemDetailActivity seen = Drive.next(ProblemDetailActivity.class);
        ListView seenAnswers = (ListView) seen.findViewById(R.id.lv_listview);
        Drive.until(() -> at(seenAnswers, "每天约好玩手机的时间。") == 1);
    }

    /** Taps the team home grid's entry of the title. */
    private void openHomeEntry(String title) {
        // Each grid row is built from the adapter and matched on its tv_des text. The first match
        // is clicked with its position as both position and id.
        android.widget.GridView grid = (android.widget.GridView) fragment(TeamHomeFragment.class).getView().findViewById(R.id.gv_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_des)).getText().toString())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no entry carries the title.
        throw new AssertionError("no entry " + title);
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first fragment of the type that is attached to main.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the hall's page of that type. */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Takes the page fragment's lv_listview, which needs that fragment's view to have
                // been created.
                return (ListView) fragment.getView().findViewById(R.id.lv_listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The position of the list's row that shows the text, or -1. */
    private static int at(ListView list, String text) {
        // Rows are built through Drive.row, so the search covers rows that are not laid out, and
        // the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Drive.withText(Drive.row(list, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text by id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

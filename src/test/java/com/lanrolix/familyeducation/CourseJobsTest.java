/*
 * Exercises the Find tab and the course flows of a logged-in family user: browsing sections, lists
 * and a course's details, signing members up and paying with points and balance, the ticket of an
 * owned course with its QR code, and recharging. Screen text is read by building rows from list
 * adapters, not from laid-out children. Money and points are checked in the backend's store for
 * family 100001: holds inserts a correcting record so a total reaches a chosen amount, and sum
 * adds a field over that family's records. Both depend on the store being seeded anew before each
 * test.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseBuyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseOwnActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseTwoListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.EntranceTicketActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonMoneyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.RechargeMoneyActivity;
import com.lanrolix.familyeducation.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The Find tab and courses, signing up and paying, my courses, recharge and balance. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @Before
    public void setUp() {
        // Reseeds the store, so totals changed by holds or by a payment do not carry over into the
        // next test.
        Drive.server();
    }

    @Test
    public void findTabShowsItsSectionsTheirListsAndACourse() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        tab(main, "发现");
        AdapterView<?> courses = (AdapterView<?>) main.findViewById(R.id.lv_courses);
        // The Find tab's lists come from the backend asynchronously. The section grids are read
        // right after this wait, without a wait of their own.
        Drive.until(() -> courses.getCount() == 4);
        assertEquals("家庭教育讲座", shown(main, R.id.gv_lecture, 0, R.id.tv_title));
        assertEquals("亲子户外活动", shown(main, R.id.gv_activity, 0, R.id.tv_title));
        assertEquals("青春期教育课", shown(main, R.id.lv_courses, 1, R.id.tv_title));

        Drive.click(main, R.id.bt_search);
        // next takes this screen's intent off the queue of started activities, so the section
        // clicks below are matched to their own intents.
        Drive.next(SearchActivity.class);
        // Lectures and activities open the same CourseTwoListActivity. They are told apart by
        // tv_nav_title and by their items.
        Drive.click(main, R.id.ll_lecture);
        CourseTwoListActivity lectures = Drive.next(CourseTwoListActivity.class);
        Drive.until(() -> ((AdapterView<?>) lectures.findViewById(R.id.gv_gridview)).getCount() == 2);
        assertEquals("讲座", ((TextView) lectures.findViewById(R.id.tv_nav_title)).getText().toString());
        assertEquals("如何陪伴孩子成长", shown(lectures, R.id.gv_gridview, 1, R.id.tv_title));
        Drive.click(main, R.id.ll_activity);
        CourseTwoListActivity activities = Drive.next(CourseTwoListActivity.class);
        Drive.until(() -> ((AdapterView<?>) activities.findViewById(R.id.gv_gridview)).getCount() == 2);
        assertEquals("周末读书会", shown(activities, R.id.gv_gridview, 1, R.id.tv_title));

        Drive.click(main, R.id.ll_course);
        CourseListActivity list = Drive.next(CourseListActivity.class);
        Drive.until(() -> ((AdapterView<?>) list.findViewById(R.id.lv_listview)).getCount() == 4);
        pick(list, R.id.lv_listview, 0);
        CourseDetailActivity detail = Drive.next(CourseDetailActivity.class);
        // The detail loads asynchronously, so the test waits for the title before reading the
        // price and the browse count.
        Drive.until(() -> text(detail, R.id.tv_title).equals("亲子沟通课"));
        assertEquals("100", text(detail, R.id.tv_price));
        // After opening, the view count on screen and the course's views in the store are both 13.
        assertEquals("13", text(detail, R.id.tv_browse));
        assertEquals("13", StandInServer.STORE.first("courses", "id", "1701").get("views"));
    }

    @Test
    public void signUpTwoMembersPayingWithPointsAndTheBalance() {
        // Before log-in the family's balance is set to 170 and its points to 300, so the purchase
        // screen reads these totals.
        holds("finance", "money", 170);
        holds("scores", "change", 300);
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        tab(main, "发现");
        Drive.until(() -> ((AdapterView<?>) main.findViewById(R.id.lv_courses)).getCount() == 4);
        pick(main, R.id.lv_courses, 0);
        CourseDetailActivity detail = Drive.next(CourseDetailActivity.class);
        Drive.until(() -> text(detail, R.id.tv_title).equals("亲子沟通课"));
        Drive.click(detail, R.id.bt_apply);
        CourseBuyActivity buy = Drive.next(CourseBuyActivity.class);
        // The balance shown, and the family's members fetched under the waiting dialog.
        Drive.until(() -> text(buy, R.id.tv_balance).equals("170.0") && !ShadowDialog.getLatestDialog().isShowing());
        // 300 points offset 30 coins, which is 10 points per coin.
        assertEquals("剩余300积分可抵消30爱能币", text(buy, R.id.tv_ratio_to_money));

        Drive.click(buy, R.id.btn_pay);
        assertEquals("请添加购买课程的成员", ShadowToast.getTextOfLatestToast());
        Drive.click(buy, R.id.ib_add_buy);
        Drive.dialogItem(R.id.lv_choose_view, 0);
        // Picking the same member a second time is refused with a toast, so the total only counts
        // distinct members.
        Drive.click(buy, R.id.ib_add_buy);
        Drive.dialogItem(R.id.lv_choose_view, 0);
        assertEquals("该成员被添加，请选择其他成员", ShadowToast.getTextOfLatestToast());
        Drive.click(buy, R.id.ib_add_buy);
        Drive.dialogItem(R.id.lv_choose_view, 1);
        // Two members at the course price of 100 make 200.0.
        assertEquals("200.0", text(buy, R.id.tv_total_price));
        Drive.click(buy, R.id.btn_pay);
        assertEquals("请同意购买条款后才可以下单", ShadowToast.getTextOfLatestToast());

        Drive.click(buy, R.id.tv_pay_protocal);
        ProtocalActivity terms = Drive.next(ProtocalActivity.class);
        Drive.until(() -> shadowOf((WebView) terms.findViewById(R.id.wb_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wb_webview)).getLastLoadDataWithBaseURL().data.contains("支付协议"));
        Drive.click(buy, R.id.cb_buy_clause);
        // With the terms accepted but points off, the 200 price exceeds the balance of 170. The
        // order is refused, and no signup is stored.
        Drive.click(buy, R.id.btn_pay);
        Drive.until(() -> ShadowToast.showedToast("余额不足，请先充值"));
        assertEquals(0, StandInServer.STORE.where("signups", "course_id", "1701").size());
        Drive.click(buy, R.id.tv_recharge);
        Drive.next(RechargeMoneyActivity.class);

        // Turning points on takes 30 off: 200 − 30 = 170, exactly the balance. Payment then
        // succeeds and opens the owned-courses screen.
        Drive.click(buy, R.id.sb_switch);
        assertEquals("170.0", text(buy, R.id.tv_total_price));
        Drive.click(buy, R.id.btn_pay);
        Drive.next(CourseOwnActivity.class);
        // One signup is stored for each member, in the order they were picked.
        List<Map<String, Object>> signups = StandInServer.STORE.where("signups", "course_id", "1701");
        assertEquals("1701", signups.get(0).get("user_id"));
        assertEquals("1702", signups.get(1).get("user_id"));
        // The purchase spends the whole balance and all the points, so both totals end at 0.
        assertEquals(0, sum("finance", "money"), 0.001);
        assertEquals(0, sum("scores", "change"), 0.001);
    }

    @Test
    public void myCoursesShowTheTicketWithItsCode() throws Exception {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        tab(main, "我的");
        Drive.click(main, R.id.tv_own_course);
        CourseOwnActivity own = Drive.next(CourseOwnActivity.class);
        // The seeded family owns one course, shown with its category and the parent who signed up.
        Drive.until(() -> ((AdapterView<?>) own.findViewById(R.id.lv_listview)).getCount() == 1);
        assertEquals("青春期教育课(成长教育)", shown(own, R.id.lv_listview, 0, R.id.tv_title));
        assertEquals("报名家长：小明爸爸", shown(own, R.id.lv_listview, 0, R.id.tv_member_name));
        pick(own, R.id.lv_listview, 0);
        EntranceTicketActivity ticket = Drive.next(EntranceTicketActivity.class);
        assertEquals("小明", text(ticket, R.id.tv_name));
        assertTrue(text(ticket, R.id.tv_des).startsWith("您好，您已成功报名该课程！"));
        // The QR image's pixels are copied into an ARGB array for zxing, binarized and decoded.
        // The decoded text must equal the code of the seeded signup for course 1702.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(StandInServer.STORE.first("signups", "course_id", "1702").get("code"), code);
    }

    @Test
    public void rechargeByEitherWayEndsUnpaidAndTheBalanceHistoryStays() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        tab(main, "我的");
        Drive.click(main, R.id.ll_money);
        PersonMoneyActivity money = Drive.next(PersonMoneyActivity.class);
        Drive.until(() -> ((AdapterView<?>) money.findViewById(R.id.lv_listview)).getCount() == 2);
        // The (long) cast shows the total as a whole number, for example 150.0 as "150".
        assertEquals(String.valueOf((long) sum("finance", "money")), text(money, R.id.tv_money));
        assertEquals("报名课程", shown(money, R.id.lv_listview, 0, R.id.tv_des));
        assertEquals("-50", shown(money, R.id.lv_listview, 0, R.id.tv_score));

        Drive.click(money, R.id.bt_nav_pay);
        RechargeMoneyActivity recharge = Drive.next(RechargeMoneyActivity.class);
        // The info text arrives from the backend, so the test waits for it before paying.
        Drive.until(() -> text(recharge, R.id.tv_info).equals("请选择要充值的金额(1元=10爱能币)"));
        Drive.click(recharge, R.id.bt_pay);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // Grid item 1 creates an order for 50 with anb 500.0, which follows the shown rate: 50 ×
        // 10 = 500.
        pick(recharge, R.id.gv_gridview, 1);
        Drive.click(recharge, R.id.bt_pay);
        Drive.until(() -> StandInServer.STORE.first("orders", "pay_type", "weixin_pay") != null);
        Map<String, Object> order = StandInServer.STORE.first("orders", "pay_type", "weixin_pay");
        assertEquals("50", order.get("total_amount"));
        assertEquals(500.0, order.get("anb"));

        // WeChat answers through its SDK's channel, as the app that the payer left without paying.
        PayResp answer = new PayResp();
        // The answer names the order through prepayId, built as wx followed by out_trade_no, and
        // is addressed to WXPayEntryActivity by package and class. That activity toasts the
        // cancellation and finishes itself.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer.prepayId = "wx" + order.get("out_trade_no");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = recharge.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(recharge, args);
        assertTrue(Drive.next(WXPayEntryActivity.class).isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // ll_zhifubao switches the payment way. That attempt fails, and the unpaid order at index
        // 1 of status 0 is its order, after the cancelled one.
        Drive.click(recharge, R.id.ll_zhifubao);
        Drive.click(recharge, R.id.bt_pay);
        Drive.until(() -> ShadowToast.showedToast("支付宝支付失败"));
        assertEquals("zhifubao_pay", StandInServer.STORE.where("orders", "status", "0").get(1).get("pay_type"));
        assertFalse(recharge.isFinishing());
        // Neither attempt changed the balance, which stays at 150.
        assertEquals(150, sum("finance", "money"), 0.001);
    }

    /** Taps a tab of the main screen's bottom bar by its title. */
    private static void tab(MainActivity main, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the title, ignoring case. Each match whose
        // parent has a click listener gets its parent clicked, since the tab's container holds the
        // listener.
        main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((View) view.getParent()).hasOnClickListeners()) {
                ((View) view.getParent()).performClick();
            }
        }
        // Lets the tab switch and its fragment's work run.
        Drive.idle(100);
    }

    /** The text that a list's item shows in one of its views. */
    private static String shown(android.app.Activity activity, int listId, int position, int textId) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // The row is built fresh, with no view to reuse, so it reads the adapter's data even where
        // the list has laid out no rows.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static void pick(android.app.Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // Passes the position as the id too, which fires the list's item click listener as a tap
        // on the row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives the seeded family a record that brings its balance or points to the amount. */
    private static void holds(String table, String field, double amount) {
        Map<String, Object> record = new HashMap<>();
        record.put("jiating_id", "100001");
        // The inserted value is the difference to the target. If the family's records sum to 120
        // and the amount is 170, a record of 50 is added. A target below the sum adds a negative
        // record.
        record.put(field, amount - sum(table, field));
        StandInServer.STORE.insert(table, record);
    }

    private static double sum(String table, String field) {
        double total = 0;
        for (Map<String, Object> record : StandInServer.STORE.where(table, "jiating_id", "100001")) {
            // Each value is parsed through toString, so stored numbers and numeric strings count
            // alike.
            total += Double.parseDouble(record.get(field).toString());
        }
        return total;
    }
}

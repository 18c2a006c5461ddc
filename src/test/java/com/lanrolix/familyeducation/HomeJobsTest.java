/*
 * Drives the family user's screens under Robolectric, checking what they show and the
 * StandInServer.STORE rows they change. setUp only brings up the server, and each test logs in
 * itself, so a test can grant permissions, set a location or change store rows before the login.
 * Flows start from the main activity's grids and buttons and act through Drive. The family tree is
 * drawn on a surface rather than built from views, so openTree starts that surface by hand,
 * drawnAt reads node positions by reflection, and tapMember touches those points.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.BannerDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree.CheckFamilyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree.CheckFamilyTreeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree.CompleteFamilyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.NoticeDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.NoticeListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.PromoteActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.SMSTemplateActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.View.MySurfaceView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The family home tab, news, course search, the family tree and a member's card. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // The login is left to each test, since some must set store rows, permissions or the
        // location before it.
        Drive.server();
    }

    @Test
    public void homeShowsBannersOpensTheAdAndReportsWhereTheDeviceIs() {
        // Ad 1301 is switched on before the login so the home screen shows it in a dialog.
        StandInServer.STORE.first("home_ads", "id", "1301").put("status", "1");
        Application app = RuntimeEnvironment.getApplication();
        // Coarse location is granted and a network fix simulated before the login, so this is the
        // position the app reports.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.93);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");

        Map<String, Object> user = StandInServer.STORE.first("users", "id", "1");
        // The reported position lands in user 1's row as strings; the wait covers the asynchronous
        // report.
        Drive.until(() -> "22.54".equals(user.get("latitude")));
        assertEquals("113.93", user.get("longitude"));

        // A one-element array lets the polling lambda keep the dialog it found.
        Dialog[] ad = new Dialog[1];
        Drive.until(() -> (ad[0] = shown(R.id.iv_cover)) != null);
        ad[0].findViewById(R.id.iv_cover).performClick();
        PromoteActivity promote = Drive.next(PromoteActivity.class);
        // The ad screen loads its page as HTML data with a base URL, and that data must hold the
        // ad's text.
        assertTrue(shadowOf((WebView) promote.findViewById(R.id.wb_view)).getLastLoadDataWithBaseURL().data.contains("暑期亲子营"));

        // The banner view's first child is its ViewPager; the test waits for two pages and at
        // least one page view before clicking.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        Drive.until(() -> banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        BannerDetailActivity detail = Drive.next(BannerDetailActivity.class);
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.wb_view));
        Drive.until(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("亲子阅读月"));
    }

    @Test
    public void newsListsEachCategoryByPagesAndOpensAnItem() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_gridview_notice);
        Application app = RuntimeEnvironment.getApplication();
        // 新闻 opens the list once the categories have arrived
        Drive.until(() -> {
            entries.performItemClick(entries.getChildAt(3), 3, 3);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // The list screen has four category tabs, and its pager must start on the tab of the entry
        // that was clicked.
        NoticeListActivity list = Drive.next(NoticeListActivity.class);
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tb_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("新闻", tabs.getTabAt(((ViewPager) list.findViewById(R.id.vp_pager)).getCurrentItem()).getText());
        Drive.until(() -> Drive.shows(list, "如何陪伴青春期的孩子") && Drive.shows(list, "家庭阅读的好处"));
        assertFalse(Drive.shows(list, "新版本上线"));

        ListView news = currentList(list);
        ((RefreshLayout) news.getParent()).autoLoadmore();
        // After the load-more the count is still 2, so the category has no second page of items.
        Drive.settle();
        assertEquals(2, news.getAdapter().getCount());

        // Tab 0 lists another category, which holds the notice that the 新闻 page left out.
        tabs.getTabAt(0).select();
        Drive.until(() -> Drive.shows(list, "新版本上线"));
        ListView notices = currentList(list);
        // Opening row 1 of that list shows that notice's detail.
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        NoticeDetailActivity detail = Drive.next(NoticeDetailActivity.class);
        Drive.until(() -> Drive.shows(detail, "新版本上线"));
        assertTrue(Drive.shows(detail, "30"));

        // The recreated list screen must load its current page again.
        NoticeListActivity turned = (NoticeListActivity) Drive.controller(list).recreate().get();
        Drive.until(() -> Drive.shows(turned, "新版本上线"));
    }

    @Test
    public void searchFindsTheCoursesWhoseTitleHoldsTheKeyword() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.click(main, R.id.bt_search);
        SearchActivity search = Drive.next(SearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.lv_listview);
        // A search with the keyword left empty must end with no rows.
        Drive.click(search, R.id.bt_search);
        Drive.settle();
        assertEquals(0, results.getAdapter().getCount());

        Drive.type(search, R.id.et_content, "亲子");
        Drive.click(search, R.id.bt_search);
        Drive.until(() -> Drive.shows(search, "亲子沟通课") && Drive.shows(search, "亲子户外活动"));
        assertFalse(Drive.shows(search, "青春期教育课"));
        // Every returned course title holds the keyword, not just the two checked by text.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            assertTrue(((CourseBean) results.getAdapter().getItem(i)).getTitle().contains("亲子"));
        }
        results.performItemClick(results.getChildAt(0), 0, 0);
        CourseDetailActivity course = Drive.next(CourseDetailActivity.class);
        // The course detail must show the title of the row that was opened.
        Drive.until(() -> Drive.shows(course, ((CourseBean) results.getAdapter().getItem(0)).getTitle()));

        // a search with no match leaves no row of the last one
        Drive.type(search, R.id.et_content, "火星探险");
        Drive.click(search, R.id.bt_search);
        Drive.until(() -> results.getChildCount() == 0);
    }

    @Test
    public void familyTreeIsDrawnAndMembersAreAddedEditedRetitledAndDeleted() {
        FamilyTreeActivity tree = openTree(Drive.logInAs("C", "13800000001", "family123"));
        // Only nodes that have been placed count, so the wait also covers the tree's layout.
        Drive.until(() -> drawn(tree).equals(set("我", "妈妈", "儿子", "爷爷")));

        // A tap on the main user's own node opens a menu; btn_add starts a new relative of that
        // node.
        tapMember(tree, "我");
        Drive.dialogClick(R.id.btn_add);
        // The add dialog's title names the tapped member.
        assertEquals("王明的亲属", ((android.widget.TextView) tree.dialogEditFamily.findViewById(R.id.tv_title)).getText().toString());
        tree.dialogEditFamily.findViewById(R.id.tv_relation).performClick();
        // Relation item 3 is picked; the stored row later carries sex "2".
        Drive.dialogItem(R.id.lv_choose_view, 3);
        tree.et_nickname.setText("王小红");
        tree.et_chengwei.setText("女儿");
        tree.iv_head.performClick();
        // The head photo goes through Drive.pickPhotos; headImgUrl points into uploads once the
        // upload is done.
        Drive.pickPhotos(tree, Drive.photo(tree, "head.png"));
        Drive.until(() -> tree.headImgUrl.contains("/uploads/"));
        // The address picker is accepted as it opens, which gives the province, city and district
        // asserted below.
        tree.dialogEditFamily.findViewById(R.id.tv_address).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tree.dialogEditFamily.findViewById(R.id.tv_create_account).performClick();
        // Create-account item 0 makes the mobile and password fields apply. The first mobile
        // already has an account, as its own login further down shows, so it is refused with the
        // toast.
        Drive.dialogItem(R.id.lv_choose_view, 0);
        tree.et_mobile.setText("13800000130");
        tree.et_password.setText("xiaohong1");
        tree.btn_confirm.performClick();
        Drive.until(() -> ShadowToast.showedToast("该手机号已注册"));
        tree.et_mobile.setText("13800000188");
        tree.btn_confirm.performClick();
        Drive.until(() -> drawn(tree).contains("女儿"));
        Map<String, Object> added = StandInServer.STORE.first("hometree", "nickname", "王小红");
        // The new member's row hangs under parent f1701.
        assertEquals("f1701", added.get("parent"));
        assertEquals("2", added.get("sex"));
        assertEquals("北京,北京,昌平", added.get("sheng") + "," + added.get("shi") + "," + added.get("qu"));
        assertTrue(added.get("avatar").toString().contains("/uploads/") && added.get("create_time") != null);
        // A login with the new account returns a user whose userinfo_id is the new tree row's id.
        assertEquals(added.get("id"), Drive.logInAs("C", "13800000188", "xiaohong1").userBean.getUserinfo_id());

        tapMember(tree, "女儿");
        // Edit fills the dialog with the member's stored values; only the title is changed.
        Drive.dialogClick(R.id.btn_edit);
        assertEquals("王小红", tree.et_nickname.getText().toString());
        tree.et_chengwei.setText("小女儿");
        tree.btn_confirm.performClick();
        Drive.until(() -> drawn(tree).contains("小女儿"));
        // added is the same store map, so the new title shows there without a fresh query.
        assertEquals("小女儿", added.get("chengwei"));

        tapMember(tree, "小女儿");
        // Delete asks for confirmation, then the tree must return to its first four members and
        // the row must be gone.
        Drive.dialogClick(R.id.btn_del);
        Drive.dialogClick(R.id.bt_confirm);
        Drive.until(() -> drawn(tree).equals(set("我", "妈妈", "儿子", "爷爷")));
        assertNull(StandInServer.STORE.first("hometree", "nickname", "王小红"));

        // a member who is not the family's main user may only change what they call a relative
        FamilyTreeActivity own = openTree(Drive.logInAs("C", "13800000130", "family130"));
        // This member's tree is drawn with titles as they apply to this member.
        Drive.until(() -> drawn(own).equals(set("我", "爸爸", "儿子", "爷爷")));
        // For this member a tap opens a text input dialog rather than the menu; the entered title
        // is saved on row 1301.
        tapMember(own, "爷爷");
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText("公公");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.until(() -> drawn(own).contains("公公"));
        assertEquals("公公", StandInServer.STORE.first("hometree", "id", "1301").get("chengwei"));
    }

    @Test
    public void memberCardIsEditedWithAPhotoAndTheBlessingTemplates() throws Exception {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        // Clicking the nickname opens the user's member card.
        Drive.click(main, R.id.tv_nickname);
        CheckFamilyActivity card = Drive.next(CheckFamilyActivity.class);
        assertTrue(Drive.shows(card, "王明") && Drive.shows(card, "爸爸"));
        Drive.tap(card, R.id.bt_edit);
        CompleteFamilyActivity complete = Drive.next(CompleteFamilyActivity.class);
        // Saving with the real name empty is refused with the real name toast.
        Drive.tap(complete, R.id.bt_save);
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        Drive.type(complete, R.id.et_real_name, "王明明");
        Drive.type(complete, R.id.et_child_account, "wangmingming");
        Drive.click(complete, R.id.tv_sex);
        // Sex and marriage each take item 0 of their choice list.
        Drive.dialogItem(R.id.lv_choose_view, 0);
        Drive.click(complete, R.id.tv_marriage);
        Drive.dialogItem(R.id.lv_choose_view, 0);
        Drive.click(complete, R.id.tv_birthday);
        // The birthday is set through the picker's pick with a time in milliseconds.
        TimePickerDialog.shown.pick(486000000000L);
        Drive.click(complete, R.id.iv_pic_one);
        Drive.dialogClick(R.id.bt_item1);
        Intent gallery = shadowOf(complete).getNextStartedActivityForResult().intent;
        // Counts the files in the uploads folder before answering the gallery pick; a larger count
        // means the upload reached the server.
        File uploads = new File("target/standin-uploads");
        int kept = uploads.list().length;
        shadowOf(complete).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Drive.photo(complete, "one.png"))));
        Drive.until(() -> uploads.list().length > kept);
        Drive.settle();

        // The switch turns on the blessing templates, stored as hastpl "1" once the card is saved.
        Drive.click(complete, R.id.sw_switch);
        // The template screen lists the blessing texts for the user to choose from.
        Drive.click(complete, R.id.ll_happiness_layout);
        SMSTemplateActivity templates = Drive.next(SMSTemplateActivity.class);
        Drive.until(() -> Drive.shows(templates, "母亲节快乐，您辛苦了！"));
        assertTrue(Drive.shows(templates, "生日快乐！"));

        Drive.tap(complete, R.id.bt_save);
        Drive.until(complete::isFinishing);
        Map<String, Object> user = StandInServer.STORE.first("users", "id", "1");
        assertEquals("王明明", user.get("realname"));
        assertEquals("wangmingming", user.get("account"));
        assertEquals("1", user.get("hastpl"));
        assertTrue(user.get("photo_one").toString().contains("/uploads/"));

        FamilyTreeActivity tree = openTree(main);
        Drive.click(tree, R.id.tv_nav_title);
        // The title opens a read-only tree in a web view, whose URL carries the user's token.
        CheckFamilyTreeActivity readOnly = Drive.next(CheckFamilyTreeActivity.class);
        String url = shadowOf((WebView) readOnly.findViewById(R.id.wb_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("token=" + main.userBean.getToken()));
        // Fetches that same URL with OkHttp and checks that the page's table pairs each title with
        // a name.
        String page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("<td>爸爸</td><td>王明</td>") && page.contains("<td>爷爷</td><td>王建国</td>") && page.contains("<td>儿子</td><td>小明</td>"));
    }

    /**
     * Opens the family tree from the home grid. The tree's answer is held until its surface exists, as on a device,
     * where the surface is made long before the network answers (Robolectric makes none).
     */
    private static FamilyTreeActivity openTree(MainActivity main) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_gridview);
        // Position 3 of the home grid opens the family tree.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        synchronized (StandInServer.STORE) {
            FamilyTreeActivity tree = Drive.next(FamilyTreeActivity.class);
            View view = tree.findViewById(R.id.surfaceview);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // Each callback that the view registered gets surfaceCreated, then one surfaceChanged
            // with the view's size, all while STORE is locked.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, view.getWidth(), view.getHeight());
            return tree;
        }
    }

    /** The titles of the members that the tree has laid out, and where each is drawn. */
    private static Map<String, PointF> drawnAt(FamilyTreeActivity tree) {
        Map<String, PointF> at = new java.util.HashMap<>();
        try {
            MySurfaceView view = (MySurfaceView) tree.findViewById(R.id.surfaceview);
            // Iterates over copies of the node lists, so a layout pass that replaces them while
            // the loop runs cannot disturb it.
            for (Object level : new ArrayList<>((List<?>) field(MySurfaceView.class, "levelNodes").get(view))) {
                for (Object node : new ArrayList<>((List<?>) level)) {
                    RectF rect = (RectF) field(MySurfaceView.Node.class, "dstRect").get(node);
                    // A node with a left edge of 0 is taken as not yet placed and left out. Keys
                    // are titles, so two nodes with the same title keep only the last one found.
                    if (rect.left != 0) {
                        at.put((String) field(MySurfaceView.Node.class, "title").get(node), new PointF(rect.centerX(), rect.centerY()));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures fail the test instead of being returned as checked exceptions.
            throw new AssertionError(e);
        }
        return at;
    }

    /**
     * Titles alone, for set comparisons such as the four members at the start.
     */
    private static Set<String> drawn(FamilyTreeActivity tree) {
        return drawnAt(tree).keySet();
    }

    /** A tap on the member that the tree draws with the title. */
    private static void tapMember(FamilyTreeActivity tree, String title) {
        // Down and up at the node's centre with the same time make a tap rather than a drag or a
        // long press.
        PointF at = drawnAt(tree).get(title);
        View view = tree.findViewById(R.id.surfaceview);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Lets the tap's dialog appear before the caller looks for it.
        Drive.idle(100);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // setAccessible lets the private fields of the surface view and its nodes be read.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Set<String> set(String... titles) {
        return new HashSet<>(Arrays.asList(titles));
    }

    /** The shown dialog that holds the view. */
    private static Dialog shown(int id) {
        // A dialog must be both showing and holding the id; null when none matches, which lets
        // callers poll with Drive.until.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static EditText editText(View view) {
        // Depth-first, parents before children: the first EditText under view, or null when there
        // is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the news page in view. */
    private static ListView currentList(NoticeListActivity list) {
        // Reads the list from the fragment that the pager's adapter returns for the page in view,
        // so the list follows tab changes.
        ViewPager pager = (ViewPager) list.findViewById(R.id.vp_pager);
        return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.lv_listview);
    }
}

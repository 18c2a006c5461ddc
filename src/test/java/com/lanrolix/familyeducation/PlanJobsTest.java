/*
 * Robolectric tests for family albums, album photos, happiness plans and plan templates. Each test
 * logs the seeded family account in against StandInServer and enters from the home tab's grid by
 * position: cell 4 for albums, cell 2 for happiness. Each checks both the views and the rows in
 * StandInServer.STORE. Uploads are detected by the file count in UPLOADS going up after a pick.
 * The plan test sets times through TimePickerDialog.shown, uses at() to turn local time strings
 * into epoch milliseconds, and compares them with stored values in seconds.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyAlbumEditActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyAlbumListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyAlbumPlayerActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyPhotoListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.AddHappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Bean.HappinessBean;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.CheckHappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessEventActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessTempleteActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessTempleteDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import com.jzxiang.pickerview.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Family albums and photos, happiness plans and their templates. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    /**
     * The folder the server writes uploads into; tests count its files before a pick and wait for
     * the count to rise.
     */
    private static final File UPLOADS = new File("target/standin-uploads");

    @Before
    public void setUp() {
        // Only the server is started here; each test logs in itself, since the tests enter from
        // different places.
        Drive.server();
    }

    @Test
    public void albumIsCreatedWithAnUploadedCoverEditedAndDeleted() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview, 4);
        FamilyAlbumListActivity albums = Drive.next(FamilyAlbumListActivity.class);
        AdapterView<?> grid = (AdapterView<?>) albums.findViewById(R.id.gv_gridview);
        // Both the adapter count and the laid-out child count must reach 2 before getChildAt(1)
        // can be read.
        Drive.until(() -> grid.getCount() == 2 && grid.getChildCount() == 2);
        assertEquals("宝宝成长", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_des)).getText().toString());

        Drive.click(albums, R.id.bt_nav_room);
        FamilyAlbumEditActivity edit = Drive.next(FamilyAlbumEditActivity.class);
        AdapterView<?> covers = (AdapterView<?>) edit.findViewById(R.id.gv_cover_gridview);
        // The editor offers three preset covers; with no name, create only shows a toast.
        Drive.until(() -> covers.getCount() == 3);
        Drive.click(edit, R.id.bt_create);
        assertEquals("相册名称不能为空哦~", ShadowToast.getTextOfLatestToast());
        int kept = UPLOADS.list().length;
        // Cover cell 2 leads to the photo picker, since the pick below must produce a new upload
        // before the name is typed.
        Drive.item(edit, R.id.gv_cover_gridview, 2);
        Drive.pickPhotos(edit, Drive.photo(edit, "cover.png"));
        Drive.until(() -> UPLOADS.list().length > kept);
        Drive.settle();
        Drive.type(edit, R.id.et_album_name, "春节");
        // Choosing this radio button is what makes the stored auth_type "3".
        Drive.click(edit, R.id.rb_meeting_room);
        Drive.click(edit, R.id.bt_create);
        Drive.until(edit::isFinishing);
        Map<String, Object> album = StandInServer.STORE.first("albums", "title", "春节");
        assertEquals("3", album.get("auth_type"));
        assertTrue(album.get("cover").toString().contains("/uploads/"));
        // The saved cover must be the uploaded file, not one of the preset seed- images.
        assertFalse(album.get("cover").toString().contains("/uploads/seed-"));

        // The list started the editor for a result, so it gets that intent back with result code
        // 20 and no data, after which it reloads to three albums.
        shadowOf(albums).receiveResult(shadowOf(albums).getNextStartedActivityForResult().intent, 20, null);
        Drive.until(() -> grid.getCount() == 3);
        // Long-pressing the new album, the third cell, opens a dialog whose first button reopens
        // the editor filled with that album.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        Drive.dialogClick(R.id.bt_item1);
        FamilyAlbumEditActivity change = Drive.next(FamilyAlbumEditActivity.class);
        assertEquals("春节", ((TextView) change.findViewById(R.id.et_album_name)).getText().toString());
        AdapterView<?> listed = (AdapterView<?>) change.findViewById(R.id.gv_cover_gridview);
        Drive.until(() -> listed.getCount() == 3);
        // Picking preset cover 0 here replaces the uploaded cover with the seeded green one, as
        // the check below shows.
        Drive.item(change, R.id.gv_cover_gridview, 0);
        Drive.type(change, R.id.et_album_name, "春节团圆");
        Drive.click(change, R.id.bt_create);
        Drive.until(change::isFinishing);
        // The map fetched before the edit now holds the new title, so the edit changed the same
        // row.
        assertEquals("春节团圆", album.get("title"));
        assertEquals("http://api.example/uploads/seed-green.png", album.get("cover"));

        // Long-pressing the first album and choosing the second button deletes album 1501; its
        // photo rows must go with it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Drive.dialogClick(R.id.bt_item2);
        Drive.until(() -> grid.getCount() == 2);
        assertNull(StandInServer.STORE.first("albums", "id", "1501"));
        assertTrue(StandInServer.STORE.where("photos", "ablum_id", "1501").isEmpty());
    }

    @Test
    public void photosAreUploadedTogetherDeletedTogetherAndPlayed() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview, 4);
        FamilyAlbumListActivity albums = Drive.next(FamilyAlbumListActivity.class);
        Drive.until(() -> ((AdapterView<?>) albums.findViewById(R.id.gv_gridview)).getCount() == 2);
        Drive.item(albums, R.id.gv_gridview, 0);
        FamilyPhotoListActivity photos = Drive.next(FamilyPhotoListActivity.class);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.gv_gridview);
        // Album 1501 (first cell) starts with three photos; uploading two together makes five
        // rows.
        Drive.until(() -> grid.getCount() == 3);

        Drive.click(photos, R.id.bt_upload);
        Drive.pickPhotos(photos, Drive.photo(photos, "a.png"), Drive.photo(photos, "b.png"));
        Drive.until(() -> grid.getCount() == 5);
        assertEquals(5, StandInServer.STORE.where("photos", "ablum_id", "1501").size());

        // A cancelled selection is not deleted with a later one, and its tick is gone.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        Drive.click(photos, R.id.bt_upload);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Drive.settle();
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_photo_check)).isChecked());
        // Cells 0 and 4 are selected now, so deleting leaves 5 − 2 = 3 photos. Cell 1 stays
        // unticked and kept, and the photo with id 1501 goes.
        Drive.item(photos, R.id.gv_gridview, 4);
        Drive.click(photos, R.id.ib_delete);
        Drive.until(() -> grid.getCount() == 3);
        assertNull(StandInServer.STORE.first("photos", "id", "1501"));
        assertEquals(3, StandInServer.STORE.where("photos", "ablum_id", "1501").size());
        // The button text going back to 上传 shows that the delete ended selection mode.
        assertEquals("上传", ((TextView) photos.findViewById(R.id.bt_upload)).getText().toString());

        // The player's music: Robolectric's media player plays what it is told the length of.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + photos.getPackageName() + "/" + R.raw.mc),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Drive.click(photos, R.id.bt_player);
        FamilyAlbumPlayerActivity player = Drive.next(FamilyAlbumPlayerActivity.class);
        AdapterViewFlipper flipper = (AdapterViewFlipper) player.findViewById(R.id.flipper);
        // The player shows the three photos that are left and starts flipping by itself.
        assertEquals(3, flipper.getAdapter().getCount());
        assertTrue(flipper.isFlipping());
    }

    @Test
    public void planIsAddedWithItsReminderEditedViewedAndDeleted() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview, 2);
        HappinessActivity happiness = Drive.next(HappinessActivity.class);
        ListView members = (ListView) happiness.findViewById(R.id.lv_listview);
        // Both counts are awaited so that getChildAt(1), 小明's row, exists.
        Drive.until(() -> members.getCount() == 2 && members.getChildCount() == 2);
        assertEquals("小明", text(members.getChildAt(1), R.id.tv_nickname));
        Drive.clickText(happiness, "我的好友");
        // friends() gives null until the pager has made its second page, so the wait checks for
        // that before the counts.
        Drive.until(() -> friends(happiness) != null && friends(happiness).getCount() == 3 && friends(happiness).getChildCount() > 0);
        assertEquals("乐乐妈妈", text(friends(happiness).getChildAt(0), R.id.tv_nickname));

        // Plans are added for member row 1 (小明); the stored to_user_id 151 below comes from this
        // choice.
        Drive.item(happiness, R.id.lv_listview, 1);
        HappinessEventActivity event = Drive.next(HappinessEventActivity.class);
        ListView plans = (ListView) event.findViewById(R.id.lv_listview);
        Drive.until(() -> plans.getCount() == 2);
        Drive.click(event, R.id.tv_create);
        AddHappinessActivity add = Drive.next(AddHappinessActivity.class);
        Drive.type(add, R.id.tv_des, "去动物园");
        Drive.type(add, R.id.et_content, "带小明看熊猫");
        Drive.click(add, R.id.tv_remind_time);
        // The picker dialog is reached through its static shown field; pick sets the remind time,
        // and the next pick sets the execute time.
        TimePickerDialog.shown.pick(at("2026-12-20 09:30"));
        Drive.click(add, R.id.tv_execute_time);
        TimePickerDialog.shown.pick(at("2026-12-20 10:00"));
        Drive.click(add, R.id.bt_save);
        Drive.until(add::isFinishing);
        Map<String, Object> plan = StandInServer.STORE.first("plans", "title", "去动物园");
        assertEquals("151", plan.get("to_user_id"));
        // The server stores seconds, so the expected value is at()'s milliseconds divided by 1000.
        assertEquals(String.valueOf(at("2026-12-20 09:30") / 1000), plan.get("remind_time"));
        AlarmManager alarms = (AlarmManager) add.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm fires at the remind time, and its PendingIntent carries the plan title as the
        // msg extra.
        assertEquals("09:30", new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime));
        assertEquals("去动物园", shadowOf(alarm.operation).getSavedIntent().getStringExtra("msg"));
        // The add screen is destroyed before the alarm fires, so the dialog awaited next cannot
        // come from that screen.
        Drive.controller(add).pause().stop().destroy();
        shadowOf(alarms).fireAlarm(alarm);
        Drive.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && Drive.withText(d.getWindow().getDecorView(), "去动物园") != null));

        // Both the event list and the member's HappinessBean must show three plans, so both
        // screens reload after the save.
        Drive.until(() -> plans.getCount() == 3 && ((HappinessBean) members.getItemAtPosition(1)).getPlans().size() == 3);
        // The new plan is at row 2; the check screen shows it, and edit reopens the add screen for
        // it.
        Drive.item(event, R.id.lv_listview, 2);
        CheckHappinessActivity check = Drive.next(CheckHappinessActivity.class);
        assertEquals("带小明看熊猫", text(check.getWindow().getDecorView(), R.id.tv_content));
        Drive.click(check, R.id.tv_edit);
        add = Drive.next(AddHappinessActivity.class);
        Drive.type(add, R.id.tv_des, "去动物园看熊猫");
        Drive.click(add, R.id.tv_execute_time);
        TimePickerDialog.shown.pick(at("2026-12-21 10:00"));
        Drive.click(add, R.id.bt_save);
        // Saving the edit also closes the check screen; the row map read earlier then shows the
        // new title and execute time in seconds.
        Drive.until(check::isFinishing);
        assertEquals("去动物园看熊猫", plan.get("title"));
        assertEquals(String.valueOf(at("2026-12-21 10:00") / 1000), plan.get("plan_time"));

        Drive.until(() -> "去动物园看熊猫".equals(((PlanBean) plans.getItemAtPosition(2)).getTitle()));
        Drive.item(event, R.id.lv_listview, 2);
        check = Drive.next(CheckHappinessActivity.class);
        Drive.click(check, R.id.bt_delete);
        // Deleting the plan closes the event screen too and brings the member's plans back to two.
        Drive.until(() -> event.isFinishing() && ((HappinessBean) members.getItemAtPosition(1)).getPlans().size() == 2);
        assertNull(StandInServer.STORE.first("plans", "title", "去动物园看熊猫"));

        // Recreating the activity, as on a configuration change, must rebuild the friends page
        // with the same three friends.
        HappinessActivity turned = (HappinessActivity) Drive.controller(happiness).recreate().get();
        Drive.until(() -> friends(turned) != null && friends(turned).getCount() == 3 && friends(turned).getChildCount() > 0);
        assertEquals("乐乐妈妈", text(friends(turned).getChildAt(0), R.id.tv_nickname));
    }

    @Test
    public void templatesOpenFromTheAddPlanScreenWithTheirContent() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview, 2);
        HappinessActivity happiness = Drive.next(HappinessActivity.class);
        ListView members = (ListView) happiness.findViewById(R.id.lv_listview);
        Drive.until(() -> members.getCount() == 2);
        // A row built from the adapter carries the adapter's bt_create listener, which opens the
        // add screen for member 0.
        members.getAdapter().getView(0, null, members).findViewById(R.id.bt_create).performClick();
        AddHappinessActivity add = Drive.next(AddHappinessActivity.class);
        Drive.click(add, R.id.tv_template);
        HappinessTempleteActivity templates = Drive.next(HappinessTempleteActivity.class);
        Drive.until(() -> ((ListView) templates.findViewById(R.id.lv_listview)).getCount() == 3);
        Drive.item(templates, R.id.lv_listview, 0);
        HappinessTempleteDetailActivity detail = Drive.next(HappinessTempleteDetailActivity.class);
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.wb_view));
        // The template detail loads its content as data, so the check reads it from the WebView
        // shadow.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("生日快乐"));
    }

    /** The list of the second tab (friends), once its page is made. */
    private static ListView friends(HappinessActivity happiness) {
        ViewPager pager = (ViewPager) happiness.findViewById(R.id.vp_pager);
        // Takes the pager's second child as the friends page; with fewer than two children, that
        // page does not exist yet.
        return pager.getChildCount() < 2 ? null : (ListView) pager.getChildAt(1).findViewById(R.id.lv_listview);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static long at(String time) {
        try {
            // Parses in the default time zone, so the alarm's HH:mm formatting at the call site
            // gives back the same clock time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            // A bad pattern fails the test, so callers need not declare ParseException.
            throw new AssertionError(e);
        }
    }
}

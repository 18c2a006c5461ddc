/*
 * Robolectric tests that log the seeded family account in against StandInServer, open the Mine tab
 * and drive each screen it leads to, checking both the views and the rows in StandInServer.STORE.
 * Before each test, setUp starts the server, grants camera and storage permissions, logs in,
 * switches to the tab and keeps the tab fragment's root view in mine. Later reads of the tab go
 * through text() on that view. Photo steps go through pickFromGallery and answer: these count the
 * files in target/standin-uploads, hand the result back, and wait for the count to grow, so later
 * assertions see the finished upload.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseOwnActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.GeneralHomeFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemMyCollectionActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonAboutActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonColumManagerActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonComplaintActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonEditInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonFamilySetingActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonHelpDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonHelpListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonIntegralActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonLockActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonMyAdvisorActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.RechargeMoneyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.GeneralPersonFragment;
import com.lanrolix.familyeducation.Utils.SPUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The family's Mine tab and the screens that it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The logged-in screen from setUp; tests use it for its login token, its fragment manager and
     * as the screen to return to.
     */
    private MainActivity main;
    /**
     * Captured once in setUp, so a later check, such as the nickname after Drive.returnTo, expects
     * this same fragment view to be updated in place.
     */
    private View mine;

    @Before
    public void setUp() {
        // The server is started first, so the login below has something to talk to.
        Drive.server();
        // Granted on the application shadow before any screen opens, so the camera and gallery
        // choices in the tests are not held up by a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Role "C" with the seeded account; the store lookups by account 13800000001 and family
        // 100001 below refer to this user.
        main = Drive.logInAs("C", "13800000001", "family123");
        // The tab must be shown before fragment() searches the manager; otherwise
        // GeneralPersonFragment is not there and fragment() throws.
        Drive.clickText(main, "我的");
        mine = fragment(GeneralPersonFragment.class).getView();
    }

    @Test
    public void mineTabShowsPointsAndBalanceAndTheEditedInfo() throws Exception {
        // The seeded points (35) and balance (150.00) arrive after the tab opens, so the test
        // waits for both before reading the names.
        Drive.until(() -> "35".equals(text(mine, R.id.tv_integral)) && "150.00".equals(text(mine, R.id.tv_money)));
        assertEquals("小明爸爸", text(mine, R.id.tv_nickname));
        assertEquals("王家", text(mine, R.id.tv_family_name));

        mine.findViewById(R.id.tv_edit_info).performClick();
        PersonEditInfoActivity edit = Drive.next(PersonEditInfoActivity.class);
        Drive.click(edit, R.id.iv_head_image);
        // On the head-image dialog, bt_item1 is the gallery choice, as pickFromGallery then
        // answers a started-for-result gallery intent.
        Drive.dialogClick(R.id.bt_item1);
        pickFromGallery(edit);
        // The camera app writes its shot through a content Uri, as Android 7 and later refuse a file Uri.
        Drive.click(edit, R.id.iv_head_image);
        Drive.dialogClick(R.id.bt_item2);
        // pickFromGallery already took the gallery intent off the shadow's queue, so the next
        // started-for-result intent is the camera one.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Takes the camera app's part by writing shot.png's bytes into the output Uri through the
        // screen's own content resolver, so the upload after the result has a real image to send.
        try (OutputStream out = edit.getContentResolver().openOutputStream(shot)) {
            Files.copy(Drive.photo(edit, "shot.png").toPath(), out);
        }
        // No result data is passed because the photo is already at EXTRA_OUTPUT; answer then waits
        // for the new upload file.
        answer(edit, camera, null);
        Drive.type(edit, R.id.et_name, "明爸");
        Drive.click(edit, R.id.bt_save);
        // Saving closes the screen after the request, so waiting for isFinishing comes before
        // reading the user row.
        Drive.until(edit::isFinishing);
        Map<String, Object> user = StandInServer.STORE.first("users", "account", "13800000001");
        assertEquals("明爸", user.get("nickname"));
        // An avatar containing /uploads/ shows that the server-side uploaded path was saved, not a
        // local file path.
        assertTrue(user.get("avatar").toString().contains("/uploads/"));

        Drive.returnTo(main);
        // Read from the view captured in setUp after returning to main, so this checks that the
        // tab refreshed its nickname.
        assertEquals("明爸", text(mine, R.id.tv_nickname));
    }

    @Test
    public void familyNameAndPhotoAreChangedAndAnEmptyNameIsRefused() {
        mine.findViewById(R.id.tv_family_setting).performClick();
        PersonFamilySetingActivity setting = Drive.next(PersonFamilySetingActivity.class);
        // The family name loads into the edit field asynchronously; 王家 and id 100001 are the
        // seeded family's values.
        Drive.until(() -> "王家".equals(text(setting.getWindow().getDecorView(), R.id.et_name)));
        assertEquals("100001", text(setting.getWindow().getDecorView(), R.id.tv_jiatting_id));

        // With an empty name, save only shows a toast; the same field is filled again before the
        // real save below.
        Drive.type(setting, R.id.et_name, "");
        Drive.click(setting, R.id.bt_save);
        assertEquals("请填写家庭名称", ShadowToast.getTextOfLatestToast());

        Drive.click(setting, R.id.iv_family_image);
        Drive.dialogClick(R.id.bt_item1);
        pickFromGallery(setting);
        Drive.type(setting, R.id.et_name, "王氏之家");
        Drive.click(setting, R.id.bt_save);
        // The row map is fetched once, and the wait re-reads it, so it passes only if the save
        // updates this row's map rather than replacing the row.
        Map<String, Object> family = StandInServer.STORE.first("families", "jiating_id", "100001");
        Drive.until(() -> "王氏之家".equals(family.get("jt_name")));
        assertTrue(family.get("jt_avatar").toString().contains("/uploads/"));
    }

    @Test
    public void pointsHistoryAddsUpToTheTabsPoints() throws Exception {
        Drive.until(() -> "35".equals(text(mine, R.id.tv_integral)));
        // 12 points spent on a course, as the course screen pays.
        Drive.post("Jiating_Course.Baoming", "token", main.userBean.getToken(), "course_id", "1701", "userinfo_ids", "1701", "score", "12");
        Drive.returnTo(main);
        Drive.until(() -> "23".equals(text(mine, R.id.tv_integral)));
        mine.findViewById(R.id.ll_integral).performClick();
        PersonIntegralActivity points = Drive.next(PersonIntegralActivity.class);
        ListView list = (ListView) points.findViewById(R.id.lv_listview);
        // Four history rows are expected once loaded; the loop below adds their scores, and a
        // total of 23 means the history matches the tab's figure.
        Drive.until(() -> list.getAdapter().getCount() == 4);
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            // getView with a null convert view builds each row from the adapter, so rows that are
            // not laid out on screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            sum += Integer.parseInt(text(row, R.id.tv_score));
        }
        assertEquals(23, sum);
        // The 12-point spend is the fourth row (index 3), and it is signed negative so that the
        // sum works.
        assertEquals("-12", text(list.getAdapter().getView(3, null, list), R.id.tv_score));
        assertEquals("23", text(points.getWindow().getDecorView(), R.id.tv_intrgral));
    }

    @Test
    public void helpItemOpensItsDetail() {
        mine.findViewById(R.id.tv_help).performClick();
        PersonHelpListActivity help = Drive.next(PersonHelpListActivity.class);
        ListView list = (ListView) help.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() == 2);
        // The second help entry (position 1) is clicked through the list's item listener, passing
        // a row built from the adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PersonHelpDetailActivity detail = Drive.next(PersonHelpDetailActivity.class);
        // The detail's page is loaded as data with a base URL, so the check reads that data from
        // the WebView shadow.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wb_view)).getLastLoadDataWithBaseURL().data.contains("点击充值"));
    }

    @Test
    public void feedbackWithAPhotoIsStoredAndAnEmptyOneIsRefused() {
        mine.findViewById(R.id.tv_feedback).performClick();
        PersonComplaintActivity feedback = Drive.next(PersonComplaintActivity.class);
        // Confirming with no text only shows the 请填写内容 toast and keeps the screen open.
        Drive.click(feedback, R.id.bt_confirm);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        GridView photos = (GridView) feedback.findViewById(R.id.gv_gridvew);
        // Clicks the first grid cell with no view; this cell leads to the photo picker that
        // pickPhotos answers next.
        photos.performItemClick(null, 0, 0);
        File uploads = new File("target/standin-uploads");
        // The upload count is taken before the pick so the wait can tell when this photo's file
        // arrives.
        int kept = uploads.list().length;
        Drive.pickPhotos(feedback, Drive.photo(feedback, "shot.png"));
        Drive.until(() -> uploads.list().length > kept);
        Drive.settle();
        Drive.type(feedback, R.id.et_input, "希望增加更多亲子课程");
        Drive.click(feedback, R.id.bt_confirm);
        Drive.until(feedback::isFinishing);
        // The feedback row is keyed by user_id 1, the logged-in family user, and its images hold
        // the uploaded path.
        Map<String, Object> stored = StandInServer.STORE.first("feedbacks", "user_id", "1");
        assertEquals("希望增加更多亲子课程", stored.get("content"));
        assertTrue(stored.get("images").toString().contains("/uploads/"));
    }

    @Test
    public void myAdvisorTeamIsShownAndAComplaintAboutItIsStored() {
        mine.findViewById(R.id.tv_my_advisor).performClick();
        PersonMyAdvisorActivity advisor = Drive.next(PersonMyAdvisorActivity.class);
        View screen = advisor.getWindow().getDecorView();
        // The advisor's details load asynchronously; the phone number is awaited before the name
        // and job are read.
        Drive.until(() -> "13900000002".equals(text(screen, R.id.tv_phone)));
        assertEquals("阳光家庭教育团队", text(screen, R.id.tv_name));
        assertEquals("普通家庭顾问", text(screen, R.id.tv_job));

        Drive.click(advisor, R.id.bt_complaint);
        // The same complaint screen as the feedback test, but opened from the advisor; this time
        // the text is stored in complaints with the family id and guwen_id 2, not in feedbacks.
        PersonComplaintActivity complaint = Drive.next(PersonComplaintActivity.class);
        Drive.type(complaint, R.id.et_input, "顾问回复太慢");
        Drive.click(complaint, R.id.bt_confirm);
        Drive.until(complaint::isFinishing);
        Map<String, Object> stored = StandInServer.STORE.first("complaints", "jiating_id", "100001");
        assertEquals("顾问回复太慢", stored.get("reason"));
        assertEquals("2", stored.get("guwen_id"));
    }

    @Test
    public void aboutShowsItsTextAndAColumnSwitchedOnShowsOnTheHomeTab() {
        mine.findViewById(R.id.tv_about).performClick();
        PersonAboutActivity about = Drive.next(PersonAboutActivity.class);
        // The page is loaded after the screen opens, so the test waits for any load before
        // checking its text.
        Drive.until(() -> shadowOf((WebView) about.findViewById(R.id.wb_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.wb_webview)).getLastLoadDataWithBaseURL().data.contains("关于我们"));

        mine.findViewById(R.id.tv_colum).performClick();
        PersonColumManagerActivity columns = Drive.next(PersonColumManagerActivity.class);
        ListView list = (ListView) columns.findViewById(R.id.lv_listview);
        // Toggles the switch of the first column row as laid out; getChildAt(0) relies on the list
        // having laid out that row already.
        list.getChildAt(0).findViewById(R.id.sb_switch).performClick();
        columns.findViewById(R.id.bt_nav_back).performClick();
        assertTrue(columns.isFinishing());

        Drive.clickText(main, "首页");
        GridView grid = (GridView) fragment(GeneralHomeFragment.class).getView().findViewById(R.id.gv_gridview);
        // After switching that column on, the home grid is expected to hold 7 cells, with 父母圈 at
        // the last one, index 6.
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("父母圈", text(grid.getAdapter().getView(6, null, grid), R.id.tv_des));
    }

    @Test
    public void tabEntriesOpenTheirScreensAndLogOutClearsTheSavedUser() {
        // Each pair is a Mine-tab view id and the screen that tapping it must open.
        Object[][] entries = {{R.id.tv_recharge, RechargeMoneyActivity.class}, {R.id.tv_own_course, CourseOwnActivity.class},
                {R.id.tv_collection, ProblemMyCollectionActivity.class}, {R.id.tv_lock, PersonLockActivity.class},
                {R.id.tv_modify_password, ModifyPasswordActivity.class}};
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            // The Object[] rows need casts: entry[0] unboxes to the int id and entry[1] is cast to
            // the screen class.
            Drive.next((Class<? extends Activity>) entry[1]);
        }
        // The message service is started for user 1 before logging out, and for user 120 after the
        // next login.
        Drive.startMessageService("1");
        mine.findViewById(R.id.bt_logout).performClick();
        Drive.dialogClick(R.id.bt_confirm);
        LoginActivity login = Drive.next(LoginActivity.class);
        // Logging out must remove the saved user under the "userbean" key, not just leave the
        // screen.
        assertNull(SPUtils.readObject(main, "userbean"));
        // The next user's chat and notices reach the next user.
        Drive.logIn(login, "13800000120", "family120");
        Drive.next(MainActivity.class);
        Drive.startMessageService("120");
    }

    /** Answers the gallery that the screen opened with a photo, and waits for its upload. */
    private static void pickFromGallery(Activity activity) {
        // Takes the gallery intent that the screen's dialog started, then answers it with a file
        // Uri for picked.png as the chosen photo.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        answer(activity, gallery, new Intent().setData(Uri.fromFile(Drive.photo(activity, "picked.png"))));
    }

    private static void answer(Activity activity, Intent request, Intent data) {
        // list() gives null when the folder does not exist, so this expects the server to have
        // created it before any pick.
        File uploads = new File("target/standin-uploads");
        int kept = uploads.list().length;
        // The result is delivered to the screen as RESULT_OK for the same request intent, as
        // onActivityResult would receive it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        Drive.until(() -> uploads.list().length > kept);
        Drive.settle();
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first added fragment of the given type; it throws an AssertionError, not
        // null, when none is found, so callers can use the result directly.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        // The view with that id must be a TextView under root; otherwise the cast or the null
        // lookup fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

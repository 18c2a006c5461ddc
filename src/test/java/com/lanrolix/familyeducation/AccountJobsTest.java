/*
 * Exercises the account flows end to end under Robolectric: first start and the guide, the
 * splash's routing of a saved session, log-in for each of the three roles, registration, password
 * reset and change, completing the profile with a photo, and setting and using the pattern lock.
 * Each test drives real activities through Drive, which starts screens as the system would and
 * runs the main looper while the backend answers on other threads. Results are checked both on
 * screen and in the backend's store (StandInServer.STORE), whose seeded users the tests edit in
 * place. saveUser writes the preferences a previous log-in leaves, and draw turns pad cell numbers
 * into touch events.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyHomeFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.GeneralHomeFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.ClosePatternPswLockActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonLockActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PreferenceCache;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.SetingPatternPswActivity;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamHomeFragment;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.View.GestureView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Start, log-in, registration, passwords, profile and the pattern lock. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before every test. Tests below change seeded records, such as a user's status or
     * password, and rely on the store being seeded anew here so that no test sees another's
     * changes.
     */
    @Before
    public void setUp() {
        Drive.server();
    }

    @Test
    public void firstStartShowsTheGuideThenLogIn() {
        // Nothing has been saved yet, so the splash finds first_pref missing and shows the guide.
        // The final check reads the flag with the same true default, so it passes only if the
        // guide actually stored false.
        SplashActivity splash = Drive.start(SplashActivity.class, new Intent());
        GuideActivity guide = Drive.next(GuideActivity.class);
        Drive.click(guide, R.id.bt_start);
        Drive.next(LoginActivity.class);
        assertFalse((Boolean) SPUtils.get(splash, "app_info", "first_pref", true));
    }

    @Test
    public void savedUserGoesToMainOrToTheLockOrBackToLogIn() {
        // family123 is the seeded password of the family account, so the splash's automatic log-in
        // succeeds and MainActivity receives a bean whose role is C.
        saveUser("C", "13800000001", "family123");
        Drive.start(SplashActivity.class, new Intent());
        assertEquals("C", Drive.next(MainActivity.class).userBean.getLogintype());

        // With the gesture flag set, the same saved session is sent to the lock screen with
        // gestureFlg 3. The default of 0 makes a missing extra fail the check.
        PreferenceCache.putGestureFlag(true);
        Drive.start(SplashActivity.class, new Intent());
        assertEquals(3, Drive.next(ClosePatternPswLockActivity.class).getIntent().getIntExtra("gestureFlg", 0));

        // The gesture flag is still set from the step before, yet a failed automatic log-in with a
        // wrong saved password ends on the log-in screen and not on the lock.
        saveUser("T", "13900000002", "wrong");
        Drive.start(SplashActivity.class, new Intent());
        Drive.next(LoginActivity.class);
    }

    @Test
    public void newFamilyUserIsSentFromTheSplashToCompleteTheProfile() {
        // first hands back the store's own record map, so setting status to 0 changes what the
        // backend answers at log-in. The splash reacts by opening CompleteUserActivity with the
        // user bean in the userbean extra.
        Map<String, Object> user = StandInServer.STORE.first("users", "account", "13800000001");
        user.put("status", "0");
        saveUser("C", "13800000001", "family123");
        Drive.start(SplashActivity.class, new Intent());
        assertNotNull(Drive.next(CompleteUserActivity.class).getIntent().getSerializableExtra("userbean"));
    }

    @Test
    public void eachRoleLogsInToItsMainScreenAndEmptyFieldsAreRefused() {
        LoginActivity login = Drive.start(LoginActivity.class, new Intent());
        // The toast is read straight after the click with no waiting, so this check runs locally.
        // The account field is checked first.
        Drive.click(login, R.id.bt_login);
        assertEquals("请输入用户帐号", ShadowToast.getTextOfLatestToast());

        // Family (C) is the log-in screen's default role, so no role is chosen. A successful
        // log-in stores the account under user_name and puts GeneralHomeFragment first.
        Drive.logIn(login, "13800000001", "family123");
        MainActivity main = Drive.next(MainActivity.class);
        assertEquals("C", main.userBean.getLogintype());
        assertEquals("13800000001", SPUtils.get(main, "app_info", "user_name", ""));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof GeneralHomeFragment);

        login = Drive.start(LoginActivity.class, new Intent());
        // Position 1 of the role list is the team role, whose main screen starts with
        // TeamHomeFragment.
        Drive.chooseRole(login, 1);
        Drive.logIn(login, "13900000002", "team123");
        main = Drive.next(MainActivity.class);
        assertEquals("T", main.userBean.getLogintype());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof TeamHomeFragment);

        login = Drive.start(LoginActivity.class, new Intent());
        // Position 0 is the commissioner role F. The wrong password's toast comes back from the
        // backend on another thread, so until waits for it. The same activity then logs in with
        // the right password.
        Drive.chooseRole(login, 0);
        Drive.logIn(login, "13700000003", "wrong");
        Drive.until(() -> ShadowToast.showedToast("帐号或密码错误"));
        Drive.logIn(login, "13700000003", "fwzy123");
        main = Drive.next(MainActivity.class);
        assertEquals("F", main.userBean.getLogintype());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FwzyHomeFragment);
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAsTheNewUser() {
        RegisterActivity register = Drive.start(RegisterActivity.class, new Intent());
        // The agreement link reacts to touch events, which is why it is tapped rather than
        // clicked.
        Drive.tap(register, R.id.tv_protocal);
        ProtocalActivity protocal = Drive.next(ProtocalActivity.class);
        ShadowWebView agreement = shadowOf((WebView) protocal.findViewById(R.id.wb_webview));
        // The agreement page's HTML is loaded through loadDataWithBaseURL once it has been
        // fetched, so the test waits until the shadow WebView has recorded a call before reading
        // its data.
        Drive.until(() -> agreement.getLastLoadDataWithBaseURL() != null);
        assertTrue(agreement.getLastLoadDataWithBaseURL().data.contains("用户注册协议"));

        Drive.type(register, R.id.et_phone, "13600000009");
        Drive.tap(register, R.id.tv_get_code);
        // settle gives the code request time to reach the backend, which creates the code that
        // smsCode reads next. Nothing on screen signals that this has happened.
        Drive.settle();
        Drive.type(register, R.id.et_code, StandInServer.STORE.smsCode("13600000009"));
        Drive.type(register, R.id.et_password, "new123");
        Drive.type(register, R.id.et_again_password, "new123");
        Drive.type(register, R.id.et_invite_code, "T0002");
        // Every field is filled but the agreement is not yet accepted, so registration is refused
        // with a toast. Clicking rb_protocal accepts it before the second try.
        Drive.tap(register, R.id.bt_register);
        assertEquals("请同意用户使用协议", ShadowToast.getTextOfLatestToast());
        Drive.click(register, R.id.rb_protocal);
        Drive.tap(register, R.id.bt_register);
        RegisterSuccessActivity success = Drive.next(RegisterSuccessActivity.class);
        // The new family's number arrives as the jiatingnumber extra and must equal the jiating_id
        // that the backend stored on the new user.
        String familyNumber = success.getIntent().getStringExtra("jiatingnumber");
        assertEquals(familyNumber, StandInServer.STORE.first("users", "account", "13600000009").get("jiating_id"));

        LoginActivity login = Drive.start(LoginActivity.class, new Intent());
        Drive.logIn(login, "13600000009", "new123");
        // A newly registered user has no completed profile, so logging in leads to
        // CompleteUserActivity rather than the main screen.
        Drive.next(CompleteUserActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        FrogetPasswordActivity forget = Drive.start(FrogetPasswordActivity.class, new Intent());
        Drive.type(forget, R.id.et_phone, "13800000001");
        Drive.tap(forget, R.id.tv_get_code);
        Drive.settle();
        // A code other than the one issued is rejected, and the test waits for the backend's error
        // toast. Then the real code is sent on the same screen.
        Drive.type(forget, R.id.et_code, "000000");
        Drive.type(forget, R.id.et_password, "reset456");
        Drive.tap(forget, R.id.bt_submit);
        Drive.until(() -> ShadowToast.showedToast("验证码错误"));
        Drive.type(forget, R.id.et_code, StandInServer.STORE.smsCode("13800000001"));
        Drive.tap(forget, R.id.bt_submit);
        // The reset is checked only in the store, as the seeded record's password changing to the
        // new value.
        Drive.until(() -> "reset456".equals(StandInServer.STORE.first("users", "account", "13800000001").get("password")));
    }

    @Test
    public void newFamilyUserCompletesTheProfileWithAPhoto() throws Exception {
        Map<String, Object> user = StandInServer.STORE.first("users", "account", "13800000001");
        user.put("status", "0");
        LoginActivity login = Drive.start(LoginActivity.class, new Intent());
        Drive.logIn(login, "13800000001", "family123");
        CompleteUserActivity complete = Drive.next(CompleteUserActivity.class);
        // Camera and storage are granted before choosing the photo source, so the choice can go on
        // to start the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        Drive.click(complete, R.id.iv_head_img);
        // The first item of the source dialog starts an activity for a result. Its intent is
        // captured so that the result can be delivered back to it.
        Drive.dialogClick(R.id.bt_item1);
        Intent gallery = shadowOf(complete).getNextStartedActivityForResult().intent;
        File uploads = new File("target/standin-uploads");
        // Counting the files already in the uploads directory lets the wait below detect the new
        // upload, even when earlier tests have left files there.
        int kept = uploads.list().length;
        File photo = new File(complete.getCacheDir(), "picked.png");
        // An 8 by 8 PNG in the cache serves as the picked photo and is returned as a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(complete).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Drive.until(() -> uploads.list().length > kept);
        // This lets the app handle the upload's answer before the form is filled.
        Drive.settle();

        Drive.type(complete, R.id.et_nick_name, "小王");
        Drive.type(complete, R.id.et_real_name, "王小");
        Drive.click(complete, R.id.tv_sex);
        // Item 1 of the sex list is stored as sex "2", as the checks at the end show.
        Drive.dialogItem(R.id.lv_choose_view, 1);
        Drive.click(complete, R.id.tv_marriage);
        Drive.dialogItem(R.id.lv_choose_view, 0);
        Drive.click(complete, R.id.tv_birthday);
        // shown and the matching field on CityPickerView are the pickers the app opened last. pick
        // and select answer them directly instead of turning their wheels.
        TimePickerDialog.shown.pick(486000000000L);
        Drive.click(complete, R.id.tv_area);
        CityPickerView.shown.select(new ProvinceBean("44", "广东省"), new CityBean("4403", "深圳市"), new DistrictBean("440305", "南山区"));
        Drive.tap(complete, R.id.bt_finish);
        // The activity finishes once the backend accepts the profile. The same live map then shows
        // status 1, the sex, the city stored as shi, and an avatar path under /uploads/.
        Drive.until(complete::isFinishing);
        assertEquals("1", user.get("status"));
        assertEquals("2", user.get("sex"));
        assertEquals("深圳市", user.get("shi"));
        assertTrue(user.get("avatar").toString().contains("/uploads/"));
    }

    @Test
    public void eachRoleChangesItsPassword() {
        // Each row holds the role letter, the seeded account, its password and the user_type extra
        // that ModifyPasswordActivity receives. Each role uses a different account, so a changed
        // password never affects a later log-in in the loop.
        String[][] roles = {{"C", "13800000001", "family123", "role_family"}, {"T", "13900000002", "team123", "role_team"},
                {"F", "13700000003", "fwzy123", "role_attache"}};
        for (String[] role : roles) {
            LoginActivity login = Drive.start(LoginActivity.class, new Intent());
            if (!role[0].equals("C")) {
                // Family is the default role. T maps to list position 1 and F to position 0, as in
                // Drive.logInAs.
                Drive.chooseRole(login, role[0].equals("T") ? 1 : 0);
            }
            Drive.logIn(login, role[1], role[2]);
            Drive.next(MainActivity.class);
            Intent intent = new Intent().putExtra("user_type", role[3]);
            ModifyPasswordActivity modify = Drive.start(ModifyPasswordActivity.class, intent);
            Drive.type(modify, R.id.et_old, role[2]);
            Drive.type(modify, R.id.et_new, "changed1");
            Drive.type(modify, R.id.et_sure, "changed2");
            // A confirmation that differs from the new password is refused locally, since the
            // toast is read with no waiting. Then the confirmation is corrected and the change is
            // checked in the store.
            Drive.click(modify, R.id.bt_sure);
            assertEquals("两次确认密码不一致", ShadowToast.getTextOfLatestToast());
            Drive.type(modify, R.id.et_sure, "changed1");
            Drive.click(modify, R.id.bt_sure);
            Drive.until(() -> "changed1".equals(StandInServer.STORE.first("users", "account", role[1]).get("password")));
        }
    }

    @Test
    public void patternLockIsSetThenAskedForAtTheNextStart() {
        // The saved session gives PersonLockActivity a user, and lets the later splash log in
        // automatically before asking for the pattern.
        saveUser("C", "13800000001", "family123");
        PersonLockActivity lock = Drive.start(PersonLockActivity.class, new Intent());
        Drive.click(lock, R.id.iv_hand_switch);
        SetingPatternPswActivity setting = Drive.next(SetingPatternPswActivity.class);
        GestureView pad = (GestureView) setting.findViewById(R.id.gesture);
        // The pattern is drawn twice, once to enter it and once to confirm it. Matching draws
        // close the setting screen and set the gesture flag.
        draw(pad, 0, 1, 2, 5, 8);
        draw(pad, 0, 1, 2, 5, 8);
        assertTrue(setting.isFinishing());
        assertTrue(PreferenceCache.getGestureFlag());

        Drive.start(SplashActivity.class, new Intent());
        ClosePatternPswLockActivity unlock = Drive.next(ClosePatternPswLockActivity.class);
        pad = (GestureView) unlock.findViewById(R.id.gesture);
        // A different pattern keeps the lock open. Only the stored pattern 0, 1, 2, 5, 8 lets the
        // app go on to MainActivity.
        draw(pad, 0, 3, 6, 7);
        assertFalse(unlock.isFinishing());
        draw(pad, 0, 1, 2, 5, 8);
        Drive.next(MainActivity.class);
    }

    /**
     * Writes what a previous log-in leaves behind. first_pref is set to false so the guide is
     * skipped, the account and password are stored for the splash's log-in, and a UserBean is
     * saved with only its role set.
     */
    private static void saveUser(String role, String account, String password) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "app_info", "first_pref", false);
        SPUtils.put(context, "app_info", "user_name", account);
        SPUtils.put(context, "app_info", "user_password", password);
        UserBean bean = new UserBean();
        bean.setLogintype(role);
        SPUtils.saveObject(context, "userbean", bean);
    }

    /** Draws a pattern on the pad through touch events; points are numbered row by row, 0 to 8. */
    private static void draw(GestureView pad, int... points) {
        // cell is a third of the shorter side, so the 3 by 3 grid is square and centred. For a 300
        // by 600 pad, cell is 100, and point 5 (row 1, column 2) lands at x = 0 + 100 × 2.5 = 250
        // and y = 150 + 100 × 1.5 = 300.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5f);
            // The first point is sent as a down event and the rest as moves, so the pad joins the
            // points in the given order.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the gesture. The idle then lets the pad's delayed work run before the
        // next draw or check.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Drive.idle(100);
    }
}

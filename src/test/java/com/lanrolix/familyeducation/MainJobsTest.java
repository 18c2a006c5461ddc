package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.DataModel.ChatMsgObject;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyHomeFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyPersonFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Find.GeneralFindFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.GeneralFriendsFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.BlessNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.CourseNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyAlbumListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.FriendHomeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.GeneralHomeFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.MeetingRoomActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.NormalNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemConsultActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.GeneralPersonFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.NewFriendActivity;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamHomeFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamPersonFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import standin.Relay;
import standin.StandInServer;

/** The main screen, badges and the version check, live messages and the notice centre. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Before
    public void setUp() {
        Drive.server();
    }

    @Test
    public void eachRoleTabsOpenTheirFragmentsAndHomeEntriesOpenTheirScreens() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        checkTabs(main, new String[]{"发现", "好友", "我的", "首页"},
                GeneralFindFragment.class, GeneralFriendsFragment.class, GeneralPersonFragment.class, GeneralHomeFragment.class);
        Drive.item(main, R.id.gv_gridview_notice, 0);
        assertEquals(NoticeCategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Class<?>[] screens = {FriendHomeActivity.class, MeetingRoomActivity.class, HappinessActivity.class, FamilyTreeActivity.class,
                FamilyAlbumListActivity.class, ProblemConsultActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Drive.item(main, R.id.gv_gridview, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        checkTabs(Drive.logInAs("T", "13900000002", "team123"), new String[]{"我的", "首页"}, TeamPersonFragment.class, TeamHomeFragment.class);
        checkTabs(Drive.logInAs("F", "13700000003", "fwzy123"), new String[]{"我的", "首页"}, FwzyPersonFragment.class, FwzyHomeFragment.class);
    }

    @Test
    public void badgesFollowTheUnreadRecordsOfEachRole() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.until(() -> tabBarBackground(main) == R.drawable.bg_main_bottombar_1of4_tips);
        assertEquals(View.VISIBLE, itemView(main, R.id.gv_gridview_notice, 0).findViewById(R.id.tv_message_tip).getVisibility());

        for (String table : new String[]{"messages", "course_reminds", "xf_plan_reminds"}) {
            for (Map<String, Object> record : StandInServer.STORE.where(table, "user_id", "1")) {
                record.put("is_read", "1");
                record.put("status", "2");
            }
        }
        MainActivity quiet = Drive.logInAs("C", "13800000001", "family123");
        Drive.settle();
        assertEquals(0, tabBarBackground(quiet));
        assertEquals(View.GONE, itemView(quiet, R.id.gv_gridview_notice, 0).findViewById(R.id.tv_message_tip).getVisibility());

        // A friend invitation held unread in the local store counts first.
        String uuid = "120-addFriend-" + System.currentTimeMillis();
        RealMHelper.noticeInsertOrUpdate(uuid, NoticeType.FriendInvitation, 1, "收到小红妈妈的好友申请", "{}", 1796000000L, false);
        MainActivity invited = Drive.logInAs("C", "13800000001", "family123");
        Drive.settle();
        assertEquals(R.drawable.bg_main_bottombar_1of4_tips, tabBarBackground(invited));
        RealMHelper.setNoticeRead(uuid);

        MainActivity team = Drive.logInAs("T", "13900000002", "team123");
        Drive.until(() -> tabBarBackground(team) == R.drawable.bg_main_bottombar_2of2_tips);
    }

    @Test
    public void aNewerVersionIsOfferedAndADownloadNotSignedAsTheAppIsDeleted() {
        Drive.logInAs("F", "13700000003", "fwzy123");
        Drive.settle();
        assertNull(versionDialog());

        Map<String, Object> version = new LinkedHashMap<>(StandInServer.STORE.first("versions", "version_id", "1"));
        version.put("version_id", "2");
        version.put("upgrade_point", "2.0 新增通知中心");
        version.put("apk_url", "http://app-api.example/files/familyedu-2.apk");
        StandInServer.STORE.insert("versions", version);
        Drive.logInAs("F", "13700000003", "fwzy123");
        Drive.until(() -> versionDialog() != null);
        Dialog offer = versionDialog();
        assertEquals("2.0 新增通知中心", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Drive.until(() -> !progress.isShowing());
        assertEquals(new File("stubs/server/files/familyedu-2.apk").length(), progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        File[] apks = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(0, apks == null ? 0 : apks.length);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void liveMessagesAreStoredAndNotified() throws Exception {
        for (Map<String, Object> record : StandInServer.STORE.where("messages", "user_id", "1")) {
            record.put("is_read", "1");
        }
        for (String table : new String[]{"course_reminds", "xf_plan_reminds"}) {
            for (Map<String, Object> record : StandInServer.STORE.where(table, "user_id", "1")) {
                record.put("status", "2");
            }
        }
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.startMessageService("1");
        Drive.settle();
        assertEquals(0, tabBarBackground(main));

        // A chat message that another member's app writes goes through the relay to this user.
        for (String member : new String[]{"1", "120"}) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("room_id", "1201");
            record.put("user_id", member);
            StandInServer.STORE.insert("room_members", record);
        }
        List<String> received = new ArrayList<>();
        WebSocketClient other = Drive.connect("13800000120", "family120", received);
        String msgId = "120-" + System.currentTimeMillis();
        other.send("{\"msg_id\":\"" + msgId + "\",\"type\":\"message\",\"room_id\":\"1201\",\"content\":\"晚上一起吃饭\",\"content_type\":\"text\"}");
        Drive.until(() -> realm().where(ChatMsgObject.class).equalTo("msg_id", msgId).findFirst() != null);
        ChatMsgObject chat = realm().where(ChatMsgObject.class).equalTo("msg_id", msgId).findFirst();
        assertEquals("晚上一起吃饭", chat.getContent());
        assertEquals(120, chat.getUser_id());
        assertEquals(1201, chat.getRoom_id());
        Drive.until(() -> {
            synchronized (received) {
                return received.toString().contains("MSGSend");
            }
        });
        assertNotNull(StandInServer.STORE.first("chats", "msg_id", msgId));
        Drive.until(() -> notification("你有新的消息！") != null);
        assertEquals("晚上一起吃饭", notification("你有新的消息！").extras.getString(Notification.EXTRA_TEXT));
        other.close();

        // A notice that the team's app sends to its families is pushed to each: the badge follows at once.
        Drive.post("Message.GWSendMSGToFamilyUsers", "token", token("Team_User.Login", "13900000002", "team123"),
                "title", "新的通知", "content", "周六亲子活动");
        Drive.until(() -> tabBarBackground(main) == R.drawable.bg_main_bottombar_1of4_tips);
        assertEquals("0", StandInServer.STORE.first("messages", "user_id", "1", "title", "新的通知").get("is_read"));

        // A question is pushed to the consultant it asks, its answer to the asker, whose badges are counted anew.
        List<String> heard = new ArrayList<>();
        WebSocketClient zxs = Drive.connect("Team_User.Login", "13900000160", "team160", heard);
        String asked = Drive.post("Question_Question.AddQuestion", "token", main.userBean.getToken(), "title", "孩子怕黑",
                "content", "晚上不敢一个人睡。", "question_type", "1", "answer_auth", "1", "team_ids", "1601", "price", "5");
        Drive.until(() -> {
            synchronized (heard) {
                return heard.toString().contains("\"type\":\"question\"");
            }
        });
        StandInServer.STORE.first("messages", "user_id", "1", "title", "新的通知").put("is_read", "1");
        Drive.post("Question_Question.AnswerQuestion", "token", token("Team_User.Login", "13900000160", "team160"),
                "q_id", new org.json.JSONObject(asked).getJSONObject("data").getString("question_id"), "content", "睡前陪他读一本书。");
        Drive.until(() -> tabBarBackground(main) == 0);
        zxs.close();

        // A friend invitation is kept in the local notice store and notified.
        assertTrue(Relay.notice("1", "addFriend", StandInServer.STORE.first("users", "id", "120")));
        Drive.until(() -> notification("你有新的好友申请！") != null);
        NoticeObject invitation = realm().where(NoticeObject.class).equalTo("type", NoticeType.FriendInvitation.toString())
                .equalTo("user_id", 1).equalTo("is_read", false).findFirst();
        assertEquals("收到小红妈妈的好友申请", invitation.getTitle());
        RealMHelper.setNoticeRead(invitation.getUuid());
    }

    @Test
    public void systemNoticesAreListedReadAndDeleted() {
        NoticeCategoryActivity categories = openNoticeCentre();
        Drive.until(() -> "2条新消息".equals(text(categories, R.id.lv_listview, 1, R.id.tv_des)));
        assertEquals("1条新消息", text(categories, R.id.lv_listview, 3, R.id.tv_des));
        assertEquals("2条新消息", text(categories, R.id.lv_listview, 0, R.id.tv_des));
        Drive.item(categories, R.id.lv_listview, 1);
        NormalNoticeActivity notices = Drive.next(NormalNoticeActivity.class);
        Drive.until(() -> count(notices, R.id.lv_listview) == 3);
        assertEquals("亲子活动报名", text(notices, R.id.lv_listview, 0, R.id.tv_title));
        Drive.item(notices, R.id.lv_listview, 0);

        itemView(notices, R.id.lv_listview, 0).findViewById(R.id.bt_view).performClick();
        NormalNoticeDetailActivity detail = Drive.next(NormalNoticeDetailActivity.class);
        assertEquals("亲子活动报名", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        Drive.until(() -> "1".equals(StandInServer.STORE.first("messages", "id", "1202").get("is_read")));

        itemView(notices, R.id.lv_listview, 1).findViewById(R.id.bt_del).performClick();
        Drive.until(() -> count(notices, R.id.lv_listview) == 2);
        assertNull(StandInServer.STORE.first("messages", "id", "1201"));
    }

    @Test
    public void courseAndPlanRemindersAreListedAndMarked() {
        NoticeCategoryActivity categories = openNoticeCentre();
        Drive.item(categories, R.id.lv_listview, 3);
        CourseNoticeActivity courses = Drive.next(CourseNoticeActivity.class);
        Drive.until(() -> count(courses, R.id.lv_listview) == 2);
        assertEquals("亲子沟通的艺术", text(courses, R.id.lv_listview, 0, R.id.tv_title));
        itemView(courses, R.id.lv_listview, 0).findViewById(R.id.bt_view).performClick();
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
        Drive.until(() -> "2".equals(StandInServer.STORE.first("course_reminds", "id", "1201").get("status")));
        itemView(courses, R.id.lv_listview, 1).findViewById(R.id.bt_del).performClick();
        Drive.until(() -> count(courses, R.id.lv_listview) == 1);
        assertEquals("3", StandInServer.STORE.first("course_reminds", "id", "1202").get("status"));

        Drive.item(categories, R.id.lv_listview, 0);
        BlessNoticeActivity plans = Drive.next(BlessNoticeActivity.class);
        Drive.until(() -> count(plans, R.id.lv_listview) == 2);
        assertEquals("小红妈妈", text(plans, R.id.lv_listview, 0, R.id.tv_title));
        assertEquals("结婚纪念日", text(plans, R.id.lv_listview, 0, R.id.tv_detail));
        itemView(plans, R.id.lv_listview, 0).findViewById(R.id.bt_view).performClick();
        NormalNoticeDetailActivity detail = Drive.next(NormalNoticeDetailActivity.class);
        assertEquals("小红妈妈：结婚纪念日", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        Drive.until(() -> "2".equals(StandInServer.STORE.first("xf_plan_reminds", "id", "1201").get("status")));
        itemView(plans, R.id.lv_listview, 1).findViewById(R.id.bt_del).performClick();
        Drive.until(() -> "3".equals(StandInServer.STORE.first("xf_plan_reminds", "id", "1202").get("status")));
    }

    @Test
    public void aFriendInvitationIsShownWithTheInviterAndAccepted() {
        String uuid = "120-addFriend-" + System.currentTimeMillis();
        RealMHelper.noticeInsertOrUpdate(uuid, NoticeType.FriendInvitation, 1, "收到小红妈妈的好友申请",
                "{\"type\":\"addFriend\",\"msg_id\":\"" + uuid + "\",\"user_id\":120,\"user_nickname\":\"小红妈妈\",\"time\":1796000000}",
                1796000000L, false);
        NoticeCategoryActivity categories = openNoticeCentre();
        assertEquals("1条新消息", text(categories, R.id.lv_listview, 2, R.id.tv_des));
        Drive.item(categories, R.id.lv_listview, 2);
        FriendNoticeActivity invitations = Drive.next(FriendNoticeActivity.class);
        Drive.until(() -> count(invitations, R.id.lv_listview) == 1);
        assertEquals("好友申请：小红妈妈", text(invitations, R.id.lv_listview, 0, R.id.tv_des));

        itemView(invitations, R.id.lv_listview, 0).findViewById(R.id.iv_cover).performClick();
        NewFriendActivity card = Drive.next(NewFriendActivity.class);
        Drive.until(() -> "小红妈妈".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("广东省", ((TextView) card.findViewById(R.id.tv_sheng)).getText().toString());
        Drive.click(card, R.id.bt_accept);
        Drive.until(card::isFinishing);
        assertTrue(ShadowToast.showedToast("操作成功！"));
        assertNotNull(StandInServer.STORE.first("friends", "user_id", "1", "friend_id", "120"));
        assertNotNull(StandInServer.STORE.first("friends", "user_id", "120", "friend_id", "1"));
        assertEquals("1", StandInServer.STORE.first("friend_invites", "id", "1201").get("status"));
        assertTrue(realm().where(NoticeObject.class).equalTo("uuid", uuid).findFirst().isIs_read());

        // Accepting twice (a second tap) is refused with the stand-in's message.
        Drive.click(card, R.id.bt_accept);
        Drive.until(() -> ShadowToast.showedToast("没有这个好友申请"));
    }

    private static String token(String login, String account, String password) throws Exception {
        return new org.json.JSONObject(Drive.post(login, "account", account, "password", password)).getJSONObject("data").getString("token");
    }

    private static NoticeCategoryActivity openNoticeCentre() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview_notice, 0);
        return Drive.next(NoticeCategoryActivity.class);
    }

    private static void checkTabs(MainActivity main, String[] titles, Class<?>... fragments) {
        for (int i = 0; i < titles.length; i++) {
            Drive.tab(main, titles[i]);
            Fragment shown = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getView() != null && !fragment.isHidden()) {
                    shown = fragment;
                }
            }
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    /** The drawable that the tab bar's background was made from, 0 for a plain colour. */
    private static int tabBarBackground(Activity main) {
        View tabs = ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2);
        return tabs.getBackground() instanceof ColorDrawable ? 0 : shadowOf(tabs.getBackground()).getCreatedFromResId();
    }

    private static View itemView(Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static String text(Activity activity, int listId, int position, int id) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        if (list.getAdapter().getCount() <= position) {
            return null;
        }
        return ((TextView) itemView(activity, listId, position).findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static Dialog versionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.versionchecklib_version_dialog_commit) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Notification notification(String ticker) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (ticker.equals(String.valueOf(notification.tickerText))) {
                return notification;
            }
        }
        return null;
    }

    private static Realm realm() {
        return RealMHelper.getRealMInstance();
    }
}

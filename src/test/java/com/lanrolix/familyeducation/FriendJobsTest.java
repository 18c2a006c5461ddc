/*
 * Drives the family user's friend, friend-group, family-circle, meeting-room and chat screens end
 * to end under Robolectric through the Drive helpers. Each test logs in, taps through screens and
 * then checks both what the screens show and the rows in StandInServer.STORE. Backend answers
 * arrive on other threads, so every step that depends on one waits with Drive.until instead of
 * asserting at once. Screens opened for a result are handed their answer explicitly by giveBack or
 * Drive.pickPhotos. The Contacts provider stands in for the device address book that the
 * address-book screen reads.
 */
package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.AddFriendsActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.AddressBookActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.SearchFriendActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.FriendHomeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.FriendHomeEditActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.AddRoomMembersActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.AddTopMembersActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.MeetingRoomActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.MeetingRoomEditActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.MessageChatActivity;
import com.lanrolix.familyeducation.View.MySurfaceView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Friends, adding friends, friend groups and family circles, meeting rooms and chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void setUp() {
        // Reseeds the store before every test, so seeded counts such as three friends and one room
        // hold no matter what an earlier test changed.
        Drive.server();
    }

    @Test
    public void friendsAreListedByLetterOneIsDeletedAndAnotherOpened() {
        // All tests here log in as the seeded family user whose id the store holds as "1".
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.tab(main, "好友");
        ListView list = (ListView) main.findViewById(R.id.lv_listview);
        Drive.until(() -> list.getAdapter().getCount() == 3);
        // The third row carries its letter header as well as the friend, so the list is grouped by
        // initial.
        assertNotNull(Drive.withText(Drive.row(list, 2), "Z"));
        assertNotNull(Drive.withText(Drive.row(list, 2), "赵阿姨"));

        ((SwipeMenuListView) list).clickMenuItem(2, 0);
        // The swipe menu's item 0 on row 2 deletes that friend; the list must drop from 3 to 2
        // rows once the backend answers.
        Drive.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
        // The friendship is stored in both directions, and both rows must be gone.
        assertNull(StandInServer.STORE.first("friends", "user_id", "1", "friend_id", "141"));
        assertNull(StandInServer.STORE.first("friends", "user_id", "141", "friend_id", "1"));

        // After the deletion, position 1 is a different friend, whose info screen loads the name,
        // a two-level tree and three question rows.
        Drive.item(main, R.id.lv_listview, 1);
        FriendInfoActivity info = Drive.next(FriendInfoActivity.class);
        Drive.until(() -> "乐乐妈妈".equals(((TextView) info.findViewById(R.id.tv_username)).getText().toString()));
        MySurfaceView tree = (MySurfaceView) info.findViewById(R.id.surfaceview);
        Drive.until(() -> tree.getLevelSize() == 2);
        ListView questions = (ListView) info.findViewById(R.id.lv_listview);
        Drive.until(() -> questions.getAdapter().getCount() == 3);
        assertNotNull(Drive.withText(Drive.row(questions, 1), "孩子不爱写作业怎么办"));
        assertNotNull(Drive.withText(Drive.row(questions, 1), "李华回答了这个问题"));
    }

    @Test
    public void usersAreFoundAndInvitedBySearchAndFromTheAddressBook() throws Exception {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.tab(main, "好友");
        Drive.click(main, R.id.bt_add_friend);
        AddFriendsActivity add = Drive.next(AddFriendsActivity.class);
        Drive.click(add, R.id.tv_search_friend);
        SearchFriendActivity search = Drive.next(SearchFriendActivity.class);
        Drive.click(search, R.id.bt_search);
        // An empty search is rejected with a toast before anything is sent.
        assertEquals("请输入搜索条件进行搜索~", ShadowToast.getTextOfLatestToast());
        List<String> invitee = new ArrayList<>();
        // The invitee's client is connected before the invite, so the addFriend push it should
        // receive can be observed.
        WebSocketClient inviteeApp = Drive.connect("13800000142", "family142", invitee);
        Drive.type(search, R.id.et_search, "刘");
        Drive.click(search, R.id.bt_search);
        ListView found = (ListView) search.findViewById(R.id.lv_listview);
        Drive.until(() -> found.getAdapter().getCount() == 1);
        Drive.clickText(search, "添加");
        Drive.until(() -> ShadowToast.showedToast("已发送申请，等待好友同意~"));
        // Status "0" marks the invite as pending, from user 1 to user 142.
        assertNotNull(StandInServer.STORE.first("friend_invites", "from_user_id", "1", "to_user_id", "142", "status", "0"));
        Drive.until(() -> Drive.withText(found, "已添加") != null);
        // The push arrives on the socket's own thread, so the shared list is read under the same
        // lock that onMessage takes.
        Drive.until(() -> {
            synchronized (invitee) {
                return invitee.toString().contains("\"type\":\"addFriend\"");
            }
        });
        inviteeApp.close();

        // Granting READ_CONTACTS up front means the address-book screen reads the contacts without
        // starting a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the test provider under the authority that Phone.CONTENT_URI resolves to, so
        // addContact and the screen's query both reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        addContact("乐乐妈妈", "13800000140");
        // This number is written with a country code and spaces, yet the test expects it to match
        // user 144.
        addContact("周叔叔", "+86 138 0000 0144");
        addContact("王老师", "13600000077");
        Drive.click(add, R.id.tv_address_book);
        AddressBookActivity book = Drive.next(AddressBookActivity.class);
        TextView canAdd = (TextView) book.findViewById(R.id.tv_can_add);
        // Only one of the three contacts is a user who is not yet a friend, so the count shown is
        // 1.
        Drive.until(() -> "为您找到1个可添加的好友".equals(canAdd.getText().toString()));
        ListView contacts = (ListView) book.findViewById(R.id.lv_listview);
        // Row 0 is an existing friend ("已添加"), and row 1 is a number with no account, which can
        // only be invited.
        assertNotNull(Drive.withText(Drive.row(contacts, 0), "已添加"));
        assertNotNull(Drive.withText(Drive.row(contacts, 1), "邀请"));
        // Scrolling to row 2 lays it out; clickText searches only views that are shown.
        contacts.setSelection(2);
        Drive.idle(100);
        Drive.clickText(book, "添加");
        Drive.until(() -> StandInServer.STORE.first("friend_invites", "from_user_id", "1", "to_user_id", "144", "status", "0") != null);
    }

    @Test
    public void friendGroupsAreAddedRenamedMovedAndDeletedAndAFamilyCircleIsLeft() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        // Grid cell 0 of the main screen opens the family-circle screen, and cell 1 opens the
        // meeting-room screen.
        Drive.item(main, R.id.gv_gridview, 0);
        FriendHomeActivity home = Drive.next(FriendHomeActivity.class);
        Drive.until(() -> Drive.withText(home.findViewById(R.id.elv_listView), "赵阿姨") != null);
        Drive.click(home, R.id.bt_nav_room);
        // An empty group name is refused with a toast, and the dialog is then reopened for a real
        // name.
        answerInput("");
        assertEquals("新建分类不能为空", ShadowToast.getTextOfLatestToast());
        Drive.click(home, R.id.bt_nav_room);
        answerInput("亲戚");
        Drive.until(() -> StandInServer.STORE.first("friend_types", "user_id", "1", "name", "亲戚") != null);

        Drive.item(home, R.id.lv_listview, 0);
        MessageChatActivity chat = Drive.next(MessageChatActivity.class);
        Drive.until(() -> "乐乐家亲友圈".equals(((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString()));
        Drive.click(chat, R.id.bt_nav_room);
        FriendHomeEditActivity circle = Drive.next(FriendHomeEditActivity.class);
        // The circle's member grid is expected to have 3 cells.
        assertEquals(3, ((GridView) circle.findViewById(R.id.gv_gridview)).getAdapter().getCount());
        Drive.click(circle, R.id.bt_cancel);
        Drive.until(() -> ShadowToast.showedToast("已退出~"));
        // Leaving the circle deletes user 1's membership of room 1402.
        assertNull(StandInServer.STORE.first("room_members", "room_id", "1402", "user_id", "1"));
        FriendHomeActivity again = Drive.next(FriendHomeActivity.class);
        // An empty list gives nothing to wait for, so the looper is just run for a while before
        // the count is checked.
        Drive.settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_listview)).getAdapter().getCount());

        Drive.item(main, R.id.gv_gridview, 1);
        MeetingRoomActivity rooms = Drive.next(MeetingRoomActivity.class);
        AdapterView<?> groups = (AdapterView<?>) rooms.findViewById(R.id.elv_listView);
        // The group created in the family-circle part must now appear on this screen too.
        Drive.until(() -> Drive.withText(groups, "亲戚") != null);
        ((ListView) groups).setSelection(0);
        // After scrolling to the top, the idle lets the rows be laid out before withText searches
        // them.
        Drive.idle(100);
        longPress(groups, "同学家长");
        popupItem("修改名称");
        answerInput("同学");
        Drive.until(() -> Drive.withText(groups, "同学") != null);
        // Renaming edits the group row whose id is 1401.
        assertEquals("同学", StandInServer.STORE.first("friend_types", "id", "1401").get("name"));
        longPress(groups, "乐乐妈妈");
        popupItem("移动分组");
        // Choosing entry 1 in the group dialog is expected to move the friend into group 1402.
        Drive.dialogItem(R.id.lv_choose_view, 1);
        Drive.until(() -> "1402".equals(StandInServer.STORE.first("friends", "user_id", "1", "friend_id", "140").get("friend_type_id")));
        Drive.until(() -> Drive.withText(groups, "亲戚") != null);
        // The group is deleted through the same long-press popup used for renaming.
        longPress(groups, "亲戚");
        popupItem("删除分组");
        Drive.until(() -> StandInServer.STORE.first("friend_types", "user_id", "1", "name", "亲戚") == null);
    }

    @Test
    public void meetingRoomsAreCreatedEditedAndDeletedAndMembersPinned() {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        Drive.item(main, R.id.gv_gridview, 1);
        MeetingRoomActivity rooms = Drive.next(MeetingRoomActivity.class);
        ListView roomList = (ListView) rooms.findViewById(R.id.lv_listview);
        Drive.until(() -> roomList.getAdapter().getCount() == 1);
        assertNotNull(Drive.withText(roomList, "周末聚会"));

        // The parent of the parent of the view that shows the pinned friend's name is the
        // pinned-members grid. Its cell 1 opens the picker for adding pinned members.
        GridView pinned = (GridView) ((ViewGroup) Drive.withText(rooms.findViewById(R.id.elv_listView), "乐乐妈妈").getParent()).getParent();
        pinned.performItemClick(pinned.getChildAt(1), 1, 1);
        AddTopMembersActivity top = Drive.next(AddTopMembersActivity.class);
        ListView friends = (ListView) top.findViewById(R.id.lv_listview);
        Drive.until(() -> friends.getAdapter().getCount() == 3);
        Drive.item(top, R.id.lv_listview, 0);
        Drive.click(top, R.id.bt_finish);
        giveBack(rooms, top);
        // Pinning is checked as the chosen friend's friend_type_id becoming "1401", while the
        // friend pinned already keeps that value.
        Drive.until(() -> "1401".equals(StandInServer.STORE.first("friends", "user_id", "1", "friend_id", "143").get("friend_type_id")));
        assertEquals("1401", StandInServer.STORE.first("friends", "user_id", "1", "friend_id", "140").get("friend_type_id"));

        Drive.clickText(rooms, "创建");
        MeetingRoomEditActivity create = Drive.next(MeetingRoomEditActivity.class);
        Drive.click(create, R.id.ib_cover);
        // Answers the cover picker with an 8×8 PNG, which the room form then uploads.
        Drive.pickPhotos(create, Drive.photo(create, "cover.png"));
        Drive.click(create, R.id.tv_meeting_room);
        answerInput("读书会");
        pickMembers(create, 1);
        Drive.settle();
        // On the create form, bt_cancel is the button that submits the new room.
        Drive.click(create, R.id.bt_cancel);
        Drive.until(() -> ShadowToast.showedToast("创建成功~"));
        Map<String, Object> room = StandInServer.STORE.first("rooms", "name", "读书会", "user_id", "1");
        // A cover path under /uploads/ shows the picture was uploaded before the room was saved.
        assertTrue(room.get("cover").toString().contains("/uploads/"));
        // Two members: the creator and the one friend picked at row 1.
        assertEquals(2, StandInServer.STORE.where("room_members", "room_id", room.get("id")).size());
        Drive.until(() -> roomList.getAdapter().getCount() == 2);

        Drive.item(rooms, R.id.lv_listview, 1);
        MessageChatActivity chat = Drive.next(MessageChatActivity.class);
        Drive.until(() -> "读书会".equals(((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString()));
        Drive.click(chat, R.id.bt_nav_room);
        MeetingRoomEditActivity edit = Drive.next(MeetingRoomEditActivity.class);
        Drive.click(edit, R.id.tv_meeting_room);
        answerInput("亲子读书会");
        // Waits on the map fetched at creation, which the test expects the store to update in
        // place when the room is renamed.
        Drive.until(() -> "亲子读书会".equals(room.get("name")));
        pickMembers(edit, 2);
        // Picking row 2 on the edit screen brings the room to three members.
        Drive.until(() -> StandInServer.STORE.where("room_members", "room_id", room.get("id")).size() == 3);
        Drive.click(edit, R.id.bt_cancel);
        // On the edit screen, bt_cancel dissolves the room, and the open chat for that room must
        // close as well.
        Drive.until(() -> ShadowToast.showedToast("会客厅已解散~"));
        assertNull(StandInServer.STORE.first("rooms", "id", room.get("id")));
        Drive.until(() -> roomList.getAdapter().getCount() == 1 && chat.isFinishing());
        // Removes the seeded room from the store while its row is still listed, so opening it must
        // make the chat finish by itself.
        StandInServer.STORE.table("rooms").remove(StandInServer.STORE.first("rooms", "id", "1401"));
        Drive.item(rooms, R.id.lv_listview, 0);
        MessageChatActivity gone = Drive.next(MessageChatActivity.class);
        Drive.until(gone::isFinishing);
        ((RefreshLayout) rooms.findViewById(R.id.refreshLayout)).autoRefresh();
        // After a pull-to-refresh, the list reflects the store, which no longer holds any room for
        // this user.
        Drive.until(() -> roomList.getAdapter().getCount() == 0);
    }

    @Test
    public void chatMessagesGoThroughTheRelayAndWaitWhileTheSocketIsDown() throws Exception {
        MainActivity main = Drive.logInAs("C", "13800000001", "family123");
        // Starts the message service and waits until the relay has its socket registered for user
        // "1".
        Drive.startMessageService("1");
        Drive.item(main, R.id.gv_gridview, 1);
        MeetingRoomActivity rooms = Drive.next(MeetingRoomActivity.class);
        Drive.until(() -> ((ListView) rooms.findViewById(R.id.lv_listview)).getAdapter().getCount() == 1);
        Drive.item(rooms, R.id.lv_listview, 0);
        MessageChatActivity chat = Drive.next(MessageChatActivity.class);
        Drive.until(() -> "周末聚会".equals(((TextView) chat.findViewById(R.id.tv_nav_title)).getText().toString()));
        // 赵阿姨 joins the room, and her app is online.
        Map<String, Object> member = new LinkedHashMap<>();
        // Without this membership row the relay has no reason to deliver the room's messages to
        // user 141.
        member.put("room_id", "1401");
        member.put("user_id", "141");
        StandInServer.STORE.insert("room_members", member);
        List<String> received = new ArrayList<>();
        WebSocketClient other = Drive.connect("13800000141", "family141", received);

        View messages = chat.findViewById(R.id.msg_list);
        Drive.type(chat, R.id.et_input, "大家好");
        Drive.click(chat, R.id.ib_send);
        Drive.until(() -> Drive.withText(messages, "大家好") != null);
        // The sender's own list and the other member's socket must both get the text, and the chat
        // row must be stored.
        Drive.until(() -> {
            synchronized (received) {
                return received.toString().contains("大家好");
            }
        });
        assertNotNull(StandInServer.STORE.first("chats", "content", "大家好", "room_id", "1401", "user_id", "1"));
        // The msg_id is the sender's id followed by the current time, which keeps it distinct per
        // send.
        other.send("{\"msg_id\":\"141-" + System.currentTimeMillis() + "\",\"type\":\"message\",\"room_id\":\"1401\","
                + "\"content\":\"晚上见\",\"content_type\":\"text\"}");
        // Incoming messages are shown with the sender's name as a prefix.
        Drive.until(() -> Drive.withText(messages, "赵阿姨: 晚上见") != null);
        other.close();
        Drive.settle();

        // With the relay off, a sent message stays on screen with a trailing " …" and is not
        // stored.
        StandInServer.relay(false);
        Drive.type(chat, R.id.et_input, "在吗");
        Drive.click(chat, R.id.ib_send);
        Drive.settle();
        assertNotNull(Drive.withText(messages, "在吗 …"));
        assertNull(StandInServer.STORE.first("chats", "content", "在吗"));
        // Once the relay is back, the held message is sent: the marker goes away and the chat row
        // appears.
        StandInServer.relay(true);
        Drive.until(() -> Drive.withText(messages, "在吗") != null);
        assertNotNull(StandInServer.STORE.first("chats", "content", "在吗", "user_id", "1"));
    }

    /** Opens the member picker from the room's last grid cell, checks the friend at the row, and brings the choice back. */
    private static void pickMembers(MeetingRoomEditActivity edit, int row) {
        GridView grid = (GridView) edit.findViewById(R.id.gv_gridview);
        // Waits until every adapter item has a laid-out cell, because the last cell is the one
        // that opens the member picker.
        Drive.until(() -> grid.getChildCount() == grid.getAdapter().getCount());
        Drive.item(edit, R.id.gv_gridview, grid.getChildCount() - 1);
        AddRoomMembersActivity members = Drive.next(AddRoomMembersActivity.class);
        ListView friends = (ListView) members.findViewById(R.id.lv_listview);
        Drive.until(() -> friends.getAdapter().getCount() == 3);
        // Scrolls the row into view so its layout exists before it is tapped.
        friends.setSelection(row);
        Drive.idle(100);
        Drive.item(members, R.id.lv_listview, row);
        Drive.click(members, R.id.bt_finish);
        giveBack(edit, members);
    }

    /** Hands the result of a screen that was opened for one back to the screen that opened it. */
    private static void giveBack(Activity from, Activity screen) {
        // Robolectric does not pass results between activities that were built separately. So the
        // screen's result code and Intent are delivered to the opener's most recent
        // startActivityForResult by hand.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Drive.idle(100);
    }

    /** A long press on the row (or grid cell) of a list that shows the text. */
    private static void longPress(AdapterView<?> list, String text) {
        View view = Drive.withText(list, text);
        // Climbs from the text view to the direct child of the AdapterView, because
        // getPositionForView only knows those children.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> parent = (AdapterView<?>) view.getParent();
        int position = parent.getPositionForView(view);
        // Calls the long-click listener directly with the row's position and id, as a real long
        // press would.
        parent.getOnItemLongClickListener().onItemLongClick(parent, view, position, parent.getItemIdAtPosition(position));
        Drive.idle(100);
    }

    private static EditText editText(View view) {
        // Searches depth first and returns the first EditText found, which is the only input in
        // the app's single-field dialogs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static void popupItem(String text) {
        // The row actions are shown in a PopupWindow, so the latest one is searched for the item's
        // text.
        Drive.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text).performClick();
        Drive.idle(100);
    }

    /** Types into the input dialog shown last and confirms it. */
    private static void answerInput(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        // Confirming with the positive button runs the dialog's own handler, including its
        // empty-name check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.idle(100);
    }

    private static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        // The insert goes through the content resolver to the Contacts provider registered in the
        // test.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** The device's contacts provider: the name and number rows that the system keeps. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows live only as long as this provider instance; each holds a display name and a
         * number.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and order, and always returns every row in the two
            // columns the address-book screen reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the row and returns the same Uri, since nothing else needs a row id.
            rows.add(new Object[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Shows a live chat screen for one meeting room, whose id comes from the "room_id" intent extra.
 * The room info is fetched over HTTP first, then the room's stored ChatMsgObject rows are read
 * through a Realm query sorted newest first and mirrored into an IMUI message list, with
 * time-separator events inserted between messages. A Realm change listener pushes later inserts,
 * edits and removals into the list, and pull-to-refresh pages in older rows. While resumed, the
 * activity binds XZMessageService, registers a frame filter for "message" and "MSGSend" frames,
 * and sends through it, including re-sending stored rows still marked unsent.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.messages.ptr.PtrDefaultHeader;
import cn.jiguang.imui.messages.ptr.PtrHandler;
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout;
import cn.jiguang.imui.utils.DisplayUtil;

import com.bumptech.glide.Glide;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.BaseApplication;
import com.lanrolix.familyeducation.Bean.GetUserInfoByIDRet;
import com.lanrolix.familyeducation.DataModel.ChatMsgObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Bean.MessageChat;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Bean.MessageChatUser;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.FriendHomeEditActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.MeetingRoomEditActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.MeetingRoomBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.lanrolix.familyeducation.WebSocket.XZMessageService;
import com.lanrolix.familyeducation.WebSocket.XZOnMessageListener;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

//实时聊天界面
public class MessageChatActivity extends BaseActivity {
    private Button navBackBtn;
    private Button editRoomBtn;
    private TextView navTitleTv;
    private ImageButton sendBtn;
    private EditText inputEt;
    private RoundImageView ownHeadImg;
    MessageList messageList;
    MsgListAdapter<MessageChat> msgListAdapter;
    XZMessageService xzMessageService = null;
    /**
     * Cache from sender id to display user, filled from the room member list or from user-info
     * responses. The HTTP callback reads and writes it under the class lock.
     */
    HashMap<Integer, MessageChatUser> id2Users = new HashMap<>();
    /**
     * Built in initMsgList from userBean and used for every message whose user_id matches the
     * logged-in user.
     */
    MessageChatUser meUser;    //代表自己的信息

    int msgOldestId = Integer.MAX_VALUE;
    /**
     * Realm results for the current room, sorted by time descending, so index 0 is the newest row.
     * The adapter list is kept in the same newest-first order, so indices and message ids can be
     * matched between the two.
     */
    RealmResults<ChatMsgObject> chatMsgObjectRealmResults = null;
    /**
     * Realm instance that owns chatMsgObjectRealmResults. It must stay open while the results and
     * their listener are in use, and it is closed in releaseChatMsgResults.
     */
    Realm realm = null;

    MeetingRoomBean meetingRoomBean; //会客厅信息

    ServiceConnection mSc;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_chat);
        // initMsgList must run before initData, because initData clears msgListAdapter and later
        // callbacks use meUser.
        initMsgList();
        initViews();
        initData();
        // The connection is only created here, and binding happens in onResume. On connect, the
        // same filter is registered for both frame types.
        mSc = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                XZMessageService.MyBinder myBinder = (XZMessageService.MyBinder) service;
                xzMessageService = myBinder.getService();
                xzMessageService.setOnMessageListener(MsgType.message, xzOnMessageListener);
                xzMessageService.setOnMessageListener(MsgType.MSGSend, xzOnMessageListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                xzMessageService = null;
            }
        };
    }
    XZOnMessageListener xzOnMessageListener = new XZOnMessageListener() {
        @Override
        public boolean OnReceiveMessage(long id, String msgtext) {
            boolean ret = false;
            String msg_id = JsonUtils.getJsonObjectValue(msgtext,"msg_id",String.class);
            String type = JsonUtils.getJsonObjectValue(msgtext,"type",String.class);
            if(null==msg_id)
            {
                ret=false;
            }
            else
            {
                if(type.equals("message"))
                {
                    int room_id = JsonUtils.getJsonObjectValue(msgtext,"room_id",Integer.class);
                    int user_id = JsonUtils.getJsonObjectValue(msgtext,"user_id",Integer.class);
                    if(user_id == Integer.valueOf(userBean.getUser_id())) {
                        ret = true;
                    }
                    else
                    {
                        ret = (null != meetingRoomBean && room_id == Integer.valueOf(meetingRoomBean.getId()))?true:false;
                    }

                }
                else if(type.equals("MSGSend"))
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            }
            return ret;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, XZMessageService.class);
        // onPause sets the field to null, so each resume after a pause binds again, and the
        // listeners are re-registered in onServiceConnected. The else branch only runs if the
        // service is still held.
        if (xzMessageService == null) {
            bindService(intent, mSc, Service.BIND_AUTO_CREATE);
        } else {
            xzMessageService.setOnMessageListener(MsgType.message, xzOnMessageListener);
            xzMessageService.setOnMessageListener(MsgType.MSGSend, xzOnMessageListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //移除
        if (xzMessageService != null) {
            xzMessageService.clearOnMessageListener(MsgType.message);
            xzMessageService.clearOnMessageListener(MsgType.MSGSend);
            // Listeners are cleared before unbinding, so the service holds no reference to this
            // paused activity's listener.
            unbindService(mSc);
            xzMessageService = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseChatMsgResults();
        super.onDestroy();
    }

    //停止监听本会客厅的消息，并关闭其Realm实例
    private void releaseChatMsgResults() {
        // Change listeners are removed before the Realm is closed, because the results are no
        // longer usable once their Realm is closed. initData also calls this method, so switching
        // rooms drops the old room's listener first.
        if (null != chatMsgObjectRealmResults) {
            chatMsgObjectRealmResults.removeAllChangeListeners();
            chatMsgObjectRealmResults = null;
        }
        if (null != realm) {
            realm.close();
            realm = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initData reads the new room_id, then reloads the
        // whole screen for that room.
        setIntent(intent);
        initData();
    }

    /**
     * Attaches sender info to msg, trying four sources in turn: meUser for the current user, the
     * id2Users cache, the loaded room's member list, and finally a placeholder plus an
     * asynchronous user-info request. The placeholder is not cached, so each message from an
     * unknown sender starts its own request until a response fills id2Users.
     */
    private void setMessageChatUserInfo(MessageChat msg)
    {

        MessageChatUser user = null;

        if(msg.getUser_id()==Integer.valueOf(userBean.getUser_id())) {
            user = meUser;
        }
        else
        {
            if(!id2Users.containsKey(msg.getUser_id()))
            {
                // Reads meetingRoomBean, so this may only run after room info has loaded. All
                // callers are reached through loadRoomInfoSuccess or later list updates.
                for (FriendBean u:meetingRoomBean.getUsers()) {
                    if(Integer.valueOf(u.getUser_id())==msg.getUser_id()) {
                        user = new MessageChatUser(u.getUser_id(), u.getNickname(), u.getAvatar());
                        id2Users.put(msg.getUser_id(), user);
                        break;
                    }
                }
                if(null==user)
                {
                    // Temporary user that shows the numeric id as its nickname until the user-info
                    // response arrives.
                    user = new MessageChatUser(String.valueOf(msg.getUser_id()), ""+msg.getUser_id(), "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1518321366&di=8b855e73870b98bb05168eae91e13901&imgtype=jpg&er=1&src=http%3A%2F%2Fassets-glassx.qiniudn.com%2Fuploads%2Fuser%2Favatar%2F147%2Fblue.png");
                    Map<String, String> mParams = new HashMap<>();
                    mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
                    mParams.put("user_id", String.valueOf(msg.getUser_id()));

                    HttpHelper.postRequest(MessageChatActivity.this, "https://familyapp.example/?service=Jiating_User.GetUserInfoByID", mParams, new HttpHelper.SetOnRequestResultListenes() {
                        @Override
                        public void success(String response, int id, int resultCode) {
                            LogUtils.i(response);
                            if (200 == resultCode) {
                                try {

                                    JSONObject jobj = new JSONObject(response);
                                    JSONArray nodeArray = jobj.getJSONArray("data");
                                    if (null != nodeArray && nodeArray.length() > 0) {
                                        for (int i = 0; i < nodeArray.length(); i++) {
                                            String s = nodeArray.getString(i);
                                            GetUserInfoByIDRet userInfoByIDRet = JsonUtils.jsonToObject(s, GetUserInfoByIDRet.class);
                                            MessageChatUser iuser;
                                            // The cache is checked again under the lock, because
                                            // another response for the same user may have filled
                                            // it in meanwhile. The first stored user wins.
                                            synchronized (MessageChatActivity.class) {
                                                if (id2Users.containsKey(msg.getUser_id())) {
                                                    iuser = id2Users.get(msg.getUser_id());
                                                } else {
                                                    iuser = new MessageChatUser("" + msg.getUser_id(), userInfoByIDRet.getNickname(), userInfoByIDRet.getAvatar());
                                                    id2Users.put(msg.getUser_id(), iuser);
                                                }
                                                msg.setUserInfo(iuser);
                                            }
                                            // The response may arrive off the UI thread, so the
                                            // adapter refresh is posted to it.
                                            MessageChatActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    msgListAdapter.updateMessage(msg);
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(MessageChatActivity.class.getName(), e.getMessage());
                                }
                            }

                        }

                        @Override
                        public void fail(Call call, Exception e, int id) {
                            Log.e(MessageChatActivity.class.getName(), e.getMessage());
                        }
                    });
                }
            }
            else {
                user = id2Users.get(msg.getUser_id());
            }
        }

        msg.setUserInfo(user);
    }

    private void initViews(){
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView)findViewById(R.id.tv_nav_title);
        ownHeadImg = (RoundImageView)findViewById(R.id.iv_head_img);

        editRoomBtn = (Button)findViewById(R.id.bt_nav_room);
        sendBtn = (ImageButton)findViewById(R.id.ib_send);
        inputEt = (EditText)findViewById(R.id.et_input);
        // Puts the cursor after any text already in the field.
        inputEt.setSelection(inputEt.getText().length());

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The room owner goes to the room editor and any other member goes to the
                // friend-home screen. Both receive the loaded room bean as the "meetingroombean"
                // extra.
                if(meetingRoomBean.getUser_id()==Integer.valueOf(userBean.getUser_id())) {
                    intent.setClass(MessageChatActivity.this, MeetingRoomEditActivity.class);
                }
                else
                {
                    intent.setClass(MessageChatActivity.this, FriendHomeEditActivity.class);
                }
                intent.putExtra("meetingroombean", meetingRoomBean);
                startActivity(intent);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = inputEt.getText().toString();
                sendMsg(content);
                // The input is cleared whether or not sendMsg accepted the text.
                inputEt.setText("");
            }
        });

    }

    private void initData(){
        // Resets all per-room state before the request, so a new intent starts from an empty list
        // and no Realm listener is left over.
        msgOldestId = Integer.MAX_VALUE;
        msgListAdapter.clear();
        releaseChatMsgResults();
        int room_id = getIntent().getIntExtra("room_id", 0);
        // A missing extra defaults to 0, so both a missing id and a non-positive id close the
        // screen.
        if (room_id <= 0) {
            ToastUtils.showShortToast(MessageChatActivity.this, "参数错误！");
            finish();
        } else {
            Map<String, String> mParams = new HashMap<>();
            mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
            mParams.put("room_id", String.valueOf(room_id));

            HttpHelper.postRequest(this, "https://familyapp.example/?service=Jiating_Room.GetRoominfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String response, int id, int resultCode) {
                    LogUtils.i(response);
                    try {
                        if (200 == resultCode) {
                            JSONObject jobj = new JSONObject(response);
                            String s = jobj.getString("data");
                            meetingRoomBean = JsonUtils.jsonToObject(s, MeetingRoomBean.class);
                            // A response whose bean has no id means the room does not exist.
                            // Closing is delayed by 500 ms instead of finishing at once.
                            if (meetingRoomBean.getId() == null) {
                                ToastUtils.showShortToast(MessageChatActivity.this, "会客厅不存在！");
                                new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        finish();
                                        return false;
                                    }
                                }).sendEmptyMessageDelayed(0, 500);
                            } else {
                                //房主编辑会客厅，成员从这里退出
                                editRoomBtn.setVisibility(View.VISIBLE);
                                // The HTTP callback may run off the UI thread, so the view work
                                // and Realm setup are posted to it.
                                MessageChatActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadRoomInfoSuccess();
                                    }
                                });

                            }
                        } else {
                            // Any non-200 result closes the screen without a message. Parsing
                            // exceptions are only logged.
                            finish();
                        }
                    } catch (Exception e) {
                        Log.e(MessageChatActivity.class.getName(), e.getMessage());
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    Log.e(MessageChatActivity.class.getName(), e.getMessage());
                }
            });
        }
    }

    private void loadRoomInfoSuccess()
    {
        navTitleTv.setText(meetingRoomBean.getName());
        GlideUtils.loadImage(BaseApplication.getContext(), meetingRoomBean.getCover(), R.drawable.icon_defaultface_family, R.drawable.icon_defaultface_family, ownHeadImg);
        // The results are created once per room, since initData sets them to null when the room
        // changes. The first page is then taken from them.
        if(null==chatMsgObjectRealmResults)
        {
            initRealmResults();
        }
        loadLatestPage();
    }

    private void initRealmResults()
    {
        realm = RealMHelper.getRealMInstance();

        // Filters on the numeric room id, then sorts by time descending, so index 0 is the newest
        // row and higher indices are older.
        chatMsgObjectRealmResults = realm.where(ChatMsgObject.class).equalTo("room_id",Integer.valueOf(meetingRoomBean.getId())).findAll();
        chatMsgObjectRealmResults = chatMsgObjectRealmResults.sort("time", Sort.DESCENDING);
        chatMsgObjectRealmResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<ChatMsgObject>>() {
            @Override
            public void onChange(RealmResults<ChatMsgObject> chatMsgObjects, @Nullable OrderedCollectionChangeSet changeSet) {
                // A delivery without a change set is ignored, and the list is filled by
                // loadLatestPage instead.
                if (changeSet == null) {
                    //不做处理
                    return;
                }
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                List<ChatMsgObject> delMessageList = new ArrayList<>();
                // Deletion ranges point into the previous collection, so they are not used to
                // index. Instead, every non-event adapter entry whose msg id no longer appears in
                // the new results is removed.
                if (deletions.length > 0) {
                    List<MessageChat> delChatList = new ArrayList<>();
                    for (MessageChat msgChat : msgListAdapter.getMessageList()) {
                        if (msgChat.getType() != IMessage.MessageType.EVENT.ordinal() && !containsMsgId(chatMsgObjects, msgChat.getMsgId())) {
                            delChatList.add(msgChat);
                        }
                    }
                    // This edits the adapter's backing list directly. The notifyDataSetChanged
                    // inside the deleteMsg call that follows is what redraws the list.
                    msgListAdapter.getMessageList().removeAll(delChatList);
                }

                deleteMsg(delMessageList);

                List<ChatMsgObject> newMessageList = new ArrayList<>();
                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    for (int i = 0; i < range.length; i++) {
                        // Insertion ranges index the new results. addMsgToStart then drops any
                        // inserted row older than the newest shown message, so rows inserted deep
                        // in history only appear through paging.
                        ChatMsgObject msg = chatMsgObjectRealmResults.get(range.startIndex + i);
                        newMessageList.add(msg);
                    }
                }

                // Inserted rows are handed to addMsgToStart with scrolling on, so the list jumps
                // to index 0, where the newest message sits.
                addMsgToStart(newMessageList, true);


                List<ChatMsgObject> updateMessageList = new ArrayList<>();
                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    for (int i = 0; i < range.length; i++) {
                        ChatMsgObject msg = chatMsgObjectRealmResults.get(range.startIndex + i);
                        updateMessageList.add(msg);
                    }
                }

                // Modified rows, such as a send now confirmed, update the status of their matching
                // adapter entries.
                updateMsg(updateMessageList);
            }
        });


        // Rows of this room still flagged as unsent are passed to the service again once the room
        // is loaded. If the service is not bound yet, each one only shows a toast.
        RealmResults<ChatMsgObject> sendFail = realm.where(ChatMsgObject.class).equalTo("room_id",Integer.valueOf(meetingRoomBean.getId())).and().equalTo("send_success",false).findAll();
        for (ChatMsgObject msg:sendFail) {
            sendMsg(msg);
        }
    }

    /**
     * Linear scan of the results for msgId. The deletion handler calls it once per adapter entry,
     * so its cost grows with list size times result size.
     */
    private boolean containsMsgId(RealmResults<ChatMsgObject> results, String msgId) {
        for (ChatMsgObject obj : results) {
            if (obj.getMsg_id().equals(msgId)) return true;
        }
        return false;
    }

    private void initMsgList() {
        final PullToRefreshLayout ptrLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        final PtrDefaultHeader header = new PtrDefaultHeader(BaseApplication.getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT layout sizes.
        header.setLayoutParams(new PullToRefreshLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dp2px(BaseApplication.getContext(), 15), 0, DisplayUtil.dp2px(BaseApplication.getContext(), 10));
        header.setPtrFrameLayout(ptrLayout);
        // Keeps the header visible for at least one second, because onRefreshBegin loads the page
        // synchronously and completes the refresh at once.
        ptrLayout.setLoadingMinTime(1000);
        ptrLayout.setDurationToCloseHeader(1500);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPinContent(true);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PullToRefreshLayout layout) {
                Log.i("MessageListActivity", "Loading next page");
                loadNextPage();
                ptrLayout.refreshComplete();
            }
        });
        messageList = (MessageList) findViewById(R.id.msg_list);
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadAvatarImage(ImageView avatarImageView, String imagePath) {
                // Avatar paths naming a drawable are resolved by resource name; for example,
                // "R.drawable.icon_x" becomes a lookup of "icon_x" in this package. Any other path
                // is loaded with Glide.
                if(imagePath.contains("R.drawable"))
                {
                    Integer resId = getResources().getIdentifier(imagePath.replace("R.drawable.",""), "drawable", getPackageName());
                    avatarImageView.setImageResource(resId);
                }
                else {
                    Glide.with(MessageChatActivity.this.getApplicationContext()).load(imagePath)
                            .into(avatarImageView);
                }
            }

            @Override
            public void loadImage(ImageView imageView, String imagePath) {
                Glide.with(MessageChatActivity.this.getApplicationContext()).load(imagePath)
                        .into(imageView);
            }
        };

        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        // The adapter is given the current user's id alongside the holder config and the image
        // loader above.
        msgListAdapter = new MsgListAdapter<>(userBean.getUser_id(), holdersConfig, imageLoader);

        messageList.setAdapter(msgListAdapter);
        meUser = new MessageChatUser(userBean.getUser_id(), userBean.getName(), userBean.getAvatar());
    }

    /**
     * Appends up to 10 older rows after the oldest real message shown. For example, if that
     * message is at results index 24, indices 25 to 34 are copied. With an empty list, or when
     * that id is not in the results, the index stays at -1 and copying starts at 0. addMsgToEnd
     * then skips rows newer than the last shown item.
     */
    private void loadNextPage() {
        int endMsgInex = -1;
        if(msgListAdapter.getMessageList().size()>0)
        {
            String endMsgId = "";
            // Time-separator events carry no stored row, so the scan from the end skips them to
            // find the oldest real message.
            for(int i = msgListAdapter.getMessageList().size()-1; i>=0; i--) {
                if(msgListAdapter.getMessageList().get(i).getType()!= IMessage.MessageType.EVENT.ordinal()){
                    endMsgId = msgListAdapter.getMessageList().get(i).getMsgId();
                    break;
                }
            }

            for(int i=0;i<chatMsgObjectRealmResults.size();i++)
            {
                if(chatMsgObjectRealmResults.get(i).getMsg_id().equals(endMsgId)) {
                    endMsgInex = i;
                    break;
                }
            }
        }

        List<ChatMsgObject> list = new ArrayList<>();
        for(int i=endMsgInex+1;i<chatMsgObjectRealmResults.size();i++) {
            list.add(chatMsgObjectRealmResults.get(i));
            if(list.size()>=10) break;
        }

        addMsgToEnd(list);
    }

    /**
     * Copies the results that are newer than the newest shown message. For example, if that
     * message is at results index 3, indices 0, 1 and 2 are copied. With an empty list the copy is
     * capped at 20 rows. If the id is not found, startItemIndex stays at Integer.MAX_VALUE and
     * every row is copied.
     */
    private void loadLatestPage() {
        int startItemIndex = Integer.MAX_VALUE;
        if (msgListAdapter.getMessageList().size() > 0) {
            String startItemMsgId = "";
            for (int i = 0; i < msgListAdapter.getMessageList().size(); i++) {
                if (msgListAdapter.getMessageList().get(i).getType() != IMessage.MessageType.EVENT.ordinal()) {
                    startItemMsgId = msgListAdapter.getMessageList().get(i).getMsgId();
                    break;
                }
            }

            for (int i = 0; i < chatMsgObjectRealmResults.size(); i++) {
                if (chatMsgObjectRealmResults.get(i).getMsg_id().equals(startItemMsgId)) {
                    startItemIndex = i;
                    break;
                }
            }
        }

        List<ChatMsgObject> list = new ArrayList<>();
        for (int i = 0; i < chatMsgObjectRealmResults.size() && i < startItemIndex; i++) {
            list.add(chatMsgObjectRealmResults.get(i));
            // The 20-row cap only applies when the adapter is empty. Later catch-up loads copy
            // every newer row.
            if (msgListAdapter.getMessageList().size()==0&&list.size() >= 20) break;
        }

        addMsgToStart(list,true);
    }

    /*
    发送消息到服务器用
     */
    void sendMsg(String text) {
        // Requires a bound service and non-empty text. The text goes to the service with the room
        // id, the user id and the type "text", and this method adds nothing to the list itself.
        if (null == xzMessageService) {
            ToastUtils.showShortToast(MessageChatActivity.this, "无法发送消息，请重新登陆！");
            return;
        }
        if(StringUtils.isEmpty(text)) {
            ToastUtils.showShortToast(MessageChatActivity.this, "不能发送空白信息！");
            return;
        }
        xzMessageService.sendChatMsg(Integer.valueOf(meetingRoomBean.getId()), Integer.valueOf(userBean.getUser_id()), "text", text);
    }

    /**
     * Re-sends an already stored row through the service. It is used for rows whose send_success
     * flag is false.
     */
    void sendMsg(final ChatMsgObject msg) {
        if (null == xzMessageService) {
            ToastUtils.showShortToast(MessageChatActivity.this, "无法发送消息，请重新登陆！");
            return;
        }

        xzMessageService.sendChatMsg(msg);
    }

    /**
     * Adds older rows to the end of the adapter list, which holds the oldest messages, one message
     * at a time. theLastItem is captured once, so a row newer than the oldest message shown before
     * the call is skipped, while equal times are checked for duplicates.
     */
    void addMsgToEnd(List<ChatMsgObject> beans) {
        List<MessageChat> msgs = new ArrayList<>();
        MessageChat theLastItem = null;
        if(msgListAdapter.getMessageList().size()>0)
        {
            theLastItem = msgListAdapter.getMessageList().get(msgListAdapter.getMessageList().size()-1);
        }

        for (ChatMsgObject bean : beans) {
            msgs.clear();

            if(null!=theLastItem)
            {
                // At an equal time, the scan walks back from the end only while entries share that
                // time, and stops at the first entry whose time differs. A matching msg id marks
                // the row as already shown.
                if(bean.getTime()>theLastItem.getSendTime()) continue;
                else if(bean.getTime()==theLastItem.getSendTime())
                {
                    boolean isIn= false;
                    for(int i=msgListAdapter.getMessageList().size()-1;i>=0;i--)
                    {
                        if(bean.getMsg_id().equals(msgListAdapter.getMessageList().get(i).getMsgId()))
                        {
                            isIn = true;
                            break;
                        }
                        else if(bean.getTime()!=msgListAdapter.getMessageList().get(i).getSendTime())
                        {
                            break;
                        }
                    }

                    if(isIn) continue;
                }
            }

            int msgType;
            if(bean.getUser_id()==Integer.valueOf(userBean.getUser_id())) {
                msgType = IMessage.MessageType.SEND_TEXT.ordinal();
            }
            else {
                msgType = IMessage.MessageType.RECEIVE_TEXT.ordinal();
            }

            MessageChat msg = new MessageChat(bean.getMsg_id(), bean.getUser_id(), bean.getContent(), msgType, bean.getTime());
            setMessageChatUserInfo(msg);
            // Every message paged in this way is marked RECEIVE_SUCCEED, including the current
            // user's own messages.
            msg.setMessageStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);

            msgs.add(msg);
            // The separator is added after its message, at the higher index, so in the
            // newest-first list it sits on the older side of the message.
            MessageChat msgEvent = getMessageTimeEvent(msg,false);
            if(null!=msgEvent)
            {
                msgs.add(msgEvent);
            }

            msgListAdapter.addToEnd(msgs);
        }
    }

    /**
     * Inserts rows, given newest first, at the start of the adapter list. They are walked from the
     * last to the first, oldest first, so that after each insertion the newest ends at index 0. A
     * row older than the item at index 0 before the call is skipped, and equal times are checked
     * against leading same-time entries.
     */
    void addMsgToStart(List<ChatMsgObject> beans, boolean scrollToBottom) {
        MessageChat theFirstItem = null;
        if(msgListAdapter.getMessageList().size()>0)
        {
            theFirstItem = msgListAdapter.getMessageList().get(0);
        }

        for (int j=beans.size()-1;j>=0;j--) {
            ChatMsgObject bean = beans.get(j);
            if(null!=theFirstItem)
            {
                if(bean.getTime()<theFirstItem.getSendTime()) continue;
                else if(bean.getTime()==theFirstItem.getSendTime())
                {
                    boolean isIn= false;
                    for(int i=0;i<msgListAdapter.getMessageList().size();i++)
                    {
                        if(bean.getMsg_id().equals(msgListAdapter.getMessageList().get(i).getMsgId()))
                        {
                            isIn = true;
                            break;
                        }
                        else if(bean.getTime()!=msgListAdapter.getMessageList().get(i).getSendTime())
                        {
                            break;
                        }
                    }

                    if(isIn) continue;
                }
            }


            IMessage.MessageStatus status = IMessage.MessageStatus.CREATED;
            int msgType;
            // Own messages show SEND_SUCCEED or SEND_GOING from the stored send_success flag,
            // while messages from others show RECEIVE_SUCCEED.
            if(bean.getUser_id()==Integer.valueOf(userBean.getUser_id())) {
                msgType = IMessage.MessageType.SEND_TEXT.ordinal();
                if(bean.isSend_success())
                {
                    status = IMessage.MessageStatus.SEND_SUCCEED;
                }
                else
                {
                    status = IMessage.MessageStatus.SEND_GOING;
                }
            }
            else {
                msgType = IMessage.MessageType.RECEIVE_TEXT.ordinal();
                status = IMessage.MessageStatus.RECEIVE_SUCCEED;
            }
            MessageChat msg = new MessageChat(bean.getMsg_id(), bean.getUser_id(), bean.getContent(), msgType, bean.getTime());
            setMessageChatUserInfo(msg);
            msg.setMessageStatus(status);

            MessageChat msgEvent = getMessageTimeEvent(msg, true);
            if(null!=msgEvent)
            {
                // The separator goes to the start first and the message after it, so the message
                // ends at index 0 with its separator just behind it.
                msgListAdapter.addToStart(msgEvent, false);
            }
            msgListAdapter.addToStart(msg, false);
        }
        if(scrollToBottom) {
            messageList.scrollToPosition(0);
        }
    }

    //更新消息
    void updateMsg(List<ChatMsgObject> list)
    {
        // Each changed row is matched to its adapter entry by msg id. The status only changes to
        // SEND_SUCCEED when the row reports success, and otherwise the entry is just redrawn.
        for(ChatMsgObject msg:list) {
            for (int j = 0; j < msgListAdapter.getMessageList().size(); j++) {
                MessageChat msgChat = msgListAdapter.getMessageList().get(j);
                if (msgChat.getMsgId().equals(msg.getMsg_id())) {
                    if (msg.isSend_success()) {
                        msgChat.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                    }
                    msgListAdapter.updateMessage(msgChat);
                    break;
                }
            }
        }

        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the adapter entries whose msg ids appear in list, then redraws the whole list. The
     * refresh runs even when list is empty.
     */
    void deleteMsg(List<ChatMsgObject> list)
    {
        for(ChatMsgObject msg:list) {
            for (int j = 0; j < msgListAdapter.getMessageList().size(); j++) {
                MessageChat msgChat = msgListAdapter.getMessageList().get(j);
                if (msgChat.getMsgId().equals(msg.getMsg_id())) {
                    msgListAdapter.getMessageList().remove(msgChat);
                    break;
                }
            }
        }

        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a time separator for msg, or returns null when one is already close enough. The
     * nearest separator on the side being filled, the first one for the start or the last one for
     * the end, is used as the reference. If none exists and msg has a positive time, the reference
     * stays at Long.MIN_VALUE, the difference is far above 600, and a separator is made.
     */
    MessageChat getMessageTimeEvent(MessageChat msg, boolean toStart)
    {
        MessageChat msgEvent = null;

        //取列表中最近的时间事件作比较
        long compairTime = Long.MIN_VALUE;
        if(toStart)
        {
            for(int i=0; i<msgListAdapter.getMessageList().size(); i++) {
                if(msgListAdapter.getMessageList().get(i).getType()== IMessage.MessageType.EVENT.ordinal()){
                    compairTime = msgListAdapter.getMessageList().get(i).getSendTime();
                    break;
                }
            }
        }
        else {
            for (int i = msgListAdapter.getMessageList().size() - 1; i >= 0; i--) {
                if(msgListAdapter.getMessageList().get(i).getType()== IMessage.MessageType.EVENT.ordinal()){
                    compairTime = msgListAdapter.getMessageList().get(i).getSendTime();
                    break;
                }
            }
        }

        // Times are in seconds. Within 600 seconds of the reference, no separator is made. For
        // example, with a reference at 1000, a message at 1500 gives a difference of 500 and no
        // separator, while one at 1700 gives 700 and gets a separator.
        if(Math.abs(compairTime-msg.getSendTime())<10*60);
        else
        {
            // The start of today, converted from milliseconds to seconds, is the boundary for the
            // time-only label.
            if(msg.getSendTime()>=TimeUtils.getTimesmorning().getTime()/1000)
            {//超过今天凌晨,显示时间不带日期
                String time = TimeUtils.paserTimeToYMD(msg.getSendTime(),"HH:mm");
                // A separator uses the current milliseconds as its id and 0 as its user, and it
                // keeps the message's send time so that later comparisons and paging can use it.
                msgEvent = new MessageChat(""+System.currentTimeMillis(),0,time,IMessage.MessageType.EVENT.ordinal(),msg.getSendTime());
            }
            else if(msg.getSendTime()>=TimeUtils.getTimesmorning().getTime()/1000-24*3600){//超过昨天凌晨,显示昨天 带时间
                String time = TimeUtils.paserTimeToYMD(msg.getSendTime(),"昨天 HH:mm");
                msgEvent = new MessageChat(""+System.currentTimeMillis(),0,time,IMessage.MessageType.EVENT.ordinal(),msg.getSendTime());
            }else if(msg.getSendTime()>= TimeUtils.getTimesWeekmorning().getTime()/1000){//超过本周周一周凌晨,显示星期几 带时间
                String time = TimeUtils.paserTimeToYMD(msg.getSendTime(),"E HH:mm");
                msgEvent = new MessageChat(""+System.currentTimeMillis(),0,time,IMessage.MessageType.EVENT.ordinal(),msg.getSendTime());
            }
            else {
                // Anything older shows the month and day with the time.
                String time = TimeUtils.paserTimeToYMD(msg.getSendTime(),"MM月dd日 HH:mm");
                msgEvent = new MessageChat(""+System.currentTimeMillis(),0,time,IMessage.MessageType.EVENT.ordinal(),msg.getSendTime());
            }
        }

        return msgEvent;

    }
}

/*
 * Runs a background service that keeps one WebSocket open to the chat server, registers its client
 * id for the logged-in user over HTTP, and routes every incoming frame. A state machine in
 * buildSocketStep (wait socket → building → wait register → registering → registered) stops
 * connects and registrations from overlapping. Outgoing text goes into a shared queue that a
 * handler thread resends every three seconds until the server acknowledges it. Incoming frames are
 * saved to Realm, acknowledged, broadcast as events, offered to a per-type listener, and otherwise
 * shown as a system notification.
 */
package com.lanrolix.familyeducation.WebSocket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.EventNoticeNeedRefresh;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.DataModel.ChatMsgObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Helper.NotificationHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.MessageChatActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.lanrolix.familyeducation.WebSocket.Msg.SocketEventMessage;

import io.realm.Realm;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ServerHandshake;

public class XZMessageService extends Service {

    /**
     * Application context, set in onCreate and used for toasts, HTTP calls, intents and pending
     * intents.
     */
    Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands out this same service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public XZMessageService getService() {
            return XZMessageService.this;
        }
    }

    @Override
    public void onCreate() {
        // The application context is taken rather than the service itself, so it stays valid for
        // callbacks that outlive a single activity.
        context = getApplicationContext();
        super.onCreate();
        // Chat notifications open the chat screen, taking the frame's integer room_id as an intent
        // extra.
        addInformResponse(MsgType.message, "你有新的消息！", MessageChatActivity.class, new String[]{"room_id"}, new Class[]{Integer.class});

        addInformResponse(MsgType.addFriend, "你有新的好友申请！", "你有新的好友申请！", "请查看详情", FriendNoticeActivity.class, null, null);
        addInformResponse(MsgType.acceptFriend, "好友申请成功！", "好友申请成功！", "请查看详情", FriendNoticeActivity.class, null, null);
        addInformResponse(MsgType.refuseFriend, "好友申请被拒绝！", "好友申请被拒绝！", "请查看详情", FriendNoticeActivity.class, null, null);

        // The thread must be started before getLooper, or the handler below has no looper to
        // attach to.
        handlerthread.start();
        handler = new Handler(handlerthread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Removing the task before posting it keeps exactly one copy of the resend loop
                // scheduled, however many wake-ups arrive.
                if (msg.what == MSG_SEND_MSG) {
                    removeCallbacks(task);
                    post(task);
                }
            }
        };

        notificationHelper = new NotificationHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only a service that has no socket and is not already building one starts a connection
        // here; steps 2 and 4 are left alone because a connect or registration is already in
        // flight.
        if (buildSocketStep == STEP_WAIT_SOCKET) {
            initWebSocket();
        } else if (buildSocketStep == STEP_WAIT_REGISTER || buildSocketStep == STEP_REGISTER_OK) {
            // Registered again for whoever is logged in now: after a log-out the same socket serves the next user.
            buildSocketStep = STEP_WAIT_REGISTER;
            registerClient();
        }
        // START_STICKY asks the system to recreate the service after it is killed, so the socket
        // can be rebuilt.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("Websocket", "in onDestroy");
    }

    /**
     * Connection and registration steps in order; only STEP_REGISTER_OK lets queued text reach the
     * socket.
     */
    final int STEP_WAIT_SOCKET = 1;
    final int STEP_BUILDING_SOCKET = 2;
    final int STEP_WAIT_REGISTER = 3;
    final int STEP_IS_REGISTERING = 4;
    final int STEP_REGISTER_OK = 5;

    /**
     * Written from the socket callbacks, the HTTP callbacks and the send thread; the check-and-set
     * transitions are guarded by syncObject.
     */
    int buildSocketStep = STEP_WAIT_SOCKET;

    final Object syncObject = new Object();
    private XZMsgClient sokectClient;
    /**
     * Notification templates per message type; the first registration for a type wins.
     */
    private HashMap<MsgType, XZMessageResponse> msgResponses = new HashMap<>();
    /**
     * At most one listener per type, which can claim a message and suppress its notification.
     */
    private HashMap<MsgType, XZOnMessageListener> msgListener = new HashMap<>();
    private NotificationHelper notificationHelper;

    public void setOnMessageListener(MsgType msgType, XZOnMessageListener onMessageListener) {
        if (msgListener.containsKey(msgType)) {
            msgListener.remove(msgType);
        }
        // Passing null simply clears the type, the same as clearOnMessageListener.
        if (onMessageListener != null)
            msgListener.put(msgType, onMessageListener);
    }

    public void clearOnMessageListener(MsgType msgType) {

        if (msgListener.containsKey(msgType)) {
            msgListener.remove(msgType);
        }
    }

    /**
     * Handles one incoming JSON frame. Type-specific steps run first, and then every frame that
     * gets this far is acknowledged where it has an id, posted as an event, offered to its
     * listener, and possibly shown as a notification.
     */
    void procWebSocketMsg(String msg) {

        // Unknown or missing type strings give null and stop processing at the next check.
        MsgType type = MsgType.fromString(JsonUtils.getJsonObjectValue(msg, "type", String.class));

        if (type == null || type == MsgType.ping) //心跳不处理
            return;

        // The server assigns a client id on connect; storing it and moving to STEP_WAIT_REGISTER
        // lets registerClient pass its state check.
        if (type == MsgType.register) {

            String client_id = JsonUtils.getJsonObjectValue(msg, "client_id", String.class);
            if (client_id == null)
                return;
            sokectClient.setClient_id(client_id);
            buildSocketStep = STEP_WAIT_REGISTER;
            registerClient();
        }

        // MSGSend is the server's receipt for something this service sent, so the matching queue
        // entry is dropped and the stored chat record is marked as sent.
        if (type == MsgType.MSGSend) {

            String msg_id = JsonUtils.getJsonObjectValue(msg, "msg_id", String.class);
            if (msg_id == null)
                return;

            synchronized (msgWaitSends) {
                // Iterating from the end lets entries be removed by index without skipping the one
                // that shifts into the freed slot.
                for (int i = msgWaitSends.size() - 1; i >= 0; i--) {

                    if (msgWaitSends.get(i).msg_id.equals(msg_id)) {
                        msgWaitSends.remove(i);
                    }
                }
            }

            // The lookup runs inside a write transaction because setSend_success changes a managed
            // Realm object.
            Realm mRealm = RealMHelper.getRealMInstance();

            mRealm.beginTransaction();
            ChatMsgObject chatMsgObject = mRealm.where(ChatMsgObject.class).equalTo("msg_id", msg_id).findFirst();
            if (chatMsgObject != null) {
                chatMsgObject.setSend_success(true);
            }
            mRealm.commitTransaction();

        }

        if (type == MsgType.message) { // 收到聊天信息

            String msg_id = JsonUtils.getJsonObjectValue(msg, "msg_id", String.class);
            if (msg_id == null)
                return;

            // Received messages are stored as already sent, and copyToRealmOrUpdate turns a
            // repeated delivery of the same msg_id into an update rather than a duplicate.
            final ChatMsgObject chatMsgObject = new ChatMsgObject();

            chatMsgObject.setMsg_id(msg_id);
            chatMsgObject.setContent(JsonUtils.getJsonObjectValue(msg, "content", String.class));
            chatMsgObject.setContent_type(JsonUtils.getJsonObjectValue(msg, "content_type", String.class));
            chatMsgObject.setRoom_id(JsonUtils.getJsonObjectValue(msg, "room_id", Integer.class));
            chatMsgObject.setType("message");
            chatMsgObject.setSend_success(true);
            chatMsgObject.setUser_id(JsonUtils.getJsonObjectValue(msg, "user_id", Integer.class));
            chatMsgObject.setTime(JsonUtils.getJsonObjectValue(msg, "time", Long.class));

            try {

                Realm realm = RealMHelper.getRealMInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(chatMsgObject);
                    }
                });

                // The MSGAccept reply goes through the retry queue like any outgoing text; entries
                // leave that queue only when a MSGSend with the same msg_id arrives.
                sendMsg(msg_id, "{\"msg_id\":\"" + msg_id + "\",\"type\":\"MSGAccept\"}");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Chat messages were acknowledged above, and MSGSend is itself a receipt, so both are
        // excluded to avoid a second acknowledgement.
        String msg_id = JsonUtils.getJsonObjectValue(msg, "msg_id", String.class);

        if (msg_id != null && type != MsgType.message && type != MsgType.MSGSend) {
            sendMsg(msg_id, "{\"msg_id\":\"" + msg_id + "\",\"type\":\"MSGAccept\"}");
        }
        // Every non-ping, typed frame is broadcast, even when the listener or notification steps
        // below also handle it.
        EventUtils.post(new SocketEventMessage(type, msg));

        // Friend request events are saved as FriendInvitation notices for the user recorded at the
        // last registration, with a title built from the sender's nickname.
        if (type == MsgType.addFriend || type == MsgType.acceptFriend || type == MsgType.refuseFriend) {
            try {
                String user_nickname = JsonUtils.getJsonObjectValue(msg, "user_nickname", String.class);
                Long time = JsonUtils.getJsonObjectValue(msg, "time", Long.class);

                String title = "";
                if (type == MsgType.addFriend)
                    title = "收到" + user_nickname + "的好友申请";
                else if (type == MsgType.acceptFriend)
                    title = user_nickname + "接受了你的好友申请";
                else if (type == MsgType.refuseFriend)
                    title = user_nickname + "拒绝了你的好友申请";

                RealMHelper.noticeInsertOrUpdate(msg_id, NoticeType.FriendInvitation, registered_user_id, title, msg, time, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // These types only tell open screens to reload their notice lists; their content is not
        // stored here.
        if (type == MsgType.question ||
                type == MsgType.answer ||
                type == MsgType.xf_plan ||
                type == MsgType.course ||
                type == MsgType.MSG) {
            EventUtils.post(new EventNoticeNeedRefresh());
        }

        boolean msgHasProcess = false;

        // A listener that returns true marks the message as handled; a listener that throws counts
        // as not handled, so the notification still appears.
        if (msgListener.containsKey(type) && msgListener.get(type) != null) {

            try {
                msgHasProcess = msgListener.get(type).OnReceiveMessage(System.currentTimeMillis(), msg);
            } catch (Exception e) {
                Log.e(XZMessageService.class.getName(), e.getMessage());
            }
        }

        // A notification appears only when no listener claimed the message and a template exists
        // for the type.
        if (!msgHasProcess && msgResponses.containsKey(type)) //通知栏提醒
        {
            XZMessageResponse response = msgResponses.get(type);
            createInform(msg, response);
        }
    }

    /**
     * Zero until the first registration reaches the point where it reads the user id; used as the
     * owner of the friend notices saved above.
     */
    int registered_user_id = 0;

    /**
     * Wakes the send loop so messages queued while unregistered go out once registration succeeds.
     */
    void registerSuccess() {

        Message msg = new Message();
        msg.what = MSG_SEND_MSG;
        handler.sendMessage(msg);
    }

    void registerFail(String msg) {

        ToastUtils.showLongToast(context, msg);
    }

    /**
     * Builds and posts a notification for one frame. The frame's own title and content override
     * the template's defaults, and extras named in the template are read from the frame and
     * attached to the intent that opens the target activity.
     */
    private void createInform(String msg, XZMessageResponse response) {

        String ticker = response.getTicker();
        MsgType type = MsgType.fromString(JsonUtils.getJsonObjectValue(msg, "type", String.class));
        String title = JsonUtils.getJsonObjectValue(msg, "title", String.class);
        String content = JsonUtils.getJsonObjectValue(msg, "content", String.class);

        if (title == null)
            title = response.getTitle();
        if (content == null)
            content = response.getContent();
        Class<?> cls = response.getResponseActivityClass();

        Notification.Builder builder1 = notificationHelper.getNotificationBuilder();
        // Types missing from msgInfomIcon fall back to the app logo for the large icon; the small
        // icon is always the logo.
        int icon_id = msgInfomIcon.get(type) == null ? R.drawable.icon_tbar_logo : msgInfomIcon.get(type);
        builder1.setSmallIcon(R.drawable.icon_tbar_logo);

        Bitmap iconBM = BitmapFactory.decodeResource(getResources(), icon_id);
        builder1.setLargeIcon(iconBM);//设置大图标

        builder1.setTicker(ticker);// 设置在状态栏显示的提示信息
        builder1.setContentTitle(title);// 设置通知栏标题
        builder1.setContentText(content);// 设置通知栏显示内容
        builder1.setWhen(System.currentTimeMillis());// 设置通知时间
        builder1.setDefaults(Notification.DEFAULT_ALL);// 设置通知提醒方式为系统默认的提醒方式 需要
        // VIBRATE 权限
        builder1.setAutoCancel(true);// 设置点击通知后自动删除通知
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            for (String dataName :
                    response.getIntentDatasMap().keySet()) {
                // Each extra is parsed as the class the template declares, and absent fields are
                // simply not put on the intent.
                Object dataValue = JsonUtils.getJsonObjectValue(msg, dataName, response.getIntentDatasMap().get(dataName));
                if (dataValue != null) {
                    if (response.getIntentDatasMap().get(dataName).equals(String.class))
                        intent.putExtra(dataName, (String) dataValue);
                    else if (response.getIntentDatasMap().get(dataName).equals(Integer.class))
                        intent.putExtra(dataName, (Integer) dataValue);
                    else if (response.getIntentDatasMap().get(dataName).equals(Float.class))
                        intent.putExtra(dataName, (Float) dataValue);
                    else if (response.getIntentDatasMap().get(dataName).equals(Double.class))
                        intent.putExtra(dataName, (Double) dataValue);
                    else if (response.getIntentDatasMap().get(dataName).equals(Byte.class))
                        intent.putExtra(dataName, (Byte) dataValue);
                    else if (response.getIntentDatasMap().get(dataName).equals(char.class))
                        intent.putExtra(dataName, (char) dataValue);
                    else
                        intent.putExtra(dataName, (String) dataValue);
                }
            }

            // The request code is a random number from 1 to 1000, so two notifications opening the
            // same activity usually get distinct pending intents instead of sharing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 1000) + 1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder1.setContentIntent(pendingIntent);
        }

        Notification notification1 = builder1.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id comes from the type's ordinal, so a new notification of the same type replaces
        // the previous one; untyped frames share id 124.
        notificationManager.notify(type == null ? 124 : type.ordinal(), notification1);// 通知一下才会生效哦
    }

    //第一个参数是消息的TYPE，第二个是通知时的ticker，
    // 后面的是点击通知时需要打开的Activity的类名和所需参数名称和类型
    public void addInformResponse(MsgType msgType, String ticker, Class<?> responseActivityClass, String[] intentParasNames, Class<?>[] intentParasTypes) {
        // A null type or an already registered type is ignored, which keeps the first template for
        // each type.
        if (msgType == null || msgResponses.containsKey(msgType))
            return;

        msgResponses.put(msgType, new XZMessageResponse(msgType, ticker, responseActivityClass, intentParasNames, intentParasTypes));
    }

    //addInformResponse第一个参数是消息的TYPE，第二个是通知时的ticker，第三个是通知标题，第四个是通知内容，
    // 第五个是点击通知时需要打开的Activity的类名，后面是所需参数名称和类型
    public void addInformResponse(MsgType msgType, String ticker, String title, String content, Class<?> responseActivityClass, String[] intentParasNames, Class<?>[] intentParasTypes) {
        // Same first-wins rule as the overload above, but with a fixed title and content used when
        // the frame lacks them.
        if (msgType == null || msgResponses.containsKey(msgType))
            return;

        msgResponses.put(msgType, new XZMessageResponse(msgType, ticker, title, content, responseActivityClass, intentParasNames, intentParasTypes));
    }

    /**
     * Large-icon resource per message type, read by createInform.
     */
    Map<MsgType, Integer> msgInfomIcon = new HashMap<MsgType, Integer>() {{
        put(MsgType.register, R.drawable.icon_systemmessage);
        put(MsgType.message, R.drawable.icon_parlor);
        put(MsgType.MSG, R.drawable.icon_teammessage);
        put(MsgType.addFriend, R.drawable.icon_invitationtothegroup);
        put(MsgType.acceptFriend, R.drawable.icon_invitationtothegroup);
        put(MsgType.refuseFriend, R.drawable.icon_invitationtothegroup);
        put(MsgType.question, R.drawable.icon_newanswer);
        put(MsgType.answer, R.drawable.icon_newanswer);
    }};

    /**
     * One queued outgoing frame; last_send_time records the last time the resend loop actually
     * wrote it to the socket.
     */
    class MsgForSend {
        String msg_id;
        String text;
        long last_send_time;
    }

    /**
     * Newest entries sit at index 0. The list is locked explicitly for each scan or change because
     * the socket thread and the send thread both touch it.
     */
    final List<MsgForSend> msgWaitSends = new Vector<>();

    /**
     * Dedicated thread that runs the periodic resend task, off the main thread.
     */
    HandlerThread handlerthread = new HandlerThread("LoopSendThread");
    private Handler handler = null;

    int MSG_SEND_MSG = 111;

    /**
     * Resend interval in milliseconds, used both as the loop period and as the minimum gap between
     * two writes of the same entry.
     */
    int SendPeriodMS = 3000;
    private Runnable task = new Runnable() {
        public void run() {
            sendWaitSendMsg();
            // The task reschedules itself, so once started the loop keeps running every 3000 ms.
            handler.postDelayed(this, SendPeriodMS);
        }
    };

    /**
     * Saves an outgoing chat message locally as unsent and queues it for the server.
     */
    public void sendChatMsg(int room_id, int user_id, String content_type, String content) {

        long timeMS = System.currentTimeMillis();
        // The id is the sender id plus the millisecond clock, e.g. user 42 at 1700000000123 gives
        // "42-1700000000123".
        String msgId = user_id + "-" + timeMS;
        ChatMsgObject msg = new ChatMsgObject();

        msg.setMsg_id(msgId);
        msg.setContent(content);
        msg.setContent_type(content_type);
        msg.setRoom_id(room_id);
        msg.setType("message");
        msg.setSend_success(false);
        msg.setUser_id(user_id);
        // Stored time is in seconds, e.g. 1700000000123 ms becomes 1700000000.
        msg.setTime(timeMS / 1000);

        Realm realm = RealMHelper.getRealMInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(msg);
            }
        });

        Map<String, String> messMap = new HashMap<>();
        messMap.put("msg_id", msgId);
        messMap.put("type", "message");
        messMap.put("room_id", String.valueOf(room_id));
        messMap.put("content", content);
        messMap.put("content_type", content_type);
        String jsonString = JsonUtils.mapToJson(messMap);

        // The record stays unsent until a MSGSend frame with this msg_id arrives.
        sendMsg(msgId, jsonString);
    }

    /**
     * Re-queues an already stored message with its existing id and writes nothing to Realm.
     */
    public void sendChatMsg(ChatMsgObject msg) {

        Map<String, String> messMap = new HashMap<>();
        messMap.put("msg_id", msg.getMsg_id());
        messMap.put("type", "message");
        messMap.put("room_id", String.valueOf(msg.getRoom_id()));
        messMap.put("content", msg.getContent());
        messMap.put("content_type", msg.getContent_type());
        String jsonString = JsonUtils.mapToJson(messMap);

        sendMsg(msg.getMsg_id(), jsonString);
    }

    private void sendMsg(String msg_id, String content) {
        MsgForSend msgForSend = new MsgForSend();
        msgForSend.msg_id = msg_id;
        msgForSend.text = content;
        // Long.MIN_VALUE + 3000 is far below any clock reading, so a new entry is sent on the
        // first pass of the loop.
        msgForSend.last_send_time = Long.MIN_VALUE;

        synchronized (msgWaitSends) {
            // The wake-up message below makes the handler restart the loop at once instead of
            // waiting up to 3000 ms.
            msgWaitSends.add(0, msgForSend);
        }

        Message msg = new Message();
        msg.what = MSG_SEND_MSG;
        handler.sendMessage(msg);
    }

    /**
     * Writes each queued entry not sent in the last SendPeriodMS. For example, an entry sent at
     * t=10000 is skipped at 12000 and 13000 and resent at 13001 or later.
     */
    private void sendWaitSendMsg() {

        synchronized (msgWaitSends) {
            long time = System.currentTimeMillis();

            for (MsgForSend mfs : msgWaitSends) {

                if (mfs.last_send_time + SendPeriodMS < time) {

                    // The first failed write ends the pass, so the remaining entries wait for the
                    // next tick.
                    if (!_sendText(mfs.text)) {
                        break;//连接断开，下次再发送
                    }
                    mfs.last_send_time = time;
                }
            }
        }
    }

    /**
     * Writes text only when the socket is open, has a client id and registration has finished.
     * Otherwise it returns false, and a socket that is not open triggers a reconnect.
     */
    private boolean _sendText(String text) {

        boolean bSend = false;

        if (sokectClient != null && sokectClient.getReadyState().equals(WebSocket.READYSTATE.OPEN) && sokectClient.getClient_id() != null) {

            // An open socket that is still registering sends nothing, and nothing reconnects; the
            // caller simply retries later.
            if (buildSocketStep == STEP_REGISTER_OK) {
                sokectClient.send(text);
                bSend = true;
            }
        } else {

            // A socket that was registered but is no longer open is reset to the start of the
            // state machine so initWebSocket will rebuild it.
            synchronized (syncObject) {

                if (buildSocketStep == STEP_REGISTER_OK) {
                    buildSocketStep = STEP_WAIT_SOCKET;
                    initWebSocket();
                }
            }
            // This second call returns early unless the step is STEP_WAIT_SOCKET, for example
            // after onClose or onError reset it.
            initWebSocket();
        }

        return bSend;
    }

    /**
     * Close failures are printed and ignored; the step is reset either way, so the next start
     * command reconnects.
     */
    public void closeSocket() {
        if (sokectClient != null) {
            try {
                sokectClient.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        buildSocketStep = STEP_WAIT_SOCKET;
    }

    /**
     * Registers the socket's client id with the server for the user shown in the current activity,
     * and requires that the current activity is a BaseActivity.
     */
    private void registerClient() {

        BaseActivity activity;

        try {
            activity = (BaseActivity) AppManager.getAppManager().currentActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(XZMessageService.class.getName(), "参数错误,userbean未初始化！");
            return;
        }

        if (activity == null) {
            Log.i(XZMessageService.class.getName(), "参数错误,userbean未初始化！");
            return;
        }
        // Without a client id, registration cannot proceed, so the state falls back to waiting for
        // a socket, unless a build is already running, and a connect is started.
        if (sokectClient == null || sokectClient.client_id == null) {
            Log.i(XZMessageService.class.getName(), "socket未初始化！");

            synchronized (syncObject) {
                if (buildSocketStep != STEP_BUILDING_SOCKET) {
                    buildSocketStep = STEP_WAIT_SOCKET;
                }
            }
            initWebSocket();
            return;
        }

        // Moving to STEP_IS_REGISTERING under the lock lets only one caller post the login
        // request.
        synchronized (syncObject) {
            if (buildSocketStep != STEP_WAIT_REGISTER) {
                return;
            }
            buildSocketStep = STEP_IS_REGISTERING;
        }

        // The user id is recorded before the request, so friend notices use it even if the login
        // later fails.
        registered_user_id = Integer.valueOf(activity.userBean.getUser_id());
        Map<String, String> mParams = new HashMap<>();
        mParams.put("client_id", sokectClient.client_id);
        mParams.put("token", activity.userBean.getToken());
        HttpHelper.postRequest(context, "https://server.example/?service=App.SocketMSG.Login", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // Only HTTP 200 with data.status equal to "success" counts as registered; any
                // other status is shown in a toast and returns to waiting for registration.
                if (200 == resultCode) {
                    String dataString = JsonUtils.getJsonObjectValue(response, "data", String.class);
                    String status = JsonUtils.getJsonObjectValue(dataString, "status", String.class);
                    if (status.equals("success")) {
                        registerSuccess();
                        buildSocketStep = STEP_REGISTER_OK;
                    } else {
                        registerFail(status);
                        buildSocketStep = STEP_WAIT_REGISTER;
                    }
                }
                //通信连接错误的情况
                else if (resultCode == 0) {
                    // A result code of 0 marks a connection failure, so the socket is rebuilt and
                    // registration starts over.
                    buildSocketStep = STEP_WAIT_SOCKET;
                    initWebSocket();
                }
                //业务逻辑错误的情况
                else {
                    registerFail(response);
                    buildSocketStep = STEP_WAIT_REGISTER;
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                e.printStackTrace();
                registerFail(e.getMessage());

                // Transport failures return to STEP_WAIT_REGISTER, so the next start command or
                // server register frame can try again.
                buildSocketStep = STEP_WAIT_REGISTER;
            }
        });
    }

    /**
     * Opens a new socket when the state is STEP_WAIT_SOCKET, and requires a current BaseActivity
     * just as registration does.
     */
    private void initWebSocket() {

        BaseActivity activity;

        try {
            activity = (BaseActivity) AppManager.getAppManager().currentActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(XZMessageService.class.getName(), "参数错误,userbean未初始化！");
            return;
        }

        if (activity == null) {
            Log.i(XZMessageService.class.getName(), "参数错误,userbean未初始化！");
            return;
        }

        URI uri = null;
        try {
            uri = new URI("ws://server.example:8282");
        } catch (URISyntaxException e) {
            Log.e(XZMessageService.class.getName(), e.getMessage());
        }

        if (uri == null) {
            Log.i(XZMessageService.class.getName(), "参数错误！");
            return;
        }

        // The check and the move to STEP_BUILDING_SOCKET happen under one lock, so concurrent
        // callers create at most one client.
        synchronized (syncObject) {
            if (buildSocketStep != STEP_WAIT_SOCKET)
                return;

            buildSocketStep = STEP_BUILDING_SOCKET;
        }

        sokectClient = new XZMsgClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                Log.i("Websocket", "[连接成功]");
            }

            // Every text frame from the server goes through procWebSocketMsg.
            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                procWebSocketMsg(message);
            }

            // Close and error both reset to STEP_WAIT_SOCKET so the next send attempt or start
            // command reconnects.
            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                buildSocketStep = STEP_WAIT_SOCKET;
                Log.i("Websocket", "[关闭] " + reason);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                buildSocketStep = STEP_WAIT_SOCKET;
                Log.i("Websocket", "[错误] " + ex.getMessage());
            }
        };
        // The new client replaces the field before connecting; the old instance is not closed
        // here.
        sokectClient.connect();
    }
}

// Stand-in WebSocket server (see StandInServer) on Java-WebSocket: gives each client a client_id, binds it
// to a user at App.SocketMSG.Login, acknowledges each message that carries a msg_id, relays chat messages to the
// room's other members, and pushes the services' notices to a user.
package standin;

import com.google.gson.reflect.TypeToken;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class Relay extends WebSocketServer {
    private static final Map<String, WebSocket> CLIENTS = new HashMap<>();
    private static final Map<String, String> USERS = new HashMap<>();

    Relay(InetSocketAddress address) {
        super(address);
    }

    static synchronized boolean bind(String clientId, String userId) {
        if (!CLIENTS.containsKey(clientId)) {
            return false;
        }
        USERS.put(clientId, userId);
        return true;
    }

    /** Forgets which user each client is bound to, as the store forgets its log-ins when it is seeded again. */
    static synchronized void unbindAll() {
        USERS.clear();
    }

    public static synchronized boolean bound(String userId) {
        return USERS.containsValue(userId);
    }

    /** Sends a message to every client bound to the user; false when none is. */
    public static synchronized boolean sendTo(String userId, Object message) {
        boolean sent = false;
        for (Map.Entry<String, String> bound : USERS.entrySet()) {
            WebSocket socket = CLIENTS.get(bound.getKey());
            if (bound.getValue().equals(userId) && socket != null && socket.isOpen()) {
                socket.send(StandInServer.GSON.toJson(message));
                sent = true;
            }
        }
        return sent;
    }

    /** A friend notice (addFriend, acceptFriend, refuseFriend) from a user, in the fields that the app reads. */
    public static boolean notice(String toUserId, String type, Map<String, Object> from) {
        long time = System.currentTimeMillis();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("msg_id", from.get("user_id") + "-" + type + "-" + time);
        message.put("user_id", Integer.valueOf(Store.text(from.get("user_id"))));
        message.put("user_nickname", from.get("nickname"));
        message.put("time", time / 1000);
        return sendTo(toUserId, message);
    }

    /** A service's notice of a stored record (MSG a notice, question, answer), in the fields that the app reads. */
    public static boolean push(Object toUserId, String type, Map<String, Object> record) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("msg_id", type + "-" + record.get("id"));
        message.put("title", record.get("title"));
        message.put("content", record.get("content"));
        message.put("time", System.currentTimeMillis() / 1000);
        return sendTo(Store.text(toUserId), message);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String clientId = UUID.randomUUID().toString();
        synchronized (Relay.class) {
            CLIENTS.put(clientId, conn);
        }
        conn.setAttachment(clientId);
        Map<String, Object> register = new HashMap<>();
        register.put("type", "register");
        register.put("client_id", clientId);
        conn.send(StandInServer.GSON.toJson(register));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (Relay.class) {
            CLIENTS.remove(conn.<String>getAttachment());
            USERS.remove(conn.<String>getAttachment());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Map<String, Object> message = StandInServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
        String userId;
        synchronized (Relay.class) {
            userId = USERS.get(conn.<String>getAttachment());
        }
        // A receipt (MSGAccept) is taken without one of its own.
        if (userId == null || message.get("msg_id") == null || "MSGAccept".equals(message.get("type"))) {
            return;
        }
        Map<String, Object> ack = new HashMap<>();
        ack.put("type", "MSGSend");
        ack.put("msg_id", message.get("msg_id"));
        conn.send(StandInServer.GSON.toJson(ack));
        if (!"message".equals(message.get("type"))) {
            return;
        }
        Map<String, Object> relayed = new LinkedHashMap<>(message);
        relayed.put("user_id", Integer.valueOf(userId));
        relayed.put("time", System.currentTimeMillis() / 1000);
        synchronized (StandInServer.STORE) {
            relayed.put("id", StandInServer.STORE.insert("chats", new LinkedHashMap<>(relayed)).get("id"));
            for (Map<String, Object> member : StandInServer.STORE.where("room_members", "room_id", message.get("room_id"))) {
                if (!userId.equals(Store.text(member.get("user_id")))) {
                    sendTo(Store.text(member.get("user_id")), relayed);
                }
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}

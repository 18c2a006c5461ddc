package com.lanrolix.familyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lanrolix.familyeducation.WebSocket.XZMessageService;

import standin.Relay;
import standin.StandInServer;

/** Drives the app under Robolectric against the stand-in backend, as a person would. */
public final class Drive {

    /** The message service of the current test, created by server(). */
    public static XZMessageService messageService;
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    private Drive() {
    }

    /**
     * Starts the stand-in backend once and seeds its store anew; the message service that MainActivity
     * binds is created as the system would.
     */
    public static void server() {
        try {
            StandInServer.start();
            // The app's one waiting dialog may be left open by an earlier test, on a window that is gone.
            java.lang.reflect.Field waiting = com.lanrolix.familyeducation.View.LoadingDialog.class.getDeclaredField("dialog");
            waiting.setAccessible(true);
            waiting.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (messageService != null) {
            messageService.closeSocket();
        }
        messageService = Robolectric.buildService(XZMessageService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XZMessageService.class), messageService.onBind(null));
    }

    /**
     * Starts the message service that the main screen asked for, as the system would (onStartCommand), and
     * waits until its socket is bound to the user.
     */
    public static void startMessageService(String userId) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XZMessageService.class.getName(), started.getComponent().getClassName());
        messageService.onStartCommand(started, 0, 1);
        until(() -> Relay.bound(userId));
    }

    /** Lets answers that show nothing arrive: runs the looper for a short real time. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; the backend answers on other threads. */
    public static void until(Callable<Boolean> condition) {
        // Real time: under Robolectric System.currentTimeMillis() is the looper's clock, which idling moves on.
        long end = java.time.Instant.now().toEpochMilli() + 20000;
        try {
            while (!condition.call()) {
                if (java.time.Instant.now().toEpochMilli() > end) {
                    fail("condition not reached");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's timers run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app to start one of its activities, checks which, and starts it as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        until(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for the system (a permission request, a viewer) are not the app's screens.
            return started[0] != null && started[0].getComponent() != null;
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return start(expected, started[0]);
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The controller of an activity that Drive started, to stop and restart it as the system does while another covers it. */
    public static org.robolectric.android.controller.ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** The person comes back to an activity from the screen that it opened: it is paused and resumed. */
    public static void returnTo(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        idle(100);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** A tap: the down and up touch events that a view's touch listener reads. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    /** Clicks a view of the dialog shown last. */
    public static void dialogClick(int id) {
        View view = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle(100);
    }

    /** Picks an item of a list in the dialog shown last. */
    public static void dialogItem(int listId, int position) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    /** Logs in from the log-in screen as a seeded user of the role (C, T or F) and returns the main screen. */
    public static MainActivity logInAs(String role, String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        if (!role.equals("C")) {
            chooseRole(login, role.equals("T") ? 1 : 0);
        }
        logIn(login, account, password);
        return next(MainActivity.class);
    }

    public static void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_name, account);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        idle(1000);
    }

    /** Turns the log-in card (a double tap on the logo) and picks 服务专员 (0) or 团队 (1). */
    public static void chooseRole(LoginActivity login, int position) {
        click(login, R.id.iv_logo);
        click(login, R.id.iv_logo);
        idle(1000);
        click(login, R.id.tv_counselor_type);
        dialogItem(R.id.lv_choose_view, position);
    }

    /** Taps the main screen's bottom tab with the title. */
    public static void tab(Activity main, String title) {
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.view.ViewGroup tab = (android.view.ViewGroup) tabs.getChildAt(i);
            if (title.equals(((android.widget.TextView) tab.getChildAt(1)).getText().toString())) {
                tab.performClick();
                idle(100);
                return;
            }
        }
        fail("no tab " + title);
    }

    /** Taps an item of a list or grid on the screen. */
    public static void item(Activity activity, int listId, int position) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(100);
    }

    /** The visible view (within the given one) with exactly this text, or null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list at a position, as its adapter makes it. */
    public static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** A small PNG in the app's cache, as a photo that a person picks. */
    public static java.io.File photo(Activity activity, String name) {
        java.io.File file = new java.io.File(activity.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Answers the picker that the activity asked last (PictureSelector) with the given photos. */
    public static void pickPhotos(Activity activity, java.io.File... photos) {
        java.util.List<com.luck.picture.lib.entity.LocalMedia> picks = new java.util.ArrayList<>();
        for (java.io.File photo : photos) {
            picks.add(new com.luck.picture.lib.entity.LocalMedia(photo.getPath()));
        }
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(picks));
    }

    /** Clicks the shown view that reads the text, or the nearest clickable view that holds it (a tab, a row). */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** Whether a shown view of the activity reads the text. */
    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another family user's client: logs in, opens a socket and binds it to the user as the app does. */
    public static org.java_websocket.client.WebSocketClient connect(String account, String password, java.util.List<String> received) throws Exception {
        return connect("Jiating_User.Login", account, password, received);
    }

    /** Another user's client, logged in by the role's service (Team_User.Login, ...). */
    public static org.java_websocket.client.WebSocketClient connect(String login, String account, String password, java.util.List<String> received) throws Exception {
        String token = new org.json.JSONObject(post(login, "account", account, "password", password)).getJSONObject("data").getString("token");
        String[] clientId = new String[1];
        org.java_websocket.client.WebSocketClient client = new org.java_websocket.client.WebSocketClient(new java.net.URI("ws://server.example:8282")) {
            @Override
            public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                synchronized (received) {
                    received.add(message);
                }
                if (message.contains("\"register\"")) {
                    clientId[0] = message.replaceAll(".*\"client_id\":\"([^\"]+)\".*", "$1");
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking());
        Drive.until(() -> clientId[0] != null);
        post("App.SocketMSG.Login", "client_id", clientId[0], "token", token);
        return client;
    }

    /** Posts a form to a service of the backend, as another user's app would. */
    public static String post(String service, String... fields) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://server.example/?service=" + service).post(form.build()).build();
        return new okhttp3.OkHttpClient().newCall(request).execute().body().string();
    }
}

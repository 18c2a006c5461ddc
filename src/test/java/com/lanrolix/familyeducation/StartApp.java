/*
 * Walks the app screen by screen in Robolectric after calling Drive.server(). For each launch or
 * started intent it builds and sets up the activity, lets Drive.settle() run pending work, prints
 * the decor view's shown texts and saves a PNG of it. It then polls the application's
 * started-activity queue for the next intent.
 */
package com.lanrolix.familyeducation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in its host, Robolectric, against the stand-in backend. It
 * starts the launcher activity, follows each activity that the app starts, prints each screen's visible
 * texts and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Drive.server();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Stops when no further activity is started or after the tenth screen, so an app that
        // keeps opening activities still ends the run.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Drive.settle();
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
            // Bitmap.createBitmap throws when the width or height is zero, so this depends on
            // setup() having laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
            intent = null;
            // Each getNextStartedActivity call removes one intent from the queue. An intent
            // without an explicit component is dropped and polling goes on, for at most 30 calls
            // of Drive.idle(100).
            for (int wait = 0; wait < 30 && (intent == null || intent.getComponent() == null); wait++) {
                Drive.idle(100);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    /**
     * Depth-first in child order. isShown() is false when the view or any ancestor is not visible,
     * so hidden subtrees are skipped whole. Empty texts are left out, and every other text adds "
     * [text]".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short text toasts. The variants with a boolean are the result toasts ("saved", "too short"):
 * they show in the middle of the screen, whatever the boolean says.
 */
public class MyToast {

    public static void showText(Context context, String text) {
        // Short duration by default.
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showText(Context context, String text, boolean success) {
        showText(context, text, Toast.LENGTH_SHORT, success);
    }

    public static void showText(Context context, String text, int duration, boolean success) {
        Toast toast = Toast.makeText(context, text, duration);
        // Centred, unlike the plain variants, which keep the platform's default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

package com.lanrolix.familyeducation.View;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrolix.familyeducation.R;

/**
 * One app-wide waiting dialog: a spinner with an optional line of text. show replaces the one
 * that is open, and close dismisses whichever is open, so callers need not keep a reference.
 */
public class LoadingDialog {

    /**
     * At most one dialog is kept; show sets it and close clears it.
     */
    private static Dialog dialog;

    public static void show(Context context, String text, boolean cancelable) {
        // Closing first keeps a second show from leaving the earlier dialog open with nothing
        // pointing at it.
        close();

        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(context, 10), 0, 0);
        // An empty text shows the spinner alone.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        root.addView(textView);

        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        // A tap outside never closes it; with cancelable true only the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a second close does nothing.
        dialog = null;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

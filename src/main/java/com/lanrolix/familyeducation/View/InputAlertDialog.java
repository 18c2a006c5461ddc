/*
 * Builds an AlertDialog around a single-line EditText padded inside a FrameLayout and shows it at
 * once. Nothing is returned, so the listener, called from the positive button with the dialog and
 * the current text, is the only way to get the input.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanrolix.familyeducation.R;

/**
 * An alert with a title and one line of input. Confirm hands the text, as typed, to confirmClick
 * and closes the dialog; cancel only closes it.
 */
public class InputAlertDialog {

    public interface OnInputItemListenes {
        void confirmClick(AlertDialog dialog, String input);
    }

    public static void showInputDialog(Context context, String title, String hint, OnInputItemListenes listenes) {
        // An empty starting text leaves the input blank with the cursor at 0.
        showInputDialog(context, title, "", hint, listenes);
    }

    /** text fills the input at the start, for editing a name that already exists. */
    public static void showInputDialog(Context context, String title, String text, String hint, final OnInputItemListenes listenes) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        // A null text leaves the input empty; otherwise the cursor goes after the last character.
        if (text != null) {
            input.setText(text);
            input.setSelection(text.length());
        }

        // This is 20 dp in pixels. The frame gets that much at each side, half at the top and none
        // at the bottom: 40, 20 and 0 px at a density of 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        FrameLayout root = new FrameLayout(context);
        root.setPadding(pad, pad / 2, pad, 0);
        root.addView(input);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setView(root);
        builder.setNegativeButton("取消", null);
        // The click listener is made before the dialog exists, so a one-element final array lets
        // it reach the dialog stored after create(), which happens before show().
        final AlertDialog[] holder = new AlertDialog[1];
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listenes.confirmClick(holder[0], input.getText().toString());
            }
        });
        holder[0] = builder.create();
        holder[0].getWindow().setWindowAnimations(R.style.AlertDialogShowAnimationFade);
        holder[0].show();
    }
}

/*
 * Builds a vertical column of centred text rows once, in the constructor, and wraps it in a
 * focusable PopupWindow. showPopupWindow and dismissPopupWindow then only show and hide that same
 * window, so one instance can be shown again after it closes.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A small menu that drops down under a view. Item i shows titles.get(i) and runs
 * clickListeners.get(i); the listeners close the menu themselves with dismissPopupWindow, and a
 * tap outside closes it too.
 */
public class HintPopupWindow {

    private final PopupWindow popupWindow;

    public HintPopupWindow(Context context, List<String> titles, List<View.OnClickListener> clickListeners) {
        // Paddings are given in dp and turned into pixels: at a density of 3, padH is 60 px and
        // padV is 36 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (20 * density);
        int padV = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(context);
            item.setText(titles.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            // Rows follow titles. A title past the end of clickListeners gets no listener, and
            // listeners past the end of titles are never used.
            if (i < clickListeners.size()) {
                item.setOnClickListener(clickListeners.get(i));
            }
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Wrap-content sizes the window to its rows, and the true argument makes the window
        // focusable while it is shown.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions, outside touches only dismiss the window when a background
        // drawable is set; a transparent one leaves the white rows as the visible background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the menu under anchor. */
    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        popupWindow.dismiss();
    }
}

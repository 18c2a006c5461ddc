/*
 * Narrows each tab of a TabLayout to the width of its text so the indicator under it matches the
 * text. After layout it reaches the tab strip and each tab's TextView through reflection and
 * measures every label. It then gives each tab that width with equal left and right margins. In
 * fixed mode with room to spare the margins share the leftover space; otherwise they are 10dp.
 */
package com.lanrolix.familyeducation.Utils;

import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * TabLayout下划线(指示器)宽度调整
 */
public class TabLayoutUtils {

    /**
     * 让每个tab的下划线与其文字等宽（support 25.3.1的TabLayout没有这个设置，经反射改tab的宽度和边距）。
     * 在布局完成后执行；反射失败时保持原样。
     */
    public static void setIndicatorToText(final TabLayout tabLayout) {
        // Posting defers the work until the layout has a width and its tabs exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field stripField = TabLayout.class.getDeclaredField("mTabStrip");
                    stripField.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) stripField.get(tabLayout);
                    int count = tabStrip.getChildCount();
                    if (count == 0) {
                        return;
                    }

                    int[] textWidths = new int[count];
                    int totalTextWidth = 0;
                    for (int i = 0; i < count; i++) {
                        View tabView = tabStrip.getChildAt(i);
                        Field textField = tabView.getClass().getDeclaredField("mTextView");
                        textField.setAccessible(true);
                        TextView textView = (TextView) textField.get(tabView);
                        int width = 0;
                        if (textView != null) {
                            // Measured with the text view's own paint and rounded up to whole
                            // pixels.
                            width = (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
                        }
                        textWidths[i] = width;
                        totalTextWidth += width;
                    }

                    // 固定模式下把剩余宽度平均分给各tab两侧，否则两侧各留10dp
                    int margin = DensityUtil.dp2px(tabLayout.getContext(), 10);
                    int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
                    boolean fixed = tabLayout.getTabMode() == TabLayout.MODE_FIXED && available > totalTextWidth;
                    if (fixed) {
                        // For example, 1000 px available, 400 px of text and 3 tabs give (1000 -
                        // 400) / 6 = 100 px on each side.
                        margin = (available - totalTextWidth) / (2 * count);
                    }

                    for (int i = 0; i < count; i++) {
                        View tabView = tabStrip.getChildAt(i);
                        // Padding is removed so the tab, and with it the indicator, is exactly the
                        // text width.
                        tabView.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = textWidths[i];
                        if (fixed) {
                            // Weight 0 stops the strip from stretching the tabs past the width set
                            // here.
                            params.weight = 0;
                        }
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    // A failure while measuring happens before any tab is changed; it is logged
                    // and the tabs keep their sizes.
                    Log.w("TabLayoutUtils", "setIndicatorToText: " + e);
                }
            }
        });
    }
}

/*
 * Builds a vertical layout from three parts: a content frame that takes all leftover height, a
 * one-pixel divider hidden by default, and a row of equal-width tabs. The tabs list and
 * currentPosition are the shared state. addTabItem appends to both the list and the row. selectTab
 * hides the current fragment, adds or shows the target under a per-tab tag, then restyles every
 * tab through applyStyle. init must run before the first addTabItem, because adding tab 0 selects
 * it at once and that needs the fragment manager. Style setters may run before or after tabs
 * exist, since each one restyles the existing tabs.
 */
package com.lanrolix.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tabs: a fragment area on top, an optional divider line, and a row of
 * tabs (icon over title) below. Each tab owns one fragment; tapping a tab shows its fragment and
 * hides the others (a fragment is made the first time its tab is chosen and then kept). The
 * chosen tab shows its selected icon and the selected text colour. The first tab added is chosen
 * at once. Built with init(fragmentManager) and chained setters; sizes are in dp, the font in sp.
 */
public class BottomTabBar extends LinearLayout {

    /**
     * Called only after a real switch, with the new index and that tab's title; tapping the tab
     * already shown does not call it.
     */
    public interface OnTabChangeListener {
        void onTabChange(int position, String name);
    }

    /**
     * Holds one tab's settings and the three views built for it in addTabItem; applyStyle rewrites
     * those views from these settings.
     */
    private static class Tab {
        String title;
        int selectedIcon;
        int normalIcon;
        Class<? extends Fragment> fragmentClass;
        LinearLayout view;
        ImageView icon;
        TextView text;
    }

    private final FrameLayout contentLayout;
    private final View divider;
    private final LinearLayout tabLayout;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabChangeListener onTabChangeListener;
    /**
     * -1 means no tab is chosen yet, so the first selectTab hides nothing and any index of 0 or
     * above counts as a change.
     */
    private int currentPosition = -1;

    /**
     * The icon size and paddings are in dp and fontSize is in sp; applyStyle converts the dp
     * values to pixels through dp on every restyle.
     */
    private float imgWidth = 24;
    private float imgHeight = 24;
    private float fontSize = 12;
    private float paddingTop = 6;
    private float paddingMiddle = 2;
    private float paddingBottom = 6;
    private int selectColor = Color.parseColor("#fc5865");
    private int normalColor = Color.parseColor("#666666");

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentLayout = new FrameLayout(context);
        // This id is the container id passed to transaction.add in selectTab, so the fragments
        // land inside this frame.
        contentLayout.setId(android.R.id.tabcontent);
        // Height 0 with weight 1 lets the frame take whatever height the divider and the tab row
        // leave.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
        divider.setVisibility(GONE);
        // A height of 1 here is one pixel, not one dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Starts a fresh set of tabs whose fragments go into fragmentManager. */
    public BottomTabBar init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // Only the tab list, the row views and the selection are reset. Fragments already added
        // stay in the manager, so a new tab with the same index and class finds the old fragment
        // by its tag and shows it rather than creating it again.
        tabs.clear();
        tabLayout.removeAllViews();
        currentPosition = -1;
        return this;
    }

    public BottomTabBar setImgSize(float width, float height) {
        imgWidth = width;
        imgHeight = height;
        refreshTabs();
        return this;
    }

    public BottomTabBar setFontSize(float size) {
        fontSize = size;
        refreshTabs();
        return this;
    }

    /** top: above the icon; middle: between icon and title; bottom: under the title. */
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        paddingTop = top;
        paddingMiddle = middle;
        paddingBottom = bottom;
        refreshTabs();
        return this;
    }

    /**
     * Both arguments are colour values passed to setTextColor, not resource ids.
     */
    public BottomTabBar setChangeColor(int selectColor, int normalColor) {
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        refreshTabs();
        return this;
    }

    public BottomTabBar addTabItem(String title, int selectedIcon, int normalIcon, Class<? extends Fragment> fragmentClass) {
        final Tab tab = new Tab();
        tab.title = title;
        tab.selectedIcon = selectedIcon;
        tab.normalIcon = normalIcon;
        tab.fragmentClass = fragmentClass;

        tab.view = new LinearLayout(getContext());
        tab.view.setOrientation(VERTICAL);
        tab.view.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.icon = new ImageView(getContext());
        tab.view.addView(tab.icon);
        tab.text = new TextView(getContext());
        tab.text.setText(title);
        tab.text.setGravity(Gravity.CENTER);
        tab.view.addView(tab.text);

        // Read before tabs.add, so it equals this tab's index in tabs, and the click listener
        // keeps that index; for example, the third tab added gets 2.
        final int position = tabs.size();
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabs.add(tab);
        // Width 0 with weight 1 gives each tab the same share of the row's width.
        tabLayout.addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Styled as unselected first; if this is tab 0, the selectTab call below restyles it as
        // selected.
        applyStyle(tab, false);

        // The first tab is chosen right away, so its fragment is added and the listener fires
        // while addTabItem is still running.
        if (position == 0) {
            selectTab(0);
        }
        return this;
    }

    public BottomTabBar setTabBarBackgroundColor(int color) {
        tabLayout.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setTabBarBackgroundResource(int resId) {
        tabLayout.setBackgroundResource(resId);
        return this;
    }

    /** Shows a thin line between the fragment area and the tabs. */
    public BottomTabBar isShowDivider(boolean showDivider) {
        divider.setVisibility(showDivider ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
        return this;
    }

    private void selectTab(int position) {
        // Re-tapping the current tab returns early: no transaction, no restyle and no listener
        // call.
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentPosition >= 0) {
            Fragment current = fragmentManager.findFragmentByTag(tag(currentPosition));
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment target = fragmentManager.findFragmentByTag(tag(position));
        if (target == null) {
            try {
                // newInstance needs the fragment class to have an accessible no-argument
                // constructor; any failure becomes a RuntimeException that names the class.
                target = tabs.get(position).fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + tabs.get(position).fragmentClass, e);
            }
            // Only the first visit adds the fragment. Later visits find it by tag and just show
            // it, so its state is kept while it is hidden.
            transaction.add(contentLayout.getId(), target, tag(position));
        } else {
            transaction.show(target);
        }
        // Selection and styles update right after commit, which only schedules the transaction, so
        // the listener may run before the fragment is on screen.
        transaction.commit();

        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            applyStyle(tabs.get(i), i == position);
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(position, tabs.get(position).title);
        }
    }

    /**
     * For example, index 1 with class a.b.C gives bottom_tab_1_a.b.C; position must be a valid
     * index into tabs.
     */
    private String tag(int position) {
        return "bottom_tab_" + position + "_" + tabs.get(position).fragmentClass.getName();
    }

    private void refreshTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            applyStyle(tabs.get(i), i == currentPosition);
        }
    }

    /**
     * Rebuilds the layout params on each call, so the size and padding setters take effect on tabs
     * already added. paddingMiddle becomes the title's top margin, while paddingTop and
     * paddingBottom pad the whole tab.
     */
    private void applyStyle(Tab tab, boolean selected) {
        tab.icon.setImageResource(selected ? tab.selectedIcon : tab.normalIcon);
        tab.icon.setLayoutParams(new LayoutParams(dp(imgWidth), dp(imgHeight)));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(paddingMiddle);
        tab.text.setLayoutParams(textParams);
        tab.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tab.text.setTextColor(selected ? selectColor : normalColor);
        tab.view.setPadding(0, dp(paddingTop), 0, dp(paddingBottom));
    }

    private int dp(float value) {
        // Converts dp to pixels using the display density and truncates the result; for example,
        // 24 dp at density 2.0 gives 48, and 2.5 dp at density 1.5 gives 3.75, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

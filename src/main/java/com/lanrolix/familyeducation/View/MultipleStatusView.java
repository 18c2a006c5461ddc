package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps a screen's content (the children given in the layout) and shows one of four states:
 * the content, a loading spinner, an "empty" note or an "error" note. Only one is visible at a
 * time; the state views are made the first time they are needed. The content children are moved
 * into one inner layout, so hiding and showing the content keeps each child's own visibility.
 */
public class MultipleStatusView extends RelativeLayout {

    private RelativeLayout contentLayout;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = new RelativeLayout(getContext());
        // Always takes index 0, because removing a child shifts the rest down. The params are
        // RelativeLayout params, so each child keeps its rules inside contentLayout.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            removeViewAt(0);
            contentLayout.addView(child, params);
        }
        // From here contentLayout is the only child until a status view is added.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        showOnly(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            // Status views are added after contentLayout, so they draw over it, centred.
            addStatusView(loadingView);
        }
        showOnly(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = makeText("暂无数据");
            addStatusView(emptyView);
        }
        showOnly(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = makeText("加载失败");
            addStatusView(errorView);
        }
        showOnly(errorView);
    }

    private TextView makeText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void addStatusView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /** Shows statusView alone, or the content when statusView is null. */
    private void showOnly(View statusView) {
        // Hides every status view but the chosen one; contentLayout is shown only for null, so any
        // state hides the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == contentLayout) {
                // Only contentLayout's visibility changes, never that of the children inside it.
                child.setVisibility(statusView == null ? VISIBLE : GONE);
            } else {
                child.setVisibility(child == statusView ? VISIBLE : GONE);
            }
        }
    }
}

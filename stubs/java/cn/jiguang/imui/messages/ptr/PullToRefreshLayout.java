// Stand-in for Aurora IMUI's PullToRefreshLayout (not served by the registry): a FrameLayout with no pull gesture; autoRefresh() stands for a pull.
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshLayout extends FrameLayout {

    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private PtrHandler mPtrHandler;
    private View mHeaderView;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /**
     * These three setters are ignored here. In the library they pin the content while refreshing
     * and set the minimum loading time and the header's closing duration.
     */
    public void setPinContent(boolean pinContent) {
    }

    public void setLoadingMinTime(int time) {
    }

    public void setDurationToCloseHeader(int duration) {
    }

    /** Stands for the person pulling down: starts a refresh and calls the PtrHandler. */
    public void autoRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
    }
}

// Stand-in for Aurora IMUI's PtrDefaultHeader (not served by the registry): a spinner shown while its layout refreshes.
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    public PtrDefaultHeader(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * This stub ignores the colors, whereas the library header applies them to its spinner.
     */
    public void setColorSchemeColors(int... colors) {
    }

    public void setPtrFrameLayout(PullToRefreshLayout layout) {
    }

    @Override
    public void onUIRefreshBegin(PullToRefreshLayout layout) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PullToRefreshLayout layout) {
        setVisibility(GONE);
    }
}

// Stand-in for Aurora IMUI's MessageList (not served by the registry): a RecyclerView laid out newest-at-bottom like the original.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MessageList extends RecyclerView {

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Item 0 is the newest message, drawn at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
    }
}

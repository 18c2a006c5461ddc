// Stand-in for Aurora IMUI's MsgListAdapter (not served by the registry): holds the messages (item 0 = newest) and shows each one's text in a TextView, with " …" while it is being sent.
package cn.jiguang.imui.messages;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class HoldersConfig {
        public HoldersConfig() {
        }
    }

    private final List<MESSAGE> mItems = new ArrayList<>();

    /**
     * This stub ignores senderId, holders and imageLoader, so no avatar or image is ever loaded.
     * Aurora IMUI uses the loader for both.
     */
    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
    }

    /** The adapter's own list (item 0 = newest); changes show after notifyDataSetChanged(). */
    public List<MESSAGE> getMessageList() {
        return mItems;
    }

    /** Adds a message at the bottom of the screen (the newest end). */
    public void addToStart(MESSAGE message, boolean scrollToBottom) {
        mItems.add(0, message);
        notifyItemInserted(0);
    }

    /** Adds older messages above the ones shown. */
    public void addToEnd(List<MESSAGE> messages) {
        int oldSize = mItems.size();
        mItems.addAll(messages);
        notifyItemRangeInserted(oldSize, messages.size());
    }

    /** Replaces the message with the same id. */
    public void updateMessage(MESSAGE message) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getMsgId().equals(message.getMsgId())) {
                mItems.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * parent.getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MESSAGE message = mItems.get(position);
        TextView tv = (TextView) holder.itemView;
        int type = message.getType();
        if (type == IMessage.MessageType.EVENT.ordinal()) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(message.getText());
            return;
        }
        boolean send = type % 2 == 1; // SEND_* types have odd ordinals
        tv.setGravity(send ? Gravity.END : Gravity.START);
        IUser user = message.getFromUser();
        String name = user == null || user.getDisplayName() == null ? "" : user.getDisplayName() + ": ";
        // The original shows a spinner beside a message that is still being sent.
        tv.setText(name + message.getText() + (message.getMessageStatus() == IMessage.MessageStatus.SEND_GOING ? " …" : ""));
    }
}

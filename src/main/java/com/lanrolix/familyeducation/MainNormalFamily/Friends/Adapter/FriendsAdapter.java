/*
 * Binds friend entries into list rows with an avatar, a name and an alphabetical group header,
 * hiding the action label that the shared row layout has. Group headers use the SectionIndexer
 * methods: a row shows its sort letter only when it is the first row whose letter matches its own
 * section.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class FriendsAdapter extends CommonAdapter<FriendBean> implements SectionIndexer {
    /**
     * Same list the base adapter displays, so section lookups by index match the rows.
     */
    private List<FriendBean> datas = null;

    public FriendsAdapter(Context context, int layoutId, List<FriendBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final FriendBean item, int position) {
        viewHolder.setText(R.id.tv_name, item.getRealname());
        final RoundImageView headIv = viewHolder.getView(R.id.iv_head);
        GlideUtils.loadImage(mContext, item.getAvatar(), R.drawable.head, R.drawable.head, headIv);
        TextView flagTv = viewHolder.getView(R.id.tv_flag);
        // The action label is always hidden in this list.
        flagTv.setVisibility(View.GONE);
        // Runs after the earlier setText on the same view, so the name view ends up showing the
        // nickname.
        viewHolder.setText(R.id.tv_name, item.getNickname());
        TextView letterTv = viewHolder.getView(R.id.tv_letter);
        // For sort letters A, B, B, rows 0 and 1 show a header and row 2 hides it, because the
        // lookup for 'B' returns index 1.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText(item.getSortLetters());
        } else {
            letterTv.setVisibility(View.GONE);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Section id is the character code of the first sort letter; an empty sort string throws.
        return datas.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased first letter equals the section, or -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callback shape that takes a user id string.
     */
    public interface OnAddFriendClickListenes {
        void onAddFriendClick(String userId);
    }
}

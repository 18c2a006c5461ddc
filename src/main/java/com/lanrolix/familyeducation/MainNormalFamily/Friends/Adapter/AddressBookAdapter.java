/*
 * Binds address-book contacts into list rows showing a name, an avatar, an action label and an
 * alphabetical group header. The action label depends on two flags. Unregistered contacts get an
 * invite label that passes their mobile number and a fixed invitation text to
 * SystemUtils.sendMessageByIntent. Registered non-friends get an add label that reports their user
 * id to the listener given to the constructor. Friends get a plain label. Group headers come from
 * the SectionIndexer methods, which index the same list the base adapter displays.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AddressBookBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.SystemUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AddressBookAdapter extends CommonAdapter<AddressBookBean> implements SectionIndexer {
    /**
     * Same list reference passed to the base adapter, so indexes used for section lookups match
     * the displayed rows.
     */
    private List<AddressBookBean> datas = null;
    /**
     * May be null, so the add click checks it before calling.
     */
    private OnAddFriendClickListenes addFriendClickListenes;

    public AddressBookAdapter(Context context, int layoutId, List<AddressBookBean> datas, OnAddFriendClickListenes listenes) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.addFriendClickListenes = listenes;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AddressBookBean item, int position) {
        viewHolder.setText(R.id.tv_name, item.getUsername());
        final RoundImageView headIv = viewHolder.getView(R.id.iv_head);
        TextView letterTv=viewHolder.getView(R.id.tv_letter);
        TextView flagTv=viewHolder.getView(R.id.tv_flag);
        // Passes the default head drawable for both drawable arguments.
        GlideUtils.loadImage(mContext,item.getAvatar(),R.drawable.head,R.drawable.head,headIv);
        // The else branch covers registered contacts, split into friends and non-friends.
        if (!item.isRegister()) {
            flagTv.setText("邀请");
            flagTv.setTextColor(mContext.getResources().getColor(R.color.colorTwoText));
            flagTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_address_book_two));
            flagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SystemUtils.sendMessageByIntent(mContext, item.getMobile(), "我在家庭慧创建了会客厅，邀请您的加入，下载地址http://app.example/download/app.html");
                }
            });
        } else {
            if (item.isFriend()) {
                flagTv.setText("已添加");
                flagTv.setTextColor(mContext.getResources().getColor(R.color.colorHint));
                flagTv.setBackground(null);
                // Friends show a label with no background that is not clickable.
                flagTv.setClickable(false);
            } else if (item.isRegister() && !item.isFriend()){
                flagTv.setText("添加");
                flagTv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                flagTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_address_book_one));
                flagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener, tapping add does nothing.
                        if (addFriendClickListenes!=null){
                            addFriendClickListenes.onAddFriendClick(item.getUser_id());
                        }
                    }
                });
            }
        }

        // A header shows only on the first row of each letter group: for letters A, A, B, row 0
        // gets section 65 and getPositionForSection returns 0, so it shows; row 1 also gets 0
        // back, so it hides; row 2 gets section 66 and index 2, so it shows.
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
        // Uses the character code of the first sort letter as the section id, e.g. 'B' gives 66;
        // an empty sort string throws.
        return datas.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top returning the first index whose upper-cased first letter equals
        // the section, or -1 if none; convert calls it once per bound row.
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
     * Receives the user id of a registered non-friend whose add label was tapped.
     */
    public interface OnAddFriendClickListenes{
        void onAddFriendClick(String userId);
    }
}

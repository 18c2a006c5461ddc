/*
 * Backs a selectable friend list whose rows show a nickname, an avatar, a checkbox and, on the
 * first row of each letter group, a header with that group's sort letter. The ListView calls
 * convert for each row, and convert uses getSectionForPosition and getPositionForSection over the
 * same datas list to decide whether the header shows. Ticking a box writes the state into the
 * FriendBean and passes that bean to the registered OnShowItemClickListener, so the checked set
 * lives in the data list rather than in the views.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class SelectFriendAdapter extends CommonAdapter<FriendBean> implements SectionIndexer {


    /**
     * This is the same list handed to the superclass, so the section lookups read exactly the rows
     * the adapter draws.
     */
    private List<FriendBean> datas = null;
    private OnShowItemClickListener onShowItemClickListener;

    public SelectFriendAdapter(Context context, int layoutId, List<FriendBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final FriendBean item, int position) {

        viewHolder.setText(R.id.tv_name, item.getNickname());
        CheckBox checkBox = (CheckBox)viewHolder.getView(R.id.cb_check);

        ImageView headIv = (ImageView)viewHolder.getView(R.id.iv_head);
        final TextView letterTv = (TextView)viewHolder.getView(R.id.tv_letter);
        GlideUtils.loadImage(mContext,item.getAvatar(),R.drawable.head,R.drawable.head,headIv);

        // The row's section is the char code of its sort letter; for example "B" gives 66, and the
        // header shows only when this row is the first index whose letter is 66.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分组需要显示的位置，则显示该组分类
        if(position == getPositionForSection(section)){
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText(item.getSortLetters());
        }else{
            letterTv.setVisibility(View.GONE);
        }
        // The new listener replaces the recycled box's old one before the state is restored, so
        // restoring it cannot change the previous row's item.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    item.setChecked(true);
                }else{
                    item.setChecked(false);
                }
                // Needs setOnShowItemClickListener to have been called before any box is ticked or
                // restored to a different state.
                onShowItemClickListener.onShowItemClick(item);
            }
        });
        // Restoring the saved state can fire the listener just attached, which writes the same
        // value back and notifies the callback.
        checkBox.setChecked(item.isChecked());
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort letters as an int rather than an index into
        // getSections.
        return datas.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan on each call, so drawing a row costs time in proportion to the list's
        // length; -1 means no row starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public interface OnShowItemClickListener{
        void onShowItemClick(FriendBean item);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowTtemClickListener){
        this.onShowItemClickListener=onShowTtemClickListener;
    }
}

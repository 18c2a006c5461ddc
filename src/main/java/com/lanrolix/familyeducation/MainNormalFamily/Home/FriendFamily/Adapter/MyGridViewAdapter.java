/*
 * Backs a grid of friend users, each cell inflated from one item layout and showing a nickname and
 * avatar loaded through GlideUtils with the default face image. When adapterType is not 1, one
 * extra cell is added after the members, showing the add-friend image with its title hidden.
 * getCount and getView share one rule: that extra cell sits at index equal to the list size, or at
 * index 0 when the list is null.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.GroupBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private int adapterType;    //   1只显示成员  其他类型在末尾多一个添加按钮
    private Context mContext;
    private List<GroupBean.FriendUsers> itemGridList;

    public MyGridViewAdapter(Context context, List<GroupBean.FriendUsers> list, int type) {

        this.mContext = context;
        this.itemGridList = list;
        this.adapterType = type;
    }

    @Override
    public int getCount() {
        // With three users, type 1 gives 3 cells and any other type gives 4; with a null list,
        // type 1 gives 0 and other types give 1, the add cell alone.
        int num = 1;
        if (adapterType == 1) {
            num = itemGridList == null ? 0 : itemGridList.size();
        } else {
            num = itemGridList == null ? 1 : itemGridList.size() + 1;
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Positions map straight onto list indices, so only positions below the list size have an
        // entry here.
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so every branch below sets the image again rather than
        // trusting what the cell last showed.
        convertView = convertView == null ? View.inflate(mContext, R.layout.item_friend_child, null) : convertView;
        RoundImageView headImg = (RoundImageView) convertView.findViewById(R.id.iv_head_image);
        TextView tvGridView = (TextView) convertView.findViewById(R.id.tv_child_title);
        if (adapterType == 1) {
            tvGridView.setText(itemGridList.get(position).getNickname());
            GlideUtils.loadImage(mContext,itemGridList.get(position).getAvatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headImg);
        } else {
            // A null list still gets one cell from getCount, so position 0 here is the add cell.
            if (itemGridList == null) {
                Glide.with(mContext)
                        .load(R.drawable.btn_addfriend_m)
                        .into(headImg);
                tvGridView.setVisibility(View.GONE);
            } else {
                // With three users, position 3 is the trailing add cell and positions 0 to 2 are
                // members.
                if (position == itemGridList.size()) {
                    Glide.with(mContext)
                            .load(R.drawable.btn_addfriend_m)
                            .into(headImg);
                    tvGridView.setVisibility(View.GONE);
                } else {
                    tvGridView.setText(itemGridList.get(position).getNickname());
                    GlideUtils.loadImage(mContext,itemGridList.get(position).getAvatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headImg);
                }
            }
        }
        return convertView;
    }
}

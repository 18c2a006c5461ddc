/*
 * Feeds an ExpandableListView from a list of GroupBean. Each group becomes a title row plus
 * exactly one child: a four-column grid of the group's friends, drawn by MyGridViewAdapter. Taps
 * and long presses in the grid become group-aware callbacks on the two listener interfaces, with
 * the group index captured when the child view is built. adapterType is passed to the grid adapter
 * and decides whether the cell after the last friend counts as the add button. Group and grid
 * views both carry their group index in the TAG_GROUP_POS tag, so outside code can recover it.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.GroupBean;
import com.lanrolix.familyeducation.R;

import java.util.List;

/**
 * 分组列表适配器：每个分组一行标题，展开后是该分组成员的网格（MyGridViewAdapter）
 */
public class ExplandListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<GroupBean> groupAry;
    //1只显示成员，其他类型在成员末尾多一个添加按钮
    private int adapterType;

    private OnChildItemClickListnes onChildItemClickListnes;
    private OnChildItemLongListenes onChildItemLongListenes;

    public ExplandListViewAdapter(Context context, List<GroupBean> groupAry, int type) {
        this.mContext = context;
        this.groupAry = groupAry;
        this.adapterType = type;
    }

    /**
     * 成员点击：childPos为成员位置，groupPos为分组位置，isLast为是否点击了末尾的添加按钮
     */
    public interface OnChildItemClickListnes {
        void OnItemClick(View view, int childPos, int groupPos, boolean isLast);
    }

    /**
     * 成员长按
     */
    public interface OnChildItemLongListenes {
        void onItemLongClick(View itemView, int childPos, int groupPos);
    }

    public void setOnChildItemClickListenes(OnChildItemClickListnes listenes) {
        this.onChildItemClickListnes = listenes;
    }

    public void setOnChildItemLongListenes(OnChildItemLongListenes listenes) {
        this.onChildItemLongListenes = listenes;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups instead of failing.
        return groupAry == null ? 0 : groupAry.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //每个分组只有一个子项：成员网格
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupAry.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child's data is the group's whole friend list, matching the one grid per
        // group.
        return groupAry.get(groupPosition).getFriendUsers();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView titleTv = (TextView) convertView.findViewById(android.R.id.text1);
        titleTv.setText(groupAry.get(groupPosition).getName());
        //长按分组时据此取得分组位置
        convertView.setTag(R.id.TAG_GROUP_POS, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a grid. Otherwise a non-scrolling grid is
        // built, so every row of friends fits inside the list item.
        GridView gridView = convertView instanceof GridView ? (GridView) convertView : new NoScrollGridView(mContext);
        gridView.setNumColumns(4);
        gridView.setTag(R.id.TAG_GROUP_POS, groupPosition);

        final List<GroupBean.FriendUsers> users = groupAry.get(groupPosition).getFriendUsers();
        // A fresh adapter is set on every bind, so a reused grid always shows the current group's
        // friends.
        gridView.setAdapter(new MyGridViewAdapter(mContext, users, adapterType));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (onChildItemClickListnes != null) {
                    // isLast is true only when the type is not 1 and the position equals the
                    // friend count. For example, with 3 friends, position 3 gives true. A null
                    // list counts as 0 friends, so position 0 is the add cell.
                    boolean isLast = adapterType != 1 && position == (users == null ? 0 : users.size());
                    onChildItemClickListnes.OnItemClick(view, position, groupPosition, isLast);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                //末尾的添加按钮不响应长按
                if (onChildItemLongListenes == null || users == null || position >= users.size()) {
                    // Returning false leaves the long press unconsumed, both when no listener is
                    // set and for the cell past the last friend.
                    return false;
                }
                onChildItemLongListenes.onItemLongClick(view, position, groupPosition);
                return true;
            }
        });
        return gridView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 在列表中完整显示所有行、自身不滚动的网格
     */
    private static class NoScrollGridView extends GridView {

        NoScrollGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with AT_MOST and a huge size lets the GridView take the full height of all
            // its rows. The value is shifted right by 2 because the top two bits of a measure spec
            // hold the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}

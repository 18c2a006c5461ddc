/*
 * Binds a list of PhotoBean items to rows. The CommonAdapter base calls convert for each visible
 * row, which loads the item's image URL through GlideUtils and copies the item's checked flag into
 * a checkbox. The shared isShow flag, switched by setShow, decides whether every row shows that
 * checkbox, so one adapter serves both plain viewing and a selection mode.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PhotoBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PhotoListAdapter extends CommonAdapter<PhotoBean> {
    private boolean isShow = false;
    private OnShowItemClickListener onShowItemClickListener;
    private List<PhotoBean> listAry = null;
    private Context context;
    public PhotoListAdapter(Context context, int layoutId, List<PhotoBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.listAry = datas;
    }

    /**
     * notifyDataSetChanged rebinds every visible row so each convert call sees the new flag;
     * without it, rows already on screen would keep their old checkbox visibility.
     */
    public void setShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, final PhotoBean item, int position) {
        ImageView iv_photo = viewHolder.getView(R.id.iv_photo);
        CheckBox cb_photo_check = viewHolder.getView(R.id.cb_photo_check);
        cb_photo_check.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled, and a reused checkbox would otherwise keep
        // the previous item's state.
        cb_photo_check.setChecked(item.isChecked());
        GlideUtils.loadImage(context,item.getUrl(), R.drawable.imgplaceholders2,R.drawable.loadfail2,iv_photo);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    public interface OnShowItemClickListener{
        void onShowItemClick(PhotoBean photoBean);

    }
}

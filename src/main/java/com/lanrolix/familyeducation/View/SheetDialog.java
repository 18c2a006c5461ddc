/*
 * Builds bottom-sheet menus from layout files and reports which button the user tapped through
 * OnSelectViewListenes. showBottomSheet fills a two-choice sheet with a description and button
 * titles, and showFamilyTreeMenu wires four fixed buttons. Each call stores its listener in a
 * shared static field, but the click handlers call the method parameter they captured. A cancel
 * tap only dismisses the sheet and never notifies the listener.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.R;

public class SheetDialog {

    public interface OnSelectViewListenes {
        void selectView(View view,int id);
    }
    /**
     * Overwritten by every call to either method; the click handlers below use their own captured
     * parameter instead.
     */
    private static OnSelectViewListenes setOnSelectViewListenes;

    /**
     * The titles array needs at least two entries, because only indexes 0 and 1 are read; a
     * shorter array throws before the sheet is shown.
     */
    public static void showBottomSheet(Context context,String des, String[] titles, OnSelectViewListenes onSelectViewListenes) {
        setOnSelectViewListenes=onSelectViewListenes;
        final BottomSheetDialog dialog = new BottomSheetDialog(context,R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_sheet_dialog, null);

        Button cancel=contentView.findViewById(R.id.bt_cancel);
        TextView desTv=contentView.findViewById(R.id.tv_des);
        final Button item1=contentView.findViewById(R.id.bt_item1);
        final Button item2=contentView.findViewById(R.id.bt_item2);

        desTv.setText(des);
        item1.setText(titles[0]);
        item2.setText(titles[1]);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so a dialog the listener opens
                // is not covered by this sheet. The listener receives the tapped button together
                // with its layout id.
                dialog.dismiss();
                onSelectViewListenes.selectView(item1,v.getId());
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSelectViewListenes.selectView(item2,v.getId());
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Uses the default BottomSheetDialog style, unlike showBottomSheet. The listener tells the
     * four actions apart by the view id it receives, one of btn_view, btn_del, btn_add or
     * btn_edit.
     */
    public static void showFamilyTreeMenu(Context context, OnSelectViewListenes onSelectViewListenes) {
        setOnSelectViewListenes=onSelectViewListenes;
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_familytree, null);

        contentView.findViewById(R.id.btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here the listener runs before the dismiss, the opposite order from
                // showBottomSheet.
                onSelectViewListenes.selectView(v,v.getId());
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSelectViewListenes.selectView(v,v.getId());
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectViewListenes.selectView(v,v.getId());
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectViewListenes.selectView(v,v.getId());
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }


}

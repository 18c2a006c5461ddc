/*
 * Copies each bean's title into an array for the dialog's check list and tracks the boxes in a
 * boolean array the same length as datas. On confirm, it walks that array and gives the listener
 * the beans at the checked positions.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of SingleBean titles with a check box each. Confirm returns the checked beans, in list
 * order (an empty list when none is checked); cancel only closes.
 */
public class MultiAlertDialog {

    public interface OnSelectMultiItemListenes {
        void selectMultiItem(List<SingleBean> selectItems);
    }

    public static void showMultiSelectDialog(Context context, final List<SingleBean> datas, final OnSelectMultiItemListenes listenes) {
        String[] titles = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            titles[i] = datas.get(i).getTitle();
        }
        // All boxes start unchecked, and checked[i] stands for datas.get(i).
        final boolean[] checked = new boolean[datas.size()];

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // which is the row index, so the array stays in step with the boxes the user sees.
                checked[which] = isChecked;
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With three beans and rows 0 and 2 checked, the listener gets [datas.get(0),
                // datas.get(2)]. A new list is built on each confirm.
                List<SingleBean> selectItems = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        selectItems.add(datas.get(i));
                    }
                }
                listenes.selectMultiItem(selectItems);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.AlertDialogShowAnimationFade);
        dialog.show();
    }
}

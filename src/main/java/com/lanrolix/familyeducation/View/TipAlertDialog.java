/*
 * Builds modal alert dialogs from custom layouts: a plain tip, a one-button permission notice, a
 * version update prompt, a clock reminder and an image promotion. Each method inflates its layout,
 * builds an AlertDialog, wires the buttons and shows it. A confirm-type tap calls confirmClick on
 * the listener passed to that call, and cancel or close buttons only dismiss the dialog. The last
 * three methods block the back key and outside touches, and return the shown dialog so the caller
 * can dismiss it.
 */
package com.lanrolix.familyeducation.View;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;

public class TipAlertDialog {

    public interface OnSelectItemListenes {
        void confirmClick();
    }

    /**
     * Assigned by every show method; the click handlers call their captured parameter rather than
     * this field.
     */
    private static OnSelectItemListenes setOnSelectItemListenes;

    /**
     * Can be closed by back or an outside touch as well as by its buttons, and only the confirm
     * button notifies the listener.
     */
    public static void showTipDialog(Context context, String  str, OnSelectItemListenes selectItemListenes){
         setOnSelectItemListenes=selectItemListenes;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);
        final View root = View.inflate(context, R.layout.view_alert_tip, null);

        Button cancelBtn=root.findViewById(R.id.bt_cancel);
        Button confirmBtn=root.findViewById(R.id.bt_confirm);

        TextView content=root.findViewById(R.id.tv_tip_content);

        builder.setView(root);
        final  AlertDialog dialog = builder.create();

        content.setText(str);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, so confirmClick runs with it already closing.
                selectItemListenes.confirmClick();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Has a single bt_sure button, so the only ways out are that button, which notifies the
     * listener, or the back key or an outside touch, which do not.
     */
    public static void showPermissionDialog(Context context, OnSelectItemListenes selectItemListenes){
        setOnSelectItemListenes=selectItemListenes;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);
        final View root = View.inflate(context, R.layout.view_alert_tip_one, null);

        Button confirmBtn=root.findViewById(R.id.bt_sure);

        builder.setView(root);
        final  AlertDialog dialog = builder.create();

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectItemListenes.confirmClick();
            }
        });

        dialog.show();
    }



    /**
     * With cancelable set to false, the only ways to close it are the two buttons or the caller
     * dismissing the returned Dialog. versionStr is shown as the body text.
     */
    public static Dialog showVersionUpdateDialog(Context context,String versionStr, OnSelectItemListenes selectItemListenes){
        setOnSelectItemListenes=selectItemListenes;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(false);
        final View root = View.inflate(context, R.layout.view_alert_version_update, null);
        TextView textView=root.findViewById(R.id.tv_content);
        Button  confirmBtn=root.findViewById(R.id.versionchecklib_version_dialog_commit);
        Button cancelBtn=root.findViewById(R.id.bt_cancel);

        textView.setText(versionStr);

        builder.setView(root);
        final  AlertDialog dialog = builder.create();

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectItemListenes.confirmClick();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Not cancelable and with a single confirm button, so the user must tap confirm, which calls
     * the listener, unless the caller dismisses the returned Dialog.
     */
    public static Dialog showClockRemindDialog(Context context,String contentStr, OnSelectItemListenes selectItemListenes){
        setOnSelectItemListenes=selectItemListenes;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(false);
        final View root = View.inflate(context, R.layout.view_alert_clock, null);
        TextView textView=root.findViewById(R.id.tv_tip_content);
        Button  confirmBtn=root.findViewById(R.id.bt_confirm);

        textView.setText(contentStr);

        builder.setView(root);
        final  AlertDialog dialog = builder.create();

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectItemListenes.confirmClick();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * contentStr is used as the image source for the cover, not as text. Tapping the image calls
     * the listener and then dismisses the dialog. The close button dismisses it without a
     * callback.
     */
    public static Dialog showPromotoDialog(Context context, String contentStr, OnSelectItemListenes selectItemListenes){
        setOnSelectItemListenes=selectItemListenes;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(false);
        final View root = View.inflate(context, R.layout.view_alert_promoto, null);
        ImageView coverImg=root.findViewById(R.id.iv_cover);
        ImageButton closeBtn=root.findViewById(R.id.bt_close);

        // Loads the cover image before the dialog is built, using the zero arguments as given to
        // GlideUtils.
        GlideUtils.loadImage(context,contentStr,0,0,coverImg);

        builder.setView(root);
        final  AlertDialog dialog = builder.create();

        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItemListenes.confirmClick();
                dialog.dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

}

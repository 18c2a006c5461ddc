/*
 * Shows a single-choice list dialog over a list of SingleBean items. Each item's title is copied
 * into a map row for a SimpleAdapter. A tap passes the matching bean and its position to the
 * listener, then closes the dialog. The listener is kept in a static field that the item click
 * handler reads at tap time, so a later call made while this dialog is open redirects its result.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleAlertDialog {

    public interface OnSelectItemListenes{
        void selectItem(Object object,int position);
    }
    private static OnSelectItemListenes setOnSelectItemListenes;

    public static void showSelectDialog(Context context, final List<SingleBean> datas, OnSelectItemListenes selectItemListenes){
        setOnSelectItemListenes=selectItemListenes;

        // One row per bean, in list order, so a clicked adapter position indexes the same bean in
        // datas. The "id" entry is stored but not bound to any view.
        List<HashMap<String,Object>> listItems= new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            HashMap<String,Object> listItem=new HashMap<>();

            listItem.put("id",datas.get(i).getId());
            listItem.put("title",datas.get(i).getTitle());
            listItems.add(listItem);
        }

        // Only the "title" key is shown, written into the tv_des TextView of each
        // item_dialog_single row.
        String[] from = {"title"};
        int[] to = {R.id.tv_des};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setCancelable(true);
        final View root = View.inflate(context, R.layout.view_alert_choose, null);

        ListView listView=  root.findViewById(R.id.lv_choose_view);
        Button cancelBtn=root.findViewById(R.id.bt_cancel);
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems, R.layout.item_dialog_single, from, to);
        listView.setAdapter(simpleAdapter);
        builder.setView(root);
        final AlertDialog dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i comes straight from the ListView and is used to index datas. This
                // holds only while the list keeps the same contents and order as when the dialog
                // was built.
                SingleBean singleBean=datas.get(i);
                setOnSelectItemListenes.selectItem(singleBean,i);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });
        // The window exists only after create(), so the animation is set between create() and
        // show().
        dialog.getWindow().setWindowAnimations(R.style.AlertDialogShowAnimationFade);
        dialog.show();

    }

}

/*
 * Team withdrawal screen: the user picks a bank card from a bottom sheet, enters an amount and
 * submits a request. The card list is fetched from ListBankcard in onCreate and again on every
 * onRestart, so returning from AddBankActivity refreshes it. Fetched cards fill bankAry, which
 * backs the sheet's adapter. Picking a card shows its bank name and number and stores its id in
 * blankId. Confirm requires a non-empty amount and a chosen card, then posts the token, card id,
 * amount and an empty description to Tixian, and finishes on 200.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Activity.AddBankActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.BankBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队-提现的页面
 */

public class TeamTiXianActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private EditText tiXianMoneyEt;
    private TextView blankNameTv;
    private Button confirmBtn;
    private TextView moneyTv;
    /**
     * Built once in initBlankDialog and reused each time the card field is tapped.
     */
    private BottomSheetDialog dialog;
    private ListView bankListView;
    /**
     * This list backs the sheet adapter, and click positions index into it, so its order must
     * match what the list view shows.
     */
    private List<BankBean> bankAry = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Stays null until a card is picked, and confirm refuses to submit while it is empty. A
     * refresh on restart does not clear it.
     */
    private String blankId;
    /**
     * The amount is sent exactly as typed; the only check here is that it is not empty.
     */
    private String tiXianMoenyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        initViews();
        // This must run before getBankList, because the list callback uses the adapter and
        // bankListView that it creates.
        initBlankDialog();
        initListenes();
        navTitleTv.setText("提现");
        getBankList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart makes a card added in AddBankActivity appear when the user comes
        // back.
        getBankList();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        moneyTv= (TextView) findViewById(R.id.tv_money);
        blankNameTv= (TextView) findViewById(R.id.tv_blank_name);
        tiXianMoneyEt = (EditText) findViewById(R.id.et_tixian_money);
        confirmBtn = (Button) findViewById(R.id.bt_confirm);
    }

    private void initBlankDialog() {
        dialog = new BottomSheetDialog(this,R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_sheet_blank_list_dialog,null);
        Button cancel = (Button) contentView.findViewById(R.id.bt_cancel);
        TextView addBankTv = (TextView) contentView.findViewById(R.id.tv_add_bank);
        bankListView = (ListView) contentView.findViewById(R.id.lv_listview);
        // The adapter keeps the bankAry reference, so clearing, adding and calling
        // notifyDataSetChanged is enough to update the rows.
        bankListView.setAdapter(adapter = new CommonAdapter<BankBean>(this,R.layout.item_select_bank,bankAry) {
            @Override
            protected void convert(ViewHolder viewHolder, BankBean item, int position) {
                viewHolder.setText(R.id.tv_title,item.getBankname());
                viewHolder.setText(R.id.tv_number,item.getNumber());
            }
        });
        // The list is measured here while still empty, and measured again once data has loaded.
        MeasureUtils.setListViewHeightBasedOnChildren(bankListView);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i maps directly to bankAry because the adapter renders that same
                // list in order.
                BankBean bankBean = bankAry.get(i);
                blankNameTv.setText(bankBean.getBankname()+"\n"+bankBean.getNumber());
                blankId = String.valueOf(bankBean.getId());
                dialog.dismiss();
            }
        });
        addBankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before AddBankActivity starts; when the user returns,
                // onRestart reloads the cards.
                dialog.dismiss();
                startActivity(new Intent(TeamTiXianActivity.this, AddBankActivity.class));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        blankNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlankListView();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiXianMoenyStr = tiXianMoneyEt.getText().toString();

                if (StringUtils.isEmpty(tiXianMoenyStr)) {
                    MyToast.showText(TeamTiXianActivity.this, "请输入提现金额");
                    return;
                }

                if (StringUtils.isEmpty(blankId)) {
                    MyToast.showText(TeamTiXianActivity.this, "请选择银行卡");
                    return;
                }

                tiXian();
            }
        });
    }

    private void showBlankListView() {
        dialog.show();
    }

    private void tiXian() {
        // No loading dialog is shown before this request; on a non-200 result the screen stays
        // open with no message.
        Map<String, String> mParams = new HashMap<>();

        mParams.put("token", userBean.getToken());
        mParams.put("bankcard_id", blankId);
        mParams.put("change", tiXianMoenyStr);
        // The description is always sent as an empty string.
        mParams.put("description", "");

        HttpHelper.postRequest(this, "https://api.example/?service=Team_Finance.Tixian", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("提现",response);
                if (200 == resultCode) {
                    MyToast.showText(TeamTiXianActivity.this, "已提交提现申请");
                    finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    private void getBankList() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        HttpHelper.postRequest(this, "https://api.example/?service=Team_Finance.ListBankcard", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // The list is cleared and redrawn before parsing. An empty data array, or a
                    // parse error, therefore leaves the sheet empty, and the height is not
                    // measured again.
                    bankAry.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                // Each array element is read back as JSON text and mapped to a
                                // BankBean.
                                String s = listAry.getString(i);
                                BankBean bean = JsonUtils.jsonToObject(s, BankBean.class);
                                bankAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                            // The height is measured again after loading so that the list inside
                            // the sheet is tall enough to show every fetched card.
                            MeasureUtils.setListViewHeightBasedOnChildren(bankListView);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}

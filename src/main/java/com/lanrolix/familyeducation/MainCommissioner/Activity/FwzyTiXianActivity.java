/*
 * Collects a withdrawal amount and a bank card, then posts both to the Tixian service. The card
 * picker is a bottom sheet built once in onCreate; its rows come from bankAry, which is fetched
 * the first time the card name is tapped and reused on later taps. Picking a row writes the card's
 * name and number into the screen and keeps its id in blankId. The confirm button needs both a
 * non-empty amount and a chosen card before tiXian runs. A reply with result code 200 shows a
 * toast and closes the screen.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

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

//服务专员提现
public class FwzyTiXianActivity extends BaseActivity {

    private Button navBackBtn;//返回按钮
    private TextView navTitleTv;//标题
    private TextView moneyTv;
    private TextView blankNameTv;
    private TextView blankNumberTv;
    private EditText tiXianMoneyEt;
    private Button confirmBtn;

    private CommonAdapter adapter;
    private ListView bankListView;

    private BottomSheetDialog dialog;//底部弹窗
    /**
     * Id of the chosen card, kept as a string; it stays null until a row in the sheet is tapped,
     * and while it is empty the confirm button only shows a prompt.
     */
    private String blankId;
    /**
     * Backing list shared by the sheet adapter and the row click handler, so a row position
     * indexes straight into it; only getBankList fills it.
     */
    private List<BankBean> bankAry = new ArrayList<>();

    /**
     * Amount text captured when confirm is tapped and read again by tiXian when it builds the
     * request.
     */
    private String tiXianMoenyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        initViews();//初始化所有的控件
        // Built once here; later taps only show the same dialog again, so getBankList refreshes
        // the very adapter and list view created in this method.
        initBlankDialog();
        initListenes();//初始化所有的事件
        navTitleTv.setText("提现");//设置标题
    }

    private void initViews(){
        navBackBtn=(Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv=(TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        moneyTv = (TextView) findViewById(R.id.tv_money);
        blankNameTv = (TextView) findViewById(R.id.tv_blank_name);
        blankNumberTv = (TextView) findViewById(R.id.tv_blank_number);
        tiXianMoneyEt = (EditText) findViewById(R.id.et_tixian_money);

        confirmBtn = (Button) findViewById(R.id.bt_confirm);
    }

    private void initBlankDialog(){
        dialog = new BottomSheetDialog(FwzyTiXianActivity.this, R.style.BottomSheetDialogStyle);
        View contentView= LayoutInflater.from(this).inflate(R.layout.view_sheet_blank_list_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.bt_cancel);
        bankListView = (ListView) contentView.findViewById(R.id.lv_listview);

        // The adapter wraps bankAry itself, so clearing and refilling that list and then calling
        // notifyDataSetChanged is enough to redraw the rows.
        bankListView.setAdapter(adapter = new CommonAdapter<BankBean>(this,R.layout.item_select_bank,bankAry) {
            @Override
            protected void convert(ViewHolder viewHolder, BankBean item, int position) {
                viewHolder.setText(R.id.tv_title,item.getBankname());
                viewHolder.setText(R.id.tv_number,item.getNumber());
            }
        });

        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No header is added to this list view, so position i maps one to one onto
                // bankAry.
                BankBean bankBean = bankAry.get(i);
                blankNameTv.setText(bankBean.getBankname());
                blankNumberTv.setText(bankBean.getNumber());
                // Converted to a string because the request parameters are a String map.
                blankId = String.valueOf(bankBean.getId());
                dialog.dismiss();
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


    private void initListenes(){
        //返回
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FwzyTiXianActivity.this.finish();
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
                // Taken as raw text; only emptiness is checked below, so the amount is sent
                // exactly as typed.
                tiXianMoenyStr = tiXianMoneyEt.getText().toString();
                // The amount is checked before the card, so when both are missing only the amount
                // prompt appears.
                if(StringUtils.isEmpty(tiXianMoenyStr)){
                    MyToast.showText(FwzyTiXianActivity.this,"请输入提现金额");
                }else if(StringUtils.isEmpty(blankId)){
                    MyToast.showText(FwzyTiXianActivity.this,"请选择银行卡");
                }else{
                    tiXian();
                }
            }
        });
    }

    //显示银行卡列表，尚未加载时先请求
    private void showBlankListView(){
        // A non-empty list means cards were already loaded, so the sheet opens without a new
        // request. An empty list starts getBankList, whose callback opens the sheet itself once
        // rows arrive.
        if(bankAry != null && bankAry.size()>0){
            dialog.show();
        }else{
            getBankList();
        }
    }

    //请求
    private void tiXian(){
        Map<String, String> mParams = new HashMap<>();
        // userBean is inherited from BaseActivity and supplies the session token for every request
        // on this screen.
        mParams.put("token", userBean.getToken());
        mParams.put("bankcard_id", blankId);
        mParams.put("change", tiXianMoenyStr);
        // The description field is always sent, but always empty.
        mParams.put("description","");

        HttpHelper.postRequest(FwzyTiXianActivity.this, "https://api.example/?service=Fwzy_Finance.Tixian", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("提现",response);
                // Any other result code leaves the screen open and shows nothing here.
                if(200 == resultCode){
                    MyToast.showText(FwzyTiXianActivity.this,"已提交提现申请");
                    FwzyTiXianActivity.this.finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On a failed request the loading dialog is closed and the screen stays as it was.
                LoadingDialog.close();
            }
        });
    }

    private void getBankList(){
        Map<String, String> mParams = new HashMap<>();
        // An empty or missing token is replaced by an empty string, so the parameter is always
        // present.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(FwzyTiXianActivity.this, "https://api.example/?service=Fwzy_Finance.ListBankcard", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if(200 == resultCode){
                    // Cleared before parsing so a repeated fetch replaces the cards instead of
                    // appending duplicates.
                    bankAry.clear();
                    try {
                        JSONObject responseAry = new JSONObject(response);
                        JSONArray listAry = responseAry.getJSONArray("data");
                        if(listAry != null && listAry.length()>0){
                            for (int i=0;i<listAry.length();i++){
                                // Each element is read back as JSON text and mapped onto a
                                // BankBean by JsonUtils.
                                String ary = listAry.getString(i);
                                BankBean bean = JsonUtils.jsonToObject(ary,BankBean.class);
                                bankAry.add(bean);
                            }

                            adapter.notifyDataSetChanged();
                            // Runs after notifyDataSetChanged, so it works on the refreshed rows
                            // before the sheet is shown.
                            MeasureUtils.setListViewHeightBasedOnChildren(bankListView);
                            dialog.show();
                        }else{
                            // An empty data array shows a toast instead of the sheet, and bankAry
                            // stays empty, so the next tap on the card name requests the list
                            // again.
                            MyToast.showText(FwzyTiXianActivity.this,"您还没添加银行卡！");
                        }
                    }catch (Exception e){ }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
            }
        });
    }
}

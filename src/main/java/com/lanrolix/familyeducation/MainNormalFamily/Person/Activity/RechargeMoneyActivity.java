/*
 * Lets a family buy the app's coin currency with WeChat Pay or Alipay. On creation it fetches the
 * cash-to-coin ratio and a list of preset amounts, which fill a grid. Tapping an amount records it
 * in price and selectPosition, and the two payment rows set payType while keeping their checkboxes
 * mutually exclusive. The pay button posts token, payType and price to the server, then hands the
 * returned data either to AlipayTask or, field by field, to a WeChat PayReq. The screen finishes
 * with result 20 only when an EventBus event carrying either payment path's result code arrives,
 * so it registers on creation and unregisters on destroy.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrolix.familyeducation.AliPay.AlipayTask;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.CashRatioBean;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.wxapi.WXPayEntryActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RechargeMoneyActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView infoTv;
    private GridView gridView;
    private LinearLayout weiXinLl;
    private LinearLayout zhiFuBaoLl;
    private CheckBox weiXinHook;
    private CheckBox zhiFuBaoHook;
    private TextView moneyTv;
    private Button payBtn;

    /**
     * Kept as a field so the request callback and the item click handler can ask the grid to
     * redraw.
     */
    private CommonAdapter adapter;
    private CashRatioBean cashRatioBean;
    private List<String> dataAry = new ArrayList<>();
    /**
     * -1 matches no grid position, since positions start at 0, so no amount is highlighted until
     * the first tap.
     */
    private int selectPosition = -1;
    /**
     * Defaults to WeChat, matching the WeChat checkbox that initViews checks.
     */
    private String payType = "weixin_pay";  //zhifubao_pay  //weixin_pay
    private static final String PAY_TYPE_ALIPAY = "zhifubao_pay";
    private static final String PAY_TYPE_WEIXIN = "weixin_pay";
    private IWXAPI wxAPI;
    /**
     * Null until an amount is tapped; the pay button refuses to send a request while it is empty.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_money);

        // The API object is created and registered once here, and getChongZhiRequest reuses it to
        // send each PayReq.
        wxAPI = WXAPIFactory.createWXAPI(this, null);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        // Started before initViews and initAdapter even though its reply handler writes to infoTv
        // and adapter, which those two calls assign.
        initDefautlData();
        initViews();
        initAdapter();
        initListenes();
        navTitleTv.setText("爱能币充值");

        // Paired with the unregister in onDestroy.
        EventUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpdateUI eventUpdateUI) {

        // An event matching either the WeChat or the Alipay result code counts as a finished
        // payment.
        if(eventUpdateUI.getResultCode() == WXPayEntryActivity.eventUpdateUI.getResultCode() ||
                eventUpdateUI.getResultCode() == AlipayTask.eventUpdateUI.getResultCode()){
            // Result code 20 is passed back to the calling screen before this one closes.
            setResult(20);
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initDefautlData() {

        final Map<String,String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());

        // The dialog is closed at the start of the success callback and in the fail callback.
        LoadingDialog.show(RechargeMoneyActivity.this , "", false);

        HttpHelper.postRequest(this, "https://backend.example/?service=Jiating_Finance.GetCashToANBRatio", mParams,
                new HttpHelper.SetOnRequestResultListenes(){
                    @Override
                    public void success(String response, int id, int resultCode) {

                        LoadingDialog.close();

                        // Any status other than 200 only closes the dialog, leaving the grid empty
                        // and the screen open.
                        if(200 == resultCode){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String dataString = jsonObject.getString("data");
                                cashRatioBean = JsonUtils.jsonToObject(dataString, CashRatioBean.class);
                                // Appends into the list the adapter holds, then tells the grid to
                                // redraw with the new amounts.
                                dataAry.addAll(cashRatioBean.getCashList());
                                adapter.notifyDataSetChanged();
                                // The int cast drops any fraction, so a ratio of 10.5 would be
                                // shown as 10.
                                infoTv.setText("请选择要充值的金额(1元=" + (int)cashRatioBean.getRatio() + "爱能币)");

                            }catch (Exception e){
                                // A malformed reply closes the screen, because no amounts can be
                                // offered.
                                ToastUtils.showShortToast(RechargeMoneyActivity.this, "数据错误！");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {

                        ToastUtils.showShortToast(RechargeMoneyActivity.this, "数据错误！");
                        LoadingDialog.close();
                        finish();
                    }
                });
    }

    private void initViews(){

        // Both nav views are looked up inside the nav bar layout, which limits the search for
        // those ids to that container.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        infoTv = (TextView) findViewById(R.id.tv_info);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        weiXinLl = (LinearLayout) findViewById(R.id.ll_weixin);
        zhiFuBaoLl = (LinearLayout) findViewById(R.id.ll_zhifubao);
        weiXinHook = (CheckBox) findViewById(R.id.cb_weixin);
        zhiFuBaoHook = (CheckBox) findViewById(R.id.cb_alipay);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        payBtn = (Button) findViewById(R.id.bt_pay);

        // Checked up front so the UI agrees with the default payType.
        weiXinHook.setChecked(true);
    }

    private void initAdapter(){

        // The adapter is assigned inside the setAdapter argument so the field holds the same
        // instance the grid uses.
        gridView.setAdapter(adapter = new CommonAdapter<String>(this, R.layout.item_ask_options_reward, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {

                TextView money = viewHolder.getView(R.id.tv_money);
                money.setText(item + "元");

                // Both branches set the background, drawables and text colour, because cell views
                // are reused and would otherwise keep a previous cell's highlight.
                if(selectPosition == position){
                    money.setBackground(getResources().getDrawable(R.drawable.bg_selectedamountmoney));
                    money.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    money.setTextColor(getResources().getColor(R.color.white));
                }else{
                    money.setBackground(getResources().getDrawable(R.drawable.shape_address_book_two));
                    money.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    money.setTextColor(getResources().getColor(R.color.colorText));
                }
            }
        });
    }

    private void initListenes(){

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Storing the position and then notifying the adapter moves the highlight to the
                // tapped cell; price keeps the amount text, for example "50".
                selectPosition = position;
                price = dataAry.get(position);
                moneyTv.setText(dataAry.get(position) + "元");
                adapter.notifyDataSetChanged();
            }
        });

        weiXinLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting one row unchecks the other, so exactly one payment type is shown and
                // stored at a time.
                weiXinHook.setChecked(true);
                zhiFuBaoHook.setChecked(false);
                payType = PAY_TYPE_WEIXIN;
            }
        });

        zhiFuBaoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                weiXinHook.setChecked(false);
                zhiFuBaoHook.setChecked(true);
                payType = PAY_TYPE_ALIPAY;
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the amount first, then the payment type, and sends the request only when
                // both are set.
                if(StringUtils.isEmpty(price)){
                    showToast("请选择充值金额");
                }else if(StringUtils.isEmpty(payType)){
                    showToast("请选择支付类型");
                }else{
                    getChongZhiRequest();
                }

            }
        });
    }

    private void showToast(String c){

        MyToast.showText(this, c);
    }

    /**
     * 充值请求
     */
    private void getChongZhiRequest(){

        final Map<String,String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("pay_type", payType);
        // Sent as the raw amount string from the list, without the "元" suffix shown in the grid.
        mParams.put("total_amount", price);

        LoadingDialog.show(this,"",false);

        HttpHelper.postRequest(this, "https://backend.example/?service=Pay.pay", mParams,
                new HttpHelper.SetOnRequestResultListenes(){
                    @Override
                    public void success(String response, int id, int resultCode) {

                        LoadingDialog.close();

                        if(200 == resultCode){
                            Log.i("充值", response);
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                String dataString = jsonObject.getString("data");

                                // The reply's "data" string is used whole for Alipay, but parsed
                                // into separate fields for WeChat.
                                if(payType.equals(PAY_TYPE_ALIPAY)){

                                    // The whole data string goes to AlipayTask unchanged.
                                    new AlipayTask(RechargeMoneyActivity.this, dataString).execute();

                                }else if(payType.equals(PAY_TYPE_WEIXIN)){

                                    //开启微信支付
                                    String nonce_str = JsonUtils.getJsonObjectValue(dataString, "noncestr", String.class);
                                    String appid = JsonUtils.getJsonObjectValue(dataString, "appid", String.class);
                                    String mch_id = JsonUtils.getJsonObjectValue(dataString, "partnerid", String.class);
                                    String prepay_id = JsonUtils.getJsonObjectValue(dataString, "prepayid", String.class);
                                    String timestamp = JsonUtils.getJsonObjectValue(dataString, "timestamp", String.class);
                                    String packageValue = JsonUtils.getJsonObjectValue(dataString, "package", String.class);
                                    String sign = JsonUtils.getJsonObjectValue(dataString, "sign", String.class);

                                    // JSON keys map to PayReq fields by name, with "partnerid"
                                    // going to partnerId, "prepayid" to prepayId and "package" to
                                    // packageValue.
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = mch_id;
                                    request.prepayId = prepay_id;
                                    request.packageValue = packageValue;
                                    request.nonceStr = nonce_str;
                                    request.timeStamp = timestamp;
                                    request.sign = sign;

                                    // Returns after handing the request to WeChat; the screen
                                    // closes only when onEventMainThread later gets a matching
                                    // event.
                                    wxAPI.sendReq(request);
                                }

                            }catch (Exception e){
                                // Raised when the reply cannot be parsed; the dialog is already
                                // closed, so the user can tap pay again.
                                ToastUtils.showShortToast(RechargeMoneyActivity.this, "创建订单失败，请重试！");
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {

                        ToastUtils.showShortToast(RechargeMoneyActivity.this, "创建订单失败，请重试！");
                        LoadingDialog.close();
                    }
                });
    }
}

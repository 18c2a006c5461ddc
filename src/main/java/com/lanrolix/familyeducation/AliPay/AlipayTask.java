/*
 * Runs one Alipay payment through an AsyncTask. onPreExecute shows a progress dialog,
 * doInBackground sends the order string given to the constructor (the execute arguments are
 * ignored) to the Alipay SDK, and onPostExecute dismisses the dialog, parses the reply and shows a
 * toast chosen by its status code. Only a "9000" status also posts the shared eventUpdateUI
 * through EventUtils.
 */
package com.lanrolix.familyeducation.AliPay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Utils.EventUtils;

public class AlipayTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "AlipayTask";
    private Context mContext;
    private String orderInfo;
    private ProgressDialog dialog;

    public AlipayTask(Context context, String orderInfo) {
        this.mContext = context;
        this.orderInfo = orderInfo;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(mContext, "提示", "正在启动支付宝...");
    }

    @Override
    protected String doInBackground(String... params) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask((Activity) mContext);

        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo, false);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != dialog) {
            dialog.dismiss();
        }
        // For example, status "8000" picks the confirming branch, while any status other than
        // "9000" or "8000" falls to the failure toast, which appends the raw result.
        PayResult payResult = new PayResult(result);
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            Toast.makeText(mContext, "支付宝支付成功", Toast.LENGTH_SHORT).show();
            //充值成功，更新UI
            EventUtils.post(eventUpdateUI);
        } else if(TextUtils.equals(resultStatus, "8000")){
            Toast.makeText(mContext, "支付宝支付结果确认中", Toast.LENGTH_SHORT).show();
        }else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            Toast.makeText(mContext, "支付宝支付失败" + payResult.getResult(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A single static instance is shared, so every successful payment posts the same event object.
     */
    public static EventUpdateUI eventUpdateUI=new EventUpdateUI(999999998);

}

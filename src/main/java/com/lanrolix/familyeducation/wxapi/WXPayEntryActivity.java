/*
 * Hands each launching intent to the WeChat SDK, which calls onResp with the payment result. A
 * success shows a toast and posts the shared eventUpdateUI through EventUtils, and the screen
 * closes after any response.
 */
package com.lanrolix.familyeducation.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.View.MyToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    //微信支付成功的事件，充值界面收到后关闭
    public static EventUpdateUI eventUpdateUI = new EventUpdateUI(999999999);

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, WXPayConstants.APP_ID);
        // handleIntent returns false for an intent the SDK cannot handle, and the screen then
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay results are acted on; other response types still close the screen below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MyToast.showText(this, "支付成功", true);
                // The same static instance is posted on every success.
                EventUtils.post(eventUpdateUI);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                MyToast.showText(this, "支付取消", false);
            } else {
                MyToast.showText(this, "支付失败", false);
            }
        }
        finish();
    }
}

// Stand-in for the Alipay SDK's PayTask (its real one needs the Alipay app or its servers, which cannot be had
// here): a payment that ends unpaid, answered in the SDK's result format, as if the payer cancelled it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored, so every order gets the same fixed answer.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

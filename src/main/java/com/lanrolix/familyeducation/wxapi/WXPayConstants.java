package com.lanrolix.familyeducation.wxapi;

/**
 * 微信AppID常量
 */
public class WXPayConstants {
    /**
     *
     * 注册到微信时填写的AppID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}

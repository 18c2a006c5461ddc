/*
 * Fixed Alipay settings shared as public static constants: a partner id, the receiving seller
 * account, a public key built by joining base64 pieces, and two integer flags. The joined key
 * keeps the trailing space of each piece, and every value is a compile-time constant.
 */
package com.lanrolix.familyeducation.AliPay;

/**
 * <p>Description: ali pay config</p>
 */


public class AlipayConstants {
    /**
     * 合作身份者ID，以2088开头由16位纯数字组成的字符串
     */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    /**
     * 收款支付宝帐号
     */
    public static final String SELLER = "seller@familyapp.example";


    /**
     * 商户公钥
     */
    public static final String RSA_PUBLIC = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxSsMLYmXypmgMHIGFSPi " +
            "UH4qIhmQa5gPH5dpl2RvRxxDUe0wLurBXhqT1+62ZlWF9ucksBIXJIUBuokZQdlJ " +
            "L63hkALnECd5SxoRe8tcxXtPFSvMdtqVSQd8xGL/pOZcjd5U0r6u3yW2UOfXhzMR " +
            "9C8xg9dNi1vNgndykPrnrgSvTK2AkQ3i+hsqgZym6MhTeejEZKNZQbralXoQJbUb " +
            "qHC9zbPMOHENG2Q7g/iNDfTMGI3bjbG6NVAY85W6Tm6DKpVpMT54wVlbkL2OfQcd " +
            "dwWw+aRE3Swr5KuOVHjRV8PeDnzZK+ybE/uYgSP6U+wAyNAMXgtn4EwPtbQ+djYW " +
            "rwIDAQAB";


    /**
     * SDK支付
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

}

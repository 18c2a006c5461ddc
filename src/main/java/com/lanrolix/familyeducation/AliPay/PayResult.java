/*
 * Splits a pay result string of the form resultStatus={...};memo={...};result={...} into its three
 * values, and getValue strips the key={ } wrapper from each piece. A value stays null when the
 * input is null or empty or its key is missing.
 */
package com.lanrolix.familyeducation.AliPay;

/**
 * 支付宝支付结果，解析PayTask.pay返回的字符串：
 * resultStatus={状态码};memo={描述};result={结果}
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        //只在下一个键前的分号处分割，值中的分号保留
        String[] parts = rawResult.split(";(?=(resultStatus|memo|result)=\\{)");
        // For example, resultStatus={1};memo={a;b};result={c} gives three parts, and memo stays
        // a;b because that semicolon is not followed by a key.
        for (String part : parts) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result=")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo=")) {
                memo = getValue(part, "memo");
            }
        }
    }

    //取出 key={value} 中的 value
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // With no closing brace after the prefix, this falls back to everything after key=; for
        // example, memo=abc gives abc.
        if (end < prefix.length()) {
            return content.substring(key.length() + 1);
        }
        return content.substring(prefix.length(), end);
    }

    @Override
    public String toString() {
        // Rebuilds the input format; a missing field prints as null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

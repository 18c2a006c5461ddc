/*
 * Validates mobile numbers, identity card numbers and bank card numbers by format and, where a
 * check character applies, by checksum.
 */
package com.lanrolix.familyeducation.Utils;

/**
 * 手机号、身份证号、银行卡号校验
 */
public class ValidUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 大陆手机号
     */
    public static boolean isPhoneLegal(String phone) {
        return RegexUtils.isMoblie(phone);
    }

    /**
     * 身份证号：15位数字，或17位数字加校验位(0-9或X)且校验位正确
     */
    public static boolean isIdCardNo(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        // Fifteen-digit numbers are accepted on format alone, with no checksum.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks the
        // expected last character; a remainder of 2, for example, requires X.
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /**
     * 银行卡号：13-19位数字且通过Luhn校验
     */
    public static boolean isBankCardLegal(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String card = cardNo.replace(" ", "");
        if (!card.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Walking from the rightmost digit, every second digit is doubled and a result above 9
        // loses 9, so 7 becomes 14 and then 5. The card passes when the total ends in 0.
        for (int i = card.length() - 1; i >= 0; i--) {
            int n = card.charAt(i) - '0';
            if (doubleIt) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}

/*
 * Turns a card number into a bank name and a card type by testing the start of the number against
 * a fixed prefix table, so the result is ready as soon as the object is built. The no-argument
 * constructor leaves both fields null. The lookup constructor always fills both, falling back to
 * the unknown labels when nothing matches.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 银行卡信息：按卡号开头的发卡行识别码(BIN)查出开户行和卡种
 */
public class BankInfoBean {

    /**
     * Each row is prefix, bank name, card type; rows are tried top to bottom and the first row
     * whose prefix starts the number wins.
     */
    private static final String[][] BINS = {
            {"622202", "工商银行", "借记卡"},
            {"622208", "工商银行", "借记卡"},
            {"621226", "工商银行", "借记卡"},
            {"955880", "工商银行", "借记卡"},
            {"622848", "农业银行", "借记卡"},
            {"622845", "农业银行", "借记卡"},
            {"621700", "建设银行", "借记卡"},
            {"622700", "建设银行", "借记卡"},
            {"436742", "建设银行", "借记卡"},
            {"436728", "建设银行", "信用卡"},
            {"621661", "中国银行", "借记卡"},
            {"456351", "中国银行", "借记卡"},
            {"601382", "中国银行", "借记卡"},
            {"622260", "交通银行", "借记卡"},
            {"622262", "交通银行", "借记卡"},
            {"622588", "招商银行", "借记卡"},
            {"621483", "招商银行", "借记卡"},
            {"622575", "招商银行", "信用卡"},
            {"621799", "邮储银行", "借记卡"},
            {"622188", "邮储银行", "借记卡"},
    };

    private String bankName;
    private String cardType;

    public BankInfoBean() {
    }

    public BankInfoBean(String cardNumber) {
        bankName = "未知银行";
        cardType = "未知";
        // A null number returns at once with the unknown labels instead of throwing inside
        // startsWith.
        if (cardNumber == null) {
            return;
        }
        for (String[] bin : BINS) {
            if (cardNumber.startsWith(bin[0])) {
                bankName = bin[1];
                cardType = bin[2];
                return;
            }
        }
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}

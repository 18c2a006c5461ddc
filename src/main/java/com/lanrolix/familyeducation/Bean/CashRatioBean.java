/*
 * Data holder with plain getters and setters; the amounts are kept as strings and the ratio as a
 * double, with no checks.
 */
package com.lanrolix.familyeducation.Bean;

import java.util.List;

/**
 * 充值档位：可选的充值金额和 1 元兑换的爱能币数
 */
public class CashRatioBean {

    private List<String> cashList;
    private double ratio;

    public List<String> getCashList() {
        return cashList;
    }

    public void setCashList(List<String> cashList) {
        this.cashList = cashList;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}

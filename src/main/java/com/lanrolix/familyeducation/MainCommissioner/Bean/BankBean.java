/*
 * Carries one saved bank card as three strings, an id, a bank name and the card number, with plain
 * accessors; it is not Serializable, so it cannot go into an extra as one.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

/**
 * 银行卡
 */
public class BankBean {

    private String id;
    private String bankname;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}

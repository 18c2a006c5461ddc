/*
 * Wraps only an earnings record id as a string, and is Serializable so it can be passed between
 * screens as an extra.
 */
package com.lanrolix.familyeducation.MainCommissioner.Bean;

import java.io.Serializable;

/**
 * 收益记录
 */
public class EarningListBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

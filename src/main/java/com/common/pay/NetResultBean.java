/*
 * Gson fills code and msg by field name; reply types extend this class so that NetUtil can read
 * their code.
 */
package com.common.pay;

import java.io.Serializable;

/**
 * Common part of the pay server's replies.
 */
public class NetResultBean implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

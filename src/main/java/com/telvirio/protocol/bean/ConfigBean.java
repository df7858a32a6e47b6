/*
 * Read-only config values: two agreement strings and an int switch for simulator accounts, which
 * is 0 when unset.
 */
package com.telvirio.protocol.bean;

public class ConfigBean {
    private String agree;
    private String useragree;
    private int simulator_account_onoff;

    public String getAgree() {
        return agree;
    }

    public int getSimulator_account_onoff() {
        return simulator_account_onoff;
    }

    public String getUseragree() {
        return useragree;
    }
}

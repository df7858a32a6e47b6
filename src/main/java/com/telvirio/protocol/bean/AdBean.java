/*
 * Carries a first_pay string, which is read only, and an inform flag that can be set through a
 * chaining setter.
 */
package com.telvirio.protocol.bean;

public class AdBean {

    private String first_pay;
    private boolean inform;

    public String getFirst_pay() {
        return first_pay;
    }

    public boolean isInform() {
        return inform;
    }

    /**
     * Returns this, so the call can be chained.
     */
    public AdBean setInform(boolean inform) {
        this.inform = inform;
        return this;
    }
}

/*
 * Read-only pair of strings holding an advertising image and its target URL for exit.
 */
package com.telvirio.protocol.bean;

public class ExitBean {

    private String advertising_img;
    private String advertising_url;

    public String getAdvertising_img() {
        return advertising_img;
    }

    public String getAdvertising_url() {
        return advertising_url;
    }
}

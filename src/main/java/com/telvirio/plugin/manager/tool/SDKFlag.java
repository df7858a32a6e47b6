package com.telvirio.plugin.manager.tool;

/**
 * Defines int bit flags. Each is a distinct power of two, so they can be combined with | and
 * tested with &. For example, FLAG_INIT | FLAG_LOGIN gives 0x06.
 */
public class SDKFlag {

    public static final int FLAG_INIT=0x02;
    public static final int FLAG_LOGIN=0x04;
    public static final int FLAG_PAY=0x08;
    public static final int FLAG_EXIT=0x10;
    public static final int FLAG_LOGOUT=0x20;

    /**
     * The state flags sit in higher bits than the call flags, so both kinds can share one int.
     */
    public static final int FLAG_STATE_INIT=0x10000;
    public static final int FLAG_STATE_LOGIN=0x20000;
}

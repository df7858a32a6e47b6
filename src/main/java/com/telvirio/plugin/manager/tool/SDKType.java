/*
 * Names the SDK request kinds, each with a small index that getTypeCode offsets into the 10000
 * range.
 */
package com.telvirio.plugin.manager.tool;

public enum SDKType {
    SDK_CONFIG(0),
    SDK_INIT(1),
    SDK_LOGIN(2),
    SDK_REGISTER(3),
    SDK_PAY_TYPE(4),
    SDK_PAY_GET(5),
    SDK_PAY_BACK(6),
    SDK_UPDATE(7),
    SDK_GET_CODE(8),
    SDK_RESET_PWD(9),
    SDK_UP_ROLE(10),
    SDK_LOGOUT(11),
    SDK_EXIT(12),
    SDK_BIND_EMAIL(13),
    SDK_QUERY_ORDER(14),
    SDK_BIND_ACCOUNT(15),
    SDK_ORDER_ERR(16),
    SDK_PAY_HISTORY_QUERY(17),
    SDK_PAY_REPORT_QUERY(18),
    /**
     * The index jumps from 18 to 20, so no constant yields 10019.
     */
    SDK_CALL_USER(20);
    private final int TypeCode;

    SDKType(int typeCode) {
        TypeCode = typeCode;
    }

    public int getTypeCode() {
        // For example, SDK_LOGIN gives 10000 + 2 = 10002.
        return 10000 + TypeCode;
    }
}

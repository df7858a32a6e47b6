/*
 * Holds the amount, commodity id and role id passed to the constructor, in that order.
 */
package com.telvirio.protocol.param;

public class GetPayParams {
    private String amount = "";//金额
    private String commodityid = "";//商品id
    private String roleid = "";//角色id

    public GetPayParams(String amount, String commodityid, String roleid) {
        this.amount = amount;
        this.commodityid = commodityid;
        this.roleid = roleid;
    }
}

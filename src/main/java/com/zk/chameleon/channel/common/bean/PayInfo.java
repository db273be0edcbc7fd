/*
 * An immutable carrier: ZKChannelInterface.buy builds it from the game's order and hands it to the
 * adapter's pay call, which reads it through the getters.
 */
package com.zk.chameleon.channel.common.bean;

/**
 * One purchase as the game asks for it. Amounts are in the channel's smallest unit.
 */
public class PayInfo {
    /**
     * The game's own order id, passed to buy as orderId.
     */
    private final String outTradeNo;
    /**
     * From buy's needPay, the amount charged.
     */
    private final int total_charge;
    /**
     * From buy's price, the game coin amount the order grants.
     */
    private final int product_amount;
    private final String product_id;
    private final String product_name;
    private final String product_desc;
    /**
     * Role id and name come from buy's roleId and roleName.
     */
    private final String role_id;
    private final String role_name;
    /**
     * The server id is text here, while RoleInfo holds it as an int.
     */
    private final String server_id;
    /**
     * From buy's cpNotifyUrl.
     */
    private final String async_callback_url;
    private final String extend;

    public PayInfo(String outTradeNo, int total_charge, int product_amount, String product_id, String product_name,
                   String product_desc, String role_id, String role_name, String server_id,
                   String async_callback_url, String extend) {
        this.outTradeNo = outTradeNo;
        this.total_charge = total_charge;
        this.product_amount = product_amount;
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_desc = product_desc;
        this.role_id = role_id;
        this.role_name = role_name;
        this.server_id = server_id;
        this.async_callback_url = async_callback_url;
        this.extend = extend;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        // Leaves out the product name and description, the role name and extend.
        return "PayInfo{" + outTradeNo + ", " + total_charge + ", " + product_amount + ", " + product_id + ", "
                + role_id + ", " + server_id + ", " + async_callback_url + "}";
    }
}

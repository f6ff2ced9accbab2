package com.lannorio.sdk.base.entity;

import java.io.Serializable;

/** One item on sale through one pay way, as the pay server lists it. */
public class PayInfoDetail implements Serializable
{
    public String id;
    public String pay_way;
    /** Dot-separated; its first three parts name the product, e.g. "a.b.c" of "a.b.c.d". */
    public String price_product_id;
    public String amount;
    public String currency;
    public String game_coins;
    public String game_coins_show;
    public String price_discount;
    /** Empty for a normal item, the package's type for a prop item. */
    public String package_type;
    public String fb_description;
    public String payConfigInfo;
    public String orderId;

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }
}

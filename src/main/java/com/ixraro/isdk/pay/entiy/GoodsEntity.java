/*
 * Holds one goods entry with getters only. Every value, price and number included, is a String, so
 * callers parse numbers themselves; no constructor or setter here writes the fields.
 */
package com.ixraro.isdk.pay.entiy;

/**
 * One entry of a game's goods list, as the SDK's server sends it.
 */
public class GoodsEntity {
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_describe;
    /**
     * The price as text; nothing here parses it or fixes its currency.
     */
    private String goods_price;
    private String goods_number;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }
}

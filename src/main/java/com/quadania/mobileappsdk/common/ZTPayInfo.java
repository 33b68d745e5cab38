/*
 * A mutable order description carried between game and SDK: product, amount, token, order id,
 * device and channel strings, and an optional JSON extra. Every field is a plain getter and setter
 * pair with no validation. Strings left unset stay null and amount stays 0, so callers must fill
 * what the pay path needs before passing the object on.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 一笔订单, amount 单位为分
 */
public class ZTPayInfo {

    private String channel_id;
    private String os_type;
    private String device_type;
    private String device_udid;
    private String os_version;
    private String adapter;
    /**
     * A plain int with no range check; in the SDK tests an order of 600 is expected to reach the
     * server as amount "6.0", that is, 600 hundredths.
     */
    private int amount;
    private String productId;
    private String productName;
    /**
     * Carried as given; nothing in this class checks or formats it.
     */
    private String token;
    private String extra;
    private String orderId;
    /**
     * Stored by reference and may be null, so later edits to the caller's JSONObject show through
     * getJsonExtra.
     */
    private JSONObject jsonExtra;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_udid() {
        return device_udid;
    }

    public void setDevice_udid(String device_udid) {
        this.device_udid = device_udid;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }
}

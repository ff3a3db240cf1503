/*
 * A plain mutable bean for one purchase: the buying role, the product, its amount and extra data.
 * Each field stays null, or 0 for amount, until its setter runs.
 */
package com.galdarix.lufy.sdk.pay;

/**
 * One purchase as the game asks for it; LufyPay adds the server's notify URL and order id.
 */
public class PayInfo {

    private String appName;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, not as a number.
     */
    private String level;
    /**
     * Because this is a float, a price such as 0.1 is held only approximately.
     */
    private float amount;
    private String productId;
    private String productName;
    /**
     * customExtInfo is passed through as given; this class neither parses nor checks it.
     */
    private String customExtInfo;
    private String notifyUrl;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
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

    public String getCustomExtInfo() {
        return customExtInfo;
    }

    public void setCustomExtInfo(String customExtInfo) {
        this.customExtInfo = customExtInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}

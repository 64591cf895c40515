/*
 * Stand-in for the channel SDK's order model (com.kwai.common.pay.model.PayModel).
 */
package com.kwai.common.pay.model;

public class PayModel {
    private String extension, productId, productName, productDesc, roleId, roleLevel, roleName;
    private String serverId, serverName, merchantName, vip, payNotifyUrl, appID, coinName, sign, channel, userIp;
    private int price, productNum;

    public void setExtension(String extension) { this.extension = extension; }
    public void setPrice(int price) { this.price = price; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public void setVip(String vip) { this.vip = vip; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public void setAppID(String appID) { this.appID = appID; }
    public void setCoinName(String coinName) { this.coinName = coinName; }
    public void setProductNum(int productNum) { this.productNum = productNum; }
    public void setSign(String sign) { this.sign = sign; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setUserIp(String userIp) { this.userIp = userIp; }

    public String getExtension() { return extension; }
    public int getPrice() { return price; }
    public String getProductId() { return productId; }

    @Override
    public String toString() {
        return "product=" + productId + " price=" + price + " " + coinName + " role=" + roleId + " server=" + serverId;
    }
}

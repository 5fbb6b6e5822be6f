/*
 * Data holder for one server-list entry, read only through its getters; this class sets no field
 * itself. Numbers and flags are boxed, so a missing value stays null, and unboxing it, e.g. int
 * order = getServerOrder(), throws NullPointerException.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * One game server of the server list, as the list response gives it; absent numbers and flags stay
 * null.
 */
public class ServerInfo {
    private String serverId;
    private Integer productId;
    private String serverName;
    private String serverAddress;
    private String serverStatus;
    private Integer serverOrder;
    private Integer serverType;
    private Integer hot;
    private String description;
    /**
     * Null means the list gave no purchase flag, which differs from false.
     */
    private Boolean purchaseOpen;
    private String purchaseNotifyUrl;

    public String getServerId() {
        return serverId;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public Integer getServerOrder() {
        return serverOrder;
    }

    public Integer getServerType() {
        return serverType;
    }

    public Integer getHot() {
        return hot;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getPurchaseOpen() {
        return purchaseOpen;
    }

    public String getPurchaseNotifyUrl() {
        return purchaseNotifyUrl;
    }
}

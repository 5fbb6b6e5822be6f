/*
 * Copies a ServerInfo into an object with primitive number and flag fields so it can be passed to
 * the native side through JniHelper.onGetServerListSuccess. Boxed Integer and Boolean values that
 * are null become 0 or false, while String fields are copied as they are and may remain null. All
 * state is set once in the constructor and only read afterwards through getters.
 */
package com.belrevex.open.fastaccess.proxy;

import com.belrevex.open.fastaccess.channel.ServerInfo;

public class ServerInfoNative {
    private String serverId;
    private int productId;
    private String serverName;
    private String serverAddress;
    private String serverStatus;
    private int serverOrder;
    private int serverType;
    private int hot;
    private String description;
    private boolean purchaseOpen;
    private String purchaseNotifyUrl;
    /**
     * serverInfo must not be null. For example, a ServerInfo with hot null and serverOrder 3 gives
     * hot 0 and serverOrder 3.
     */
    public ServerInfoNative(ServerInfo serverInfo) {
        this.serverId=serverInfo.getServerId();
        // Assigning a null Integer to an int would unbox it and throw NullPointerException, so
        // each boxed getter is checked first.
        this.productId=serverInfo.getProductId()==null?0:serverInfo.getProductId();
        this.serverName=serverInfo.getServerName();
        this.serverAddress=serverInfo.getServerAddress();
        this.serverStatus=serverInfo.getServerStatus();
        this.serverOrder=serverInfo.getServerOrder()==null?0:serverInfo.getServerOrder();
        this.serverType=serverInfo.getServerType()==null?0:serverInfo.getServerType();
        this.hot=serverInfo.getHot()==null?0:serverInfo.getHot();
        this.description=serverInfo.getDescription();
        // A null Boolean maps to false, so purchases read as closed unless explicitly enabled.
        this.purchaseOpen=serverInfo.getPurchaseOpen()==null?false:serverInfo.getPurchaseOpen();
        this.purchaseNotifyUrl=serverInfo.getPurchaseNotifyUrl();
    }
    public String getServerId(){
        return serverId;
    }
    public int getProductId(){
        return this.productId;
    }
    public String getServerName(){
        return this.serverName;
    }
    public String getServerAddress(){
        return this.serverAddress;
    }
    public String getServerStatus(){
        return this.serverStatus;
    }
    public int getServerOrder(){
        return this.serverOrder;
    }
    public int getServerType(){
        return this.serverType;
    }
    public int getHot(){
        return this.hot;
    }
    public String getDescription(){
        return this.description;
    }
    public boolean isPurchaseOpen(){
        return this.purchaseOpen;
    }
    public String getPurchaseNotifyUrl(){
        return this.purchaseNotifyUrl;
    }
}

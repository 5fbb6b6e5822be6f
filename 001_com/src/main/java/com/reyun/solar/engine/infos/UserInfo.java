package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.SPUtils;

/**
 * User identity: visitor and account id (kept in SPUtils under "visitor_id" / "account_id") and
 * the channel. Setters may run before initialize; restore() then saves what they set, or reads the
 * stored ids back.
 */
public class UserInfo {

    public volatile String visitorID = "";
    public volatile String accountID = "";
    public volatile String channel;

    /**
     * Never null: events call replace on it.
     */
    public String getVisitorID() {
        return Objects.isNull(visitorID) ? "" : visitorID;
    }

    public void setVisitorID(String visitorID) {
        this.visitorID = Objects.isNull(visitorID) ? "" : visitorID;
        SPUtils.putString("visitor_id", this.visitorID);
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountId(String accountId) {
        this.accountID = Objects.isNull(accountId) ? "" : accountId;
        SPUtils.putString("account_id", this.accountID);
    }

    public void clearAccountID() {
        this.accountID = "";
        SPUtils.remove("account_id");
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * A GAID the app obtained itself: it becomes the device's advertising id, as a looked-up one
     * would.
     */
    public void setGaid(String gaid) {
        if (Objects.isNotEmpty(gaid)) {
            Global.getInstance().getDeviceInfo().setAdid(gaid);
            Global.getInstance().getDeviceInfo().setSaveAdid(true);
            SPUtils.putString("adid", gaid);
            SPUtils.putBoolean("is_save_adid", true);
        }
    }

    /**
     * Called by Global.initialize once SPUtils has its context: ids set before that are saved,
     * otherwise the stored ones are restored.
     */
    public void restore() {
        if (Objects.isEmpty(visitorID)) {
            visitorID = SPUtils.getString("visitor_id", "");
        } else {
            SPUtils.putString("visitor_id", visitorID);
        }
        if (Objects.isEmpty(accountID)) {
            accountID = SPUtils.getString("account_id", "");
        } else {
            SPUtils.putString("account_id", accountID);
        }
    }
}

package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel and product of this build, plus the BI switches, endpoint and the fixed BI fields that
 * the host fills in before sending.
 */
public class ChannelInfo {

    public static boolean HL_BI_SWITCH = false;
    public static boolean HL_REYUN_SWITCH = false;

    /**
     * Base address of the BI receiver; each action is posted to its own path below it.
     */
    public static String BI_URL = "";

    public static Map<String, String> BI_MAP = new HashMap<>();
    public static Map<String, String> BI_EXTRA = new HashMap<>();
    public static String BI_SNID = "";
    public static String BI_GAME_ID = "";
    public static String BI_METRIC = "";
    public static String BI_CLIENTID = "null";
    public static String BI_IP = "";
    public static String BI_DATE = "";

    private final String channel;
    private final int id;
    private final int productId;

    public ChannelInfo(String channel, int id, int productId) {
        this.channel = channel;
        this.id = id;
        this.productId = productId;
    }

    /**
     * The endpoint for one action, e.g. BI_URL "http://host/bi" and "login" give
     * "http://host/bi/login".
     */
    public static String getBiUrl(String action) {
        return BI_URL + "/" + action;
    }

    public String getChannel() {
        return channel;
    }

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }
}

/*
 * Collects analytics events, posts them to a BI server on one background thread, and can also
 * forward them to ReYun tracking. send URL-encodes an action map and puts it on a queue that holds
 * up to 1000 events, calling init so that one worker loop is started. The worker takes each event,
 * holds it back while the app is stopped, and hands it to sendToServer. sendToServer fills the
 * shared ChannelInfo maps with event, device and MAC data and posts them as JSON. The two
 * ChannelInfo switches decide whether each path runs.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.reyun.ReYunImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.MD5Util;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EquipmentDataSender {
    private static HttpService httpService = new HttpService(3000, 3000, 1);
    private static final int capacity = 1000;
    /**
     * Sits between the callers of send and the worker; once it holds capacity items, new events
     * are dropped instead of blocking the caller.
     */
    private static BlockingQueue<Map<String, String>> queue = new ArrayBlockingQueue<Map<String, String>>(capacity);
    /**
     * A single thread, so events are posted in queue order and sendToServer never writes the
     * shared ChannelInfo maps from two threads at once.
     */
    private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("EquipmentDataSender");
            return thread;
        }
    });
    /**
     * Set inside the synchronized init, so at most one worker loop is ever submitted.
     */
    private static boolean init = false;

    public synchronized static void init() {
        if (!init) {
            init = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params;
                    String action;
                    boolean isExitStop;
                    while (true) {
                        try {
                            params = queue.take();
                            action = params.get("action");
                            isExitStop = UserExtDataKeys.Action.exit_stop.name().equals(action);
                            if (!isExitStop && ChannelInterfaceProxy.stop && ChannelInterfaceProxy.pressHomekey) {
                                // hold the event back while the app is stopped, except for exit_stop
                                queue.offer(params, 1, TimeUnit.SECONDS);
                                // Makes the loop poll about every 200 ms while both the stop and
                                // home-key flags stay set.
                                Thread.sleep(200);
                            } else {
                                String biUrl = ChannelInfo.getBiUrl(action);
                                sendToServer(params, biUrl);
                            }
                        } catch (InterruptedException e) {
                            LogUtil.w("EquipmentDataSender take occured InterruptedException");
                            // An interrupt while waiting ends the worker loop.
                            return;
                        } catch (Exception e) {
                            LogUtil.w("EquipmentDataSender occured Exception", e);
                            try {
                                // Pauses after any other failure so that a repeating error does
                                // not spin the thread.
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                LogUtil.w("EquipmentDataSender sleep occured InterruptedException");
                            }
                        }
                    }
                }
            });
        }
    }

    public static void send(UserExtDataKeys.Action action) {
        send(action, "");
    }

    public static void send(UserExtDataKeys.Action action, String classField) {
        send(action.name(), action.getPhylum(), classField);
    }

    public static void send(String action, String phylum, String classField) {
        Map<String, String> equipment = new HashMap<>();
        equipment.put("ACTION", action);
        equipment.put("PHYLUM", phylum);
        equipment.put("CLASSFIELD", classField);
        send(equipment);
    }

    /**
     * Synchronized on the class, so the size check and the add run together for concurrent
     * callers. The ReYun path uses the raw map and runs whether or not the BI path queued
     * anything.
     */
    public synchronized static void send(Map<String, String> userExtData) {
        AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getChannel();
        if (ChannelInfo.HL_BI_SWITCH) {
            try {
                init();
                Map<String, String> params = new HashMap<String, String>();
                UrlUtil.putAndUrlEncode(params, "action", userExtData.get("ACTION"));
                UrlUtil.putAndUrlEncode(params, "channelId", AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getId() + "");
                // phylum and classfield are added only when the map has them, so callers who pass
                // their own map may leave them out.
                if (userExtData.get("PHYLUM")!= null){
                UrlUtil.putAndUrlEncode(params, "phylum", userExtData.get("PHYLUM"));
                }
                if (userExtData.get("CLASSFIELD")!= null){
                UrlUtil.putAndUrlEncode(params, "classfield", userExtData.get("CLASSFIELD"));
                }

                if (!userExtData.isEmpty()) {
                    // The whole input map, including ACTION, PHYLUM and CLASSFIELD, is also sent
                    // as one JSON string.
                    UrlUtil.putAndUrlEncode(params, "actionExtra", JSON.toJSONString(userExtData));
                }
                int size = queue.size();
                LogUtil.bi("bi send queue：" + size);
                if (size >= capacity) {
                    LogUtil.bi("bi send lose data：" + userExtData);
                    return;
                }
                queue.add(params);
            } catch (Exception e) {
                LogUtil.w("EquipmentDataSender send occrued exception", e);
            }
        }
        if (ChannelInfo.HL_REYUN_SWITCH) {
            String action = userExtData.get("ACTION");
            JSONObject jsonObject = new JSONObject(userExtData);
            ReYunImpl.track(action, jsonObject);
        }
    }
    private static void sendToServer(Map<String, String> params, String biUrl) {
        // All three keys are written on every call, so a missing phylum or classfield becomes null
        // instead of keeping the previous event's value.
        ChannelInfo.BI_MAP.put("kingdom", params.get("action"));
        ChannelInfo.BI_MAP.put("phylum", params.get("phylum"));
        ChannelInfo.BI_MAP.put("classfield", params.get("classfield"));
        HashMap<String, String> paramsAttr = new HashMap<>();
        paramsAttr.put("snid", ChannelInfo.BI_SNID);
        paramsAttr.put("gameid", ChannelInfo.BI_GAME_ID);
        paramsAttr.put("metric", ChannelInfo.BI_METRIC);
        paramsAttr.put("clientid", ChannelInfo.BI_CLIENTID.equals("null")? "0": ChannelInfo.BI_CLIENTID);//"null" clientID is sent as 0
        paramsAttr.put("ip", ChannelInfo.BI_IP);
        paramsAttr.put("ds", ChannelInfo.BI_DATE);
        ChannelInfo.BI_EXTRA.put("belrevex_udid", AccessHttpService.getUDID());
        ChannelInfo.BI_EXTRA.put("brand", Build.MANUFACTURER);
        if(TextUtils.isEmpty(getMacFromHardware())){
            ChannelInfo.BI_EXTRA.put("mac","");
            ChannelInfo.BI_EXTRA.put("md5Mac","");
        }else{
            ChannelInfo.BI_EXTRA.put("mac",getMacFromHardware());
            // The hash is taken over the MAC with colons removed and letters in upper case, so
            // 0A:1B becomes 0A1B before MD5Util.toMD5.
            ChannelInfo.BI_EXTRA.put("md5Mac",MD5Util.toMD5(getMacFromHardware().replace(":","").toUpperCase()));
        }

        // Strips braces and quotes to leave bare pairs: {"brand":"X","mac":""} becomes
        // brand:X,mac:. These characters are also removed from inside values.
        String extra = JSON.toJSONString(ChannelInfo.BI_EXTRA).replace("{", "").replace("}", "").replace("\"", "");
        ChannelInfo.BI_MAP.put("extra", extra);

        //不加密
        paramsAttr.put("jsonString", JSON.toJSONString(ChannelInfo.BI_MAP));

        LogUtil.bi("bi request: " + JSON.toJSONString(paramsAttr) + ", url:" + biUrl);
        // An empty result is only logged; the event is not queued again.
        String result = httpService.doPost(biUrl, paramsAttr);
        LogUtil.bi("bi request Result:" + (TextUtils.isEmpty(result) ? "null" : result));
        LogUtil.bi("--------------------------------------------------------------------------------");
    }


    private static String extractUdid(String url) {
        String[] split = url.split("&");
        for (String s : split) {
            String[] keyAndValue = s.split("=");
            if ("reqUuid".equals(keyAndValue[0])) {
                return keyAndValue[1];
            }
        }
        return null;
    }

    public static String getMacFromHardware() {
        try {
            // Only the interface named wlan0 is read. No such interface, a null address or any
            // exception gives an empty string.
            ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon: 0x0A and 0x1B give
                    // 0A:1B:, and the trailing colon is then removed.
                    mac.append(String.format("%02X:", b));
                }
                if (!TextUtils.isEmpty(mac)) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

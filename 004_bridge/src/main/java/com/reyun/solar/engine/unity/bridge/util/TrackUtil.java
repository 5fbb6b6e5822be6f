/*
 * Turns event data passed in as JSON strings into SolarEngine event models and hands each one to
 * the SolarEngineManager singleton. Most entry points follow the same path. They reject an empty
 * input and log an error, parse the string into a JSONObject, and read known keys with opt
 * getters, so absent keys fall back to defaults instead of throwing. They then build the matching
 * model and call one tracking method. The only state carried between calls is the JSON string that
 * createTimerEvent returns, which the caller must later pass back to sendTimerTrack. Most methods
 * catch any Exception in their try block and log it under TAG, while setPresetEvent catches only
 * JSONException.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdClickFirstEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAttrFirstEventModel;
import com.reyun.solar.engine.infos.SEAppImpFirstEventModel;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppOrderFirstEventModel;
import com.reyun.solar.engine.infos.SEAppPurFirstEventModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SECustomFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance or mutable static state; TAG is its only field, so calls share nothing through
 * this class itself.
 */
public final class TrackUtil {
    /**
     * Log tag for every error this class writes, both the fixed messages from LogConstants and the
     * exception text logged in each catch block.
     */
    private static final String TAG = "SEU.TrackUtil";
    /**
     * Private constructor blocks instantiation; every member is static.
     */
    private TrackUtil() { }

    // app_imp event
    public static void sendAppImpTrack(String impJsonString) {
        // TextUtils.isEmpty is true for both null and the empty string, so either is rejected
        // before parsing. The literal text "null" passes this check, and the JSONObject
        // constructor below then throws on it, which lands in the catch block.
        if (TextUtils.isEmpty(impJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_APP_IMP_DATA_IS_EMPTY);
            return;
        }
        try {
            // Throws JSONException for text that is not a JSON object, such as a JSON array or
            // malformed text; the catch below logs it and nothing is tracked.
            JSONObject impJson = new JSONObject(impJsonString);
            String adNetworkPlatform = impJson.optString("_ad_platform");
            String mediationPlatform = impJson.optString("_mediation_platform");
            // Missing keys do not throw: optInt gives 0 and optString gives an empty string, so an
            // input of {} still builds a model whose fields are all defaults.
            int adType = impJson.optInt("_ad_type");
            String adNetworkAppID = impJson.optString("_ad_appid");
            String adNetworkADID = impJson.optString("_ad_id");
            // optDouble returns NaN, not 0, when "_ad_ecpm" is absent or not numeric, so a missing
            // eCPM reaches the model as NaN.
            double ecpm = impJson.optDouble("_ad_ecpm");
            String currencyType = impJson.optString("_currency_type");
            boolean isRenderSuccess = impJson.optBoolean("_is_rendered");
            // Null when "_customProperties" is absent or is not an object; that null goes straight
            // into the model constructor.
            final JSONObject customProperties = impJson.optJSONObject("_customProperties");

            // Arguments are positional, and several are Strings, so swapping two of them would
            // still compile but misfile values; keep the order in step with the SEAdImpEventModel
            // constructor.
            SEAdImpEventModel seAdImpEventModel = new SEAdImpEventModel(
                    adNetworkPlatform,
                    mediationPlatform,
                    adType,
                    adNetworkAppID,
                    adNetworkADID,
                    ecpm,
                    currencyType,
                    isRenderSuccess,
                    customProperties
            );
            // The singleton is fetched on each call rather than cached, so this class never holds
            // a manager reference between events.
            SolarEngineManager.getInstance().trackAdImpression(seAdImpEventModel);
        } catch (Exception e) {
            // Any exception, including one thrown inside trackAdImpression, ends as this log line;
            // the caller gets no failure signal.
            Log.e(TAG, "sendAppImpTrack failed , see the details : "+e.toString());
        }
    }

    // app_purchase event
    public static void sendAppPurchaseTrack(String purchaseJsonString) {
        // Same empty-input guard as the impression path, with a purchase-specific message.
        if (TextUtils.isEmpty(purchaseJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_APP_PURCHASE_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject purchaseJson = new JSONObject(purchaseJsonString);
            String orderId = purchaseJson.optString("_order_id");
            // An absent "_pay_amount" yields NaN through optDouble, while an absent "_product_num"
            // or "_pay_status" below yields 0 through optInt.
            double payAmount = purchaseJson.optDouble("_pay_amount");
            String currencyType = purchaseJson.optString("_currency_type");
            String payType = purchaseJson.optString("_pay_type");
            String productId = purchaseJson.optString("_product_id");
            String productName = purchaseJson.optString("_product_name");
            // optInt truncates a fractional JSON number, so "_product_num": 2.9 becomes 2.
            int productNum = purchaseJson.optInt("_product_num");
            int payStatus = purchaseJson.optInt("_pay_status");
            String failReason = purchaseJson.optString("_fail_reason");
            final JSONObject customProperties = purchaseJson.optJSONObject("_customProperties");

            // Ten positional arguments, six of them Strings; their order must match the
            // SEPurchaseEventModel constructor exactly.
            SEPurchaseEventModel sePurchaseEventModel = new SEPurchaseEventModel(
                    orderId,
                    payAmount,
                    currencyType,
                    payType,
                    productId,
                    productName,
                    productNum,
                    payStatus,
                    failReason,
                    customProperties
            );
            SolarEngineManager.getInstance().trackPurchase(sePurchaseEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppPurchaseTrack failed , see the details : "+e.toString());
        }
    }

    // custom event
    public static void sendCustomTrack(String eventName, String customJsonString){
        // Only the event name is required here. An empty or absent property string is allowed and
        // simply yields no properties.
        if(TextUtils.isEmpty(eventName)){
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CUSTOM_EVENT_NAME_IS_EMPTY);
            return;
        }
        try {
            // Stays null unless usable properties text is supplied, so the model may receive null
            // properties.
            JSONObject customJson = null;
            // An empty string and the literal text "null" are both treated as no properties.
            // Without the second test, "null" would reach the JSONObject constructor and throw,
            // which would drop the whole event. Example: ("level_up", "null") tracks level_up with
            // customJson left null.
            if(Objects.isNotEmpty(customJsonString)
                    && !customJsonString.equals("null")){
                customJson = new JSONObject(customJsonString);
            }

            // The middle argument is null here; sendCustomTrackWithPreEventData calls the same
            // constructor with a parsed object in that slot.
            SECustomEventModel seCustomEventModel = new SECustomEventModel(
                    eventName,
                    null,
                    customJson
            );
            // Goes through the generic track method rather than one of the typed tracking calls
            // the other senders use.
            SolarEngineManager.getInstance().track(seCustomEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendCustomTrack failed , see the details : "+e.toString());
        }
    }

    // timer event
    public static String createTimerEvent(String timerEventName, String timerJsonString){
        // Every failure path returns null, so callers must check for null before handing the
        // result to sendTimerTrack.
        if (TextUtils.isEmpty(timerEventName)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_TIMER_EVENT_NAME_IS_EMPTY);
            return null;
        }
        // Unlike the custom-event senders, timer data is mandatory here, and the text "null" gets
        // no special case; it fails in the JSONObject constructor below and the method returns
        // null.
        if (TextUtils.isEmpty(timerJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_TIMER_EVENT_DATA_IS_EMPTY);
            return null ;
        }

        try {
            // Builds an envelope holding the creation time, the name and the parsed data, which is
            // exactly the shape sendTimerTrack reads back.
            JSONObject newTrackJson = new JSONObject();

            // Taken when the envelope is created, not when it is sent; sendTimerTrack later stamps
            // this value onto the TrackEvent.
            long currentTime = System.currentTimeMillis();
            newTrackJson.put("trackTime",currentTime);
            newTrackJson.put("timerEventName",timerEventName);
            // Parsing the data here, instead of storing the raw string, validates it up front: bad
            // JSON fails now with a null return rather than later in sendTimerTrack.
            newTrackJson.put("timerEventData", new JSONObject(timerJsonString));

            // Example: createTimerEvent("boss", "{\"hp\":5}") called when currentTimeMillis is
            // 1000 returns an object with trackTime 1000, timerEventName "boss" and timerEventData
            // {"hp":5}.
            return newTrackJson.toString();
        } catch (Exception e) {
            Log.e(TAG, "createTimerEvent failed , see the details : "+e.toString());
            return null;
        }

    }
    /**
     * Expects a string produced by createTimerEvent. The time stored in it, not the moment this
     * method runs, becomes the event's track time.
     */
    public static void sendTimerTrack(String timerEventData){
        if (TextUtils.isEmpty(timerEventData)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_TIMER_EVENT_DATA_IS_EMPTY);
            return ;
        }
        try {
            JSONObject dataJson = new JSONObject(timerEventData);
            // optLong yields 0 if "trackTime" is missing, for example when some other JSON object
            // is passed in instead of a createTimerEvent result; that 0 is then set as the track
            // time.
            long trackTime = dataJson.optLong("trackTime");
            // An empty string if the envelope has no "timerEventName"; the event is still built
            // and sent under that empty name.
            String eventName = dataJson.optString("timerEventName");
            // Null when the envelope lacks a "timerEventData" object; the TrackEvent is still
            // built with null data.
            JSONObject data = dataJson.optJSONObject("timerEventData");

            // Built directly as a TrackEvent of the timer type, with the two middle arguments left
            // null, instead of through an SE model class.
            TrackEvent timerEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT,
                    eventName,
                    null,
                    null,
                    data);
            if (null == timerEvent){
                Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_TIMER_EVENT_CREATE_FAILED);
                return;
            }
            // Runs after construction and before trackTimerEvent, so the event carries the stored
            // creation time when it is handed over.
            timerEvent.setTrackTime(trackTime);
            SolarEngineManager.getInstance().trackTimerEvent(timerEvent);
        } catch (Exception exception) {
            Log.e(TAG, "sendTimerTrack failed , see the details : "+exception.toString());
        }
    }

    // app_register event
    public static void sendAppRegisterTrack(String registerJsonString) {
        // Guard for register data, with its own message.
        if (TextUtils.isEmpty(registerJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_REGISTER_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject registerJson = new JSONObject(registerJsonString);
            // Only "_reg_type", "_status" and "_customProperties" are read; any other keys in the
            // input are ignored.
            String regType = registerJson.optString("_reg_type");
            String status = registerJson.optString("_status");
            final JSONObject customProperties = registerJson.optJSONObject("_customProperties");

            SERegisterEventModel seRegisterEventModel = new SERegisterEventModel(
                    regType,
                    status,
                    customProperties
            );
            SolarEngineManager.getInstance().trackAppRegister(seRegisterEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppRegisterTrack failed , see the details : "+e.toString());
        }
    }

    // app_login event
    public static void sendAppLoginTrack(String loginJsonString) {
        // Guard for login data, with its own message.
        if (TextUtils.isEmpty(loginJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_LOGIN_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject loginJson = new JSONObject(loginJsonString);
            // Mirrors the register path key for key, except that the type comes from "_login_type"
            // and the result goes to trackAppLogin.
            String loginType = loginJson.optString("_login_type");
            String status = loginJson.optString("_status");
            final JSONObject customProperties = loginJson.optJSONObject("_customProperties");

            SELoginEventModel seLoginEventModel = new SELoginEventModel(
                    loginType,
                    status,
                    customProperties
            );
            SolarEngineManager.getInstance().trackAppLogin(seLoginEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppLoginTrack failed , see the details : "+e.toString());
        }
    }


    // app_order event
    public static void sendAppOrderTrack(String orderJsonString) {
        // Guard for order data, with its own message.
        if (TextUtils.isEmpty(orderJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_ORDER_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject orderJson = new JSONObject(orderJsonString);
            String orderId = orderJson.optString("_order_id");
            // A missing amount gives NaN. "_status" is read as a String here, unlike the integer
            // "_pay_status" in the purchase path.
            double payAmount = orderJson.optDouble("_pay_amount");
            String currencyType = orderJson.optString("_currency_type");
            String payType = orderJson.optString("_pay_type");
            String status = orderJson.optString("_status");
            final JSONObject customProperties = orderJson.optJSONObject("_customProperties");

            // Positional arguments; their order must match the SEOrderEventModel constructor.
            SEOrderEventModel seOrderEventModel = new SEOrderEventModel(
                    orderId,
                    payAmount,
                    currencyType,
                    payType,
                    status,
                    customProperties
            );
            SolarEngineManager.getInstance().trackOrder(seOrderEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppOrderTrack failed , see the details : "+e.toString());
        }
    }

    // app_click event
    public static void sendAppClickTrack(String clickJsonString){
        // Guard for click data, with its own message.
        if (TextUtils.isEmpty(clickJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CLICK_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject clickJson = new JSONObject(clickJsonString);
            String adPlatform = clickJson.optString("_ad_platform");
            String mediationPlatform = clickJson.optString("_mediation_platform");
            String adId = clickJson.optString("_ad_id");
            // Read after "_ad_id" but passed before it in the constructor call below.
            int adType = clickJson.optInt("_ad_type");
            final JSONObject customProperties = clickJson.optJSONObject("_customProperties");

            // Argument order differs from the read order: adType sits third and adId fourth. Match
            // the SEAdClickEventModel constructor's positions, not the reads above.
            SEAdClickEventModel seAdClickEventModel = new SEAdClickEventModel(
                    adPlatform,
                    mediationPlatform,
                    adType,
                    adId,
                    customProperties
            );
            SolarEngineManager.getInstance().trackAdClick(seAdClickEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppClickTrack failed , see the details : "+e.toString());
        }
    }


    // setPresetEvent
    public static void setPresetEvent(String eventName, String eventDataJSONString){
        // Only the data string is checked here; eventName goes into the switch below as given.
        if (TextUtils.isEmpty(eventDataJSONString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PRESET_EVENT_DATA_IS_EMPTY);
            return;
        }
        // Starts null and stays null for any name the switch does not list; that null is passed to
        // setPresetEventProperties as it is.
        PresetEventType type = null;
        // Maps four exact, case-sensitive names to PresetEventType constants; for example
        // "SEPresetEventTypeAppAll" selects PresetEventType.All.
        switch (eventName){
            case "SEPresetEventTypeAppInstall":
                type = PresetEventType.AppInstall;
                break;
            case "SEPresetEventTypeAppStart":
                type = PresetEventType.AppStart;
                break;
            case "SEPresetEventTypeAppEnd":
                type = PresetEventType.AppEnd;
                break;
            case "SEPresetEventTypeAppAll":
                type = PresetEventType.All;
                break;
        }
        // The literal text "null" sends the chosen type with a null object and skips parsing,
        // because new JSONObject("null") would throw.
        if(eventDataJSONString.equals("null")){
            SolarEngineManager.getInstance().setPresetEventProperties(type, null);
            return;
        }
        try {
            // A malformed string throws JSONException here, and the catch below logs it;
            // setPresetEventProperties is then never called.
            JSONObject presetJson = new JSONObject(eventDataJSONString);
            if(null == presetJson ){
                Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PRESET_EVENT_DATA_IS_EMPTY);
                return ;
            }
            // Reached only with a successfully parsed object, which is passed along with the
            // chosen type.
            SolarEngineManager.getInstance().setPresetEventProperties(type,presetJson);

        } catch (JSONException e) {
            // This method catches only JSONException, so parse failures are logged here while
            // other exceptions from the manager call are not caught.
            Log.e(TAG, "setPresetEvent failed , see the details : "+e.toString());
        }

    }

    // app_attr event
    public static void sendAppAttrTrack(String appAttrJsonString) {
        // Guard for attribution data, with its own message.
        if (TextUtils.isEmpty(appAttrJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_APP_ATTR_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            // Eleven String keys are read with optString, and each defaults to an empty string
            // when absent.
            JSONObject appAttrJson = new JSONObject(appAttrJsonString);
            String adNetwork = appAttrJson.optString("_adnetwork");
            String subChannel = appAttrJson.optString("_sub_channel");
            String adAccountId = appAttrJson.optString("_adaccount_id");
            String adAccountName = appAttrJson.optString("_adaccount_name");
            String adCampaignId = appAttrJson.optString("_adcampaign_id");
            String adCampaignName = appAttrJson.optString("_adcampaign_name");
            String adOfferId = appAttrJson.optString("_adoffer_id");
            String adOfferName = appAttrJson.optString("_adoffer_name");
            String adCreativeId = appAttrJson.optString("_adcreative_id");
            String adCreativeName = appAttrJson.optString("_adcreative_name");
            String attributionPlatform = appAttrJson.optString("_attribution_platform");
            final JSONObject customProperties = appAttrJson.optJSONObject("_customProperties");

            // Twelve positional arguments, eleven of them Strings; their order must match the
            // SEAttrEventModel constructor.
            SEAttrEventModel seAttrEventModel = new SEAttrEventModel(
                    adNetwork,
                    subChannel,
                    adAccountId,
                    adAccountName,
                    adCampaignId,
                    adCampaignName,
                    adOfferId,
                    adOfferName,
                    adCreativeId,
                    adCreativeName,
                    attributionPlatform,
                    customProperties
            );
            SolarEngineManager.getInstance().trackAttr(seAttrEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendAppAttrTrack failed , see the details : "+e.toString());
        }
    }

    // first event
    public static void sendFirstEventTrack(String seFirstEventData){
        // Guard for first-event data, with its own message.
        if (TextUtils.isEmpty(seFirstEventData)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_FIRST_EVENT_DATA_IS_EMPTY);
            return;
        }
        try {
            JSONObject firstEventJson = new JSONObject(seFirstEventData);
            // Input without "_event_type" is parsed and then ignored with no message: no model is
            // built, nothing is tracked and nothing is logged.
            if(firstEventJson.has("_event_type")){
                String eventType = firstEventJson.optString("_event_type");
                // Shared by every branch below. It is an empty string when absent, and each branch
                // then skips setCheckId.
                String checkId = firstEventJson.optString("_first_event_check_id");
                // Also shared by every branch; each branch skips setCustomProperties when this is
                // null.
                final JSONObject customProperties = firstEventJson.optJSONObject("_customProperties");
                // Dispatches on the exact, case-sensitive type string, and a value that matches no
                // case falls through without tracking or logging. Each case builds a fresh model
                // with its no-argument constructor, fills it through setters and calls
                // trackFirstEvent once.
                switch (eventType){

                    case "_appOrder":

                        // The _appOrder branch reads the same keys as sendAppOrderTrack but fills
                        // the model through setters instead of a constructor.
                        SEAppOrderFirstEventModel seAppOrderFirstEventModel = new SEAppOrderFirstEventModel();
                        String orderId = firstEventJson.optString("_order_id");
                        seAppOrderFirstEventModel.setOrderId(orderId);

                        // As in the order path, a missing "_pay_amount" gives NaN.
                        double payAmount = firstEventJson.optDouble("_pay_amount");
                        seAppOrderFirstEventModel.setPayAmount(payAmount);

                        String currencyType = firstEventJson.optString("_currency_type");
                        seAppOrderFirstEventModel.setCurrencyType(currencyType);

                        String payType = firstEventJson.optString("_pay_type");
                        seAppOrderFirstEventModel.setPayType(payType);

                        String status = firstEventJson.optString("_status");
                        seAppOrderFirstEventModel.setStatus(status);

                        // Keeps an empty string from being set as the check id. Example: with
                        // "_first_event_check_id" absent, checkId is "" and setCheckId is never
                        // called on this model.
                        if(Objects.isNotEmpty(checkId)){
                            seAppOrderFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppOrderFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppOrderFirstEventModel);

                        break;

                    case "_appPur":

                        // The _appPur branch reads the same keys as sendAppPurchaseTrack, with NaN
                        // for a missing amount and 0 for a missing count or status.
                        SEAppPurFirstEventModel seAppPurFirstEventModel = new SEAppPurFirstEventModel();
                        String appPurOrderId = firstEventJson.optString("_order_id");
                        seAppPurFirstEventModel.setOrderId(appPurOrderId);

                        double appPurPayAmount = firstEventJson.optDouble("_pay_amount");
                        seAppPurFirstEventModel.setPayAmount(appPurPayAmount);

                        String appPurCurrencyType = firstEventJson.optString("_currency_type");
                        seAppPurFirstEventModel.setCurrencyType(appPurCurrencyType);

                        String appPurPayType = firstEventJson.optString("_pay_type");
                        seAppPurFirstEventModel.setPayType(appPurPayType);

                        String productId = firstEventJson.optString("_product_id");
                        seAppPurFirstEventModel.setProductId(productId);

                        String productName = firstEventJson.optString("_product_name");
                        seAppPurFirstEventModel.setProductName(productName);

                        int productNum = firstEventJson.optInt("_product_num");
                        seAppPurFirstEventModel.setProductNum(productNum);

                        int payStatus = firstEventJson.optInt("_pay_status");
                        seAppPurFirstEventModel.setPayStatus(payStatus);

                        String failReason = firstEventJson.optString("_fail_reason");
                        seAppPurFirstEventModel.setFailReason(failReason);

                        if(Objects.isNotEmpty(checkId)){
                            seAppPurFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppPurFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppPurFirstEventModel);
                        break;

                    case "_appImp":

                        // The _appImp branch reads the impression keys used by sendAppImpTrack.
                        SEAppImpFirstEventModel seAppImpFirstEventModel = new SEAppImpFirstEventModel();
                        String adNetworkPlatform = firstEventJson.optString("_ad_platform");
                        seAppImpFirstEventModel.setAdNetworkPlatform(adNetworkPlatform);

                        String mediationPlatform = firstEventJson.optString("_mediation_platform");
                        seAppImpFirstEventModel.setMediationPlatform(mediationPlatform);

                        int adType = firstEventJson.optInt("_ad_type");
                        seAppImpFirstEventModel.setAdType(adType);

                        String adNetworkAppID = firstEventJson.optString("_ad_appid");
                        seAppImpFirstEventModel.setAdNetworkAppID(adNetworkAppID);

                        String adNetworkADID = firstEventJson.optString("_ad_id");
                        seAppImpFirstEventModel.setAdNetworkADID(adNetworkADID);

                        double ecpm = firstEventJson.optDouble("_ad_ecpm");
                        seAppImpFirstEventModel.setEcpm(ecpm);

                        String appImpCurrencyType = firstEventJson.optString("_currency_type");
                        seAppImpFirstEventModel.setCurrencyType(appImpCurrencyType);

                        // optBoolean gives false when "_is_rendered" is absent.
                        boolean isRenderSuccess = firstEventJson.optBoolean("_is_rendered");
                        seAppImpFirstEventModel.setRenderSuccess(isRenderSuccess);

                        if(Objects.isNotEmpty(checkId)){
                            seAppImpFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppImpFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppImpFirstEventModel);
                        break;

                    case "_appClick":

                        // The _appClick branch reads the four click keys used by
                        // sendAppClickTrack.
                        SEAdClickFirstEventModel seAdClickFirstEventModel = new SEAdClickFirstEventModel();
                        String adPlatform = firstEventJson.optString("_ad_platform");
                        seAdClickFirstEventModel.setAdPlatform(adPlatform);

                        String appClickMediationPlatform = firstEventJson.optString("_mediation_platform");
                        seAdClickFirstEventModel.setMediationPlatform(appClickMediationPlatform);

                        String adId = firstEventJson.optString("_ad_id");
                        // In the click model, the "_ad_id" value is stored through
                        // setAdNetworkADID.
                        seAdClickFirstEventModel.setAdNetworkADID(adId);

                        int appClickAdType = firstEventJson.optInt("_ad_type");
                        seAdClickFirstEventModel.setAdType(appClickAdType);

                        if(Objects.isNotEmpty(checkId)){
                            seAdClickFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAdClickFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAdClickFirstEventModel);
                        break;

                    case "_appReg":

                        // The _appReg branch reads the same two keys as sendAppRegisterTrack.
                        SEAppRegisterFirstEventModel seAppRegisterFirstEventModel = new SEAppRegisterFirstEventModel();
                        String regType = firstEventJson.optString("_reg_type");
                        seAppRegisterFirstEventModel.setRegType(regType);

                        String appRegStatus = firstEventJson.optString("_status");
                        seAppRegisterFirstEventModel.setStatus(appRegStatus);

                        if(Objects.isNotEmpty(checkId)){
                            seAppRegisterFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppRegisterFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppRegisterFirstEventModel);
                        break;

                    case "_appLogin":

                        // The _appLogin branch reads the same two keys as sendAppLoginTrack.
                        SEAppLoginFirstEventModel seAppLoginFirstEventModel = new SEAppLoginFirstEventModel();
                        String loginType = firstEventJson.optString("_login_type");
                        seAppLoginFirstEventModel.setLoginType(loginType);

                        String appLoginStatus = firstEventJson.optString("_status");
                        seAppLoginFirstEventModel.setStatus(appLoginStatus);

                        if(Objects.isNotEmpty(checkId)){
                            seAppLoginFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppLoginFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppLoginFirstEventModel);
                        break;

                    case "_appAttr":

                        // The _appAttr branch copies all eleven attribution keys, each defaulting
                        // to an empty string.
                        SEAppAttrFirstEventModel seAppAttrFirstEventModel = new SEAppAttrFirstEventModel();
                        String adNetwork = firstEventJson.optString("_adnetwork");
                        seAppAttrFirstEventModel.setAdNetwork(adNetwork);

                        String subChannel = firstEventJson.optString("_sub_channel");
                        seAppAttrFirstEventModel.setSubChannel(subChannel);

                        String adAccountId = firstEventJson.optString("_adaccount_id");
                        seAppAttrFirstEventModel.setAdAccountId(adAccountId);

                        String adAccountName = firstEventJson.optString("_adaccount_name");
                        seAppAttrFirstEventModel.setAdAccountName(adAccountName);

                        String adCampaignId = firstEventJson.optString("_adcampaign_id");
                        seAppAttrFirstEventModel.setAdCampaignId(adCampaignId);

                        String adCampaignName = firstEventJson.optString("_adcampaign_name");
                        seAppAttrFirstEventModel.setAdCampaignName(adCampaignName);

                        String adOfferId = firstEventJson.optString("_adoffer_id");
                        seAppAttrFirstEventModel.setAdOfferId(adOfferId);

                        String adOfferName = firstEventJson.optString("_adoffer_name");
                        seAppAttrFirstEventModel.setAdOfferName(adOfferName);

                        String adCreativeId = firstEventJson.optString("_adcreative_id");
                        seAppAttrFirstEventModel.setAdCreativeId(adCreativeId);

                        String adCreativeName = firstEventJson.optString("_adcreative_name");
                        seAppAttrFirstEventModel.setAdCreativeName(adCreativeName);

                        String attributionPlatform = firstEventJson.optString("_attribution_platform");
                        seAppAttrFirstEventModel.setAttributionPlatform(attributionPlatform);

                        if(Objects.isNotEmpty(checkId)){
                            seAppAttrFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seAppAttrFirstEventModel.setCustomProperties(customProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seAppAttrFirstEventModel);
                        break;

                    case "_custom_event":
                        // The _custom_event branch is the only one that reads an event name and
                        // pre-event data.
                        SECustomFirstEventModel seCustomFirstEventModel = new SECustomFirstEventModel();
                        // Empty when "_custom_event_name" is absent, and it is set below with no
                        // emptiness check, unlike checkId.
                        String eventName = firstEventJson.optString("_custom_event_name");
                        // Null when absent or not an object, in which case setPreEventData is
                        // skipped.
                        final JSONObject preProperties = firstEventJson.optJSONObject("_pre_properties");

                        seCustomFirstEventModel.setEventName(eventName);
                        if(Objects.isNotEmpty(checkId)){
                            seCustomFirstEventModel.setCheckId(checkId);
                        }
                        if(Objects.isNotNull(customProperties)){
                            seCustomFirstEventModel.setCustomProperties(customProperties);
                        }
                        if(Objects.isNotNull(preProperties)){
                            seCustomFirstEventModel.setPreEventData(preProperties);
                        }
                        SolarEngineManager.getInstance().trackFirstEvent(seCustomFirstEventModel);
                        break;
                }

            }
        } catch (Exception e) {
            // Covers parse failures and exceptions thrown from any trackFirstEvent call; in either
            // case the event is dropped after this log line.
            Log.e(TAG, "sendFirstEventTrack failed , see the details : "+e);
        }
    }

    // custom event with preEventData
    public static void sendCustomTrackWithPreEventData(String eventName, String customJsonString, String preEventData) {
        // Same name guard as sendCustomTrack; the two optional strings are each handled on their
        // own below.
        if(TextUtils.isEmpty(eventName)){
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CUSTOM_EVENT_NAME_IS_EMPTY);
            return;
        }
        try {
            JSONObject customJson = null;
            // Properties follow the same empty-or-"null" rule as sendCustomTrack.
            if(Objects.isNotEmpty(customJsonString)
                    && !customJsonString.equals("null")){
                customJson = new JSONObject(customJsonString);
            }
            JSONObject preJson = null;
            // Pre-event data gets its own check, so any mix of present and absent is allowed.
            // Example: ("e", "null", "{\"a\":1}") tracks e with null properties and preJson
            // {"a":1}.
            if(Objects.isNotEmpty(preEventData)
                    && !preEventData.equals("null")){
                preJson = new JSONObject(preEventData);
            }

            // preJson fills the middle slot that sendCustomTrack leaves null. If either string is
            // malformed JSON, this line is never reached and the event is dropped.
            SECustomEventModel seCustomEventModel = new SECustomEventModel(
                    eventName,
                    preJson,
                    customJson
            );
            SolarEngineManager.getInstance().track(seCustomEventModel);
        } catch (Exception e) {
            Log.e(TAG, "sendCustomTrackWithPreEventData failed , see the details : "+e.toString());
        }
    }

    // timer event finish, duration is calculated by the engine
    public static void sendTimerFinishTrack(String eventName, String customJsonString) {
        // Reuses the custom-event name message when the timer name is empty.
        if (TextUtils.isEmpty(eventName)){
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CUSTOM_EVENT_NAME_IS_EMPTY);
            return;
        }
        try {
            JSONObject dataJson = null;
            // Same empty-or-"null" rule as the custom senders, so a name alone is enough to finish
            // the event.
            if(Objects.isNotEmpty(customJsonString)
                    && !customJsonString.equals("null")){
                dataJson = new JSONObject(customJsonString);
            }
            // Passes only the name and the optional properties. Unlike sendTimerTrack, no stored
            // start time travels with this call.
            SolarEngineManager.getInstance().eventFinish(eventName,dataJson);

        } catch (Exception exception) {
            // Covers parse failures and exceptions from eventFinish; the caller gets no signal
            // beyond this log line.
            Log.e(TAG, "sendTimerFinishTrack failed , see the details : "+exception.toString());
        }

    }
}

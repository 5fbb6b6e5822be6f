/*
 * Null and empty checks in the manner of java.util.Objects, plus builders that turn SDK
 * preset-event arguments into JSONObjects with the underscore-prefixed keys used for reporting.
 * Each builder starts an object, puts its fields, and returns null in place of a partly filled
 * object if org.json throws JSONException. With org.json, a null String argument removes its key
 * rather than storing JSON null. A non-finite double makes put throw, so that builder returns
 * null. setCustomProperties merges caller-supplied attributes into an already built object.
 */
package com.reyun.solar.engine.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.R;
import com.reyun.solar.engine.autotrack.AutoTrackInfoManager;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.utils.store.Util;
import com.reyun.solar.engine.utils.store.ViewUtil;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Java.util.Objects提供的方法
 */
public final class Objects {

    /**
     * Returns true if the argument is null and false otherwise.
     */
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        // Delegates to isNull, so both checks always agree.
        return !isNull(o);
    }

    public static boolean isEmpty(String str) {
        // TextUtils.isEmpty counts both null and a zero-length string as empty, so whitespace-only
        // text is not empty.
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Generates a hash code for a sequence of input values. The hash
     * code is generated as if all the input values were placed into an
     * array, and that array were passed to {@link Arrays#hashCode(Object[])}.
     * This method is useful for implementing
     * {@link Object#hashCode()} on objects containing multiple fields.
     */
    public static int hash(Object... values) {
        // Wraps the arguments in an array. For example, hash("a") is 31 * 1 + 97 = 128, and hash()
        // with no arguments gives 1.
        return Arrays.hashCode(values);
    }


    /**
     * 构造广告的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationImpression(String adPlatform, String mediationPlatform, int adType, String adAppId, String adId,
                                                         double ecpm, String currencyType, boolean isRendered) {
        // Example: passing NaN for ecpm makes put throw JSONException, so the caller gets null
        // rather than an object without _ad_ecpm.
        JSONObject impressionRawData = new JSONObject();
        try {
            // A null adPlatform, or any other null String argument, leaves its key absent rather
            // than mapped to null.
            impressionRawData.put("_ad_platform", adPlatform);
            impressionRawData.put("_mediation_platform", mediationPlatform);
            impressionRawData.put("_ad_appid", adAppId);
            impressionRawData.put("_ad_id", adId);
            impressionRawData.put("_ad_type", adType);
            impressionRawData.put("_ad_ecpm", ecpm);
            impressionRawData.put("_currency_type", currencyType);
            impressionRawData.put("_is_rendered", isRendered);
        } catch (JSONException e) {
            // Returns null instead of a partly filled object, so callers must check for null.
            impressionRawData = null;
        }
        return impressionRawData;
    }

    /**
     * 构造充值的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationPurchase(String orderId, double payAmount, String currencyType,
                                                       String payType, String productId, String productName,
                                                       int productNum, int payStatus, String failReason) {
        JSONObject purchaseRawData = new JSONObject();
        try {
            purchaseRawData.put("_order_id", orderId);
            purchaseRawData.put("_pay_amount", payAmount);
            // currencyType goes under the same _currency_type key used by the impression builder.
            purchaseRawData.put("_currency_type", currencyType);
            purchaseRawData.put("_pay_type", payType);
            purchaseRawData.put("_product_id", productId);
            purchaseRawData.put("_product_name", productName);
            purchaseRawData.put("_product_num", productNum);
            // payStatus and productNum are always written because primitives cannot be null. Only
            // failReason and the other Strings may be left out.
            purchaseRawData.put("_pay_status", payStatus);
            purchaseRawData.put("_fail_reason", failReason);
        } catch (JSONException e) {
            purchaseRawData = null;
        }
        return purchaseRawData;
    }

    /**
     * 构造注册的预设属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationRegister(String regType, String status) {
        JSONObject registerRawData = new JSONObject();
        try {
            registerRawData.put("_reg_type", regType);
            // register and login builders share the _status key, told apart only by _reg_type
            // versus _login_type.
            registerRawData.put("_status", status);
        } catch (JSONException e) {
            registerRawData = null;
        }
        return registerRawData;
    }

    /**
     * 用户登录的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationLogin(String loginType, String status) {
        JSONObject loginRawData = new JSONObject();
        try {
            loginRawData.put("_login_type", loginType);
            loginRawData.put("_status", status);
        } catch (JSONException e) {
            loginRawData = null;
        }
        return loginRawData;
    }

    /**
     * 下单的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationOrder(String orderId, double payAmount, String currencyType,
                                                    String payType, String status) {
        JSONObject orderRawData = new JSONObject();
        try {
            // Uses the same _order_id, _pay_amount and _pay_type keys as the purchase builder, so
            // the two events line up on those fields.
            orderRawData.put("_order_id", orderId);
            orderRawData.put("_pay_amount", payAmount);
            orderRawData.put("_currency_type", currencyType);
            orderRawData.put("_pay_type", payType);
            orderRawData.put("_status", status);
        } catch (JSONException e) {
            orderRawData = null;
        }
        return orderRawData;
    }

    /**
     * 构造广告点击的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationAdClick(String adPlatform, String mediationPlatform, int adType, String adId) {
        JSONObject adClickRawData = new JSONObject();
        try {
            adClickRawData.put("_ad_platform", adPlatform);
            adClickRawData.put("_mediation_platform", mediationPlatform);
            adClickRawData.put("_ad_id", adId);
            // A subset of the impression keys, without app id, ecpm, currency or render flag.
            adClickRawData.put("_ad_type", adType);
        } catch (JSONException e) {
            adClickRawData = null;
        }
        return adClickRawData;
    }

    /**
     * 构造归因的上报属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationAttr(String adnetwork, String subChannel, String adaccountId, String adaccountName, String adcampaignId, String adcampaignName, String adofferId, String adofferName, String adcreativeId, String adcreativeName, String attributionPlatform) {
        JSONObject jsonObject = new JSONObject();
        try {
            // _is_attr is always true, so every object from this builder carries it, even when all
            // other arguments are null.
            jsonObject.put("_is_attr", true);
            jsonObject.put("_adnetwork", adnetwork);
            jsonObject.put("_sub_channel", subChannel);
            jsonObject.put("_adaccount_id", adaccountId);
            jsonObject.put("_adaccount_name", adaccountName);
            jsonObject.put("_adcampaign_id", adcampaignId);
            jsonObject.put("_adcampaign_name", adcampaignName);
            jsonObject.put("_adoffer_id", adofferId);
            jsonObject.put("_adoffer_name", adofferName);
            jsonObject.put("_adcreative_id", adcreativeId);
            jsonObject.put("_adcreative_name", adcreativeName);
            jsonObject.put("_attribution_platform", attributionPlatform);
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 构造App浏览页面的预设事件属性
     *
     * @param activity activity页面对象
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationAppViewScreen(Activity activity) {
        JSONObject applicationViewRawData = new JSONObject();
        try {
            // A null activity yields an empty JSONObject, not null, so callers can tell "no page"
            // from a JSON error.
            if (Objects.isNotNull(activity)) {
                String activityTitle = Util.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    applicationViewRawData.put("_page_title", activityTitle);
                }

                // getCanonicalName returns null for anonymous and local classes, in which case
                // _page_name is left out.
                String canonicalName = activity.getClass().getCanonicalName();
                if (!TextUtils.isEmpty(canonicalName)) {
                    applicationViewRawData.put("_page_name", canonicalName);
                }

                // The referrer values come from AutoTrackInfoManager's shared state, so they
                // describe the previous page only if that manager is updated after this object is
                // built.
                String lastTitle = AutoTrackInfoManager.getInstance().getLastTitle();
                if (!TextUtils.isEmpty(lastTitle)) {
                    applicationViewRawData.put("_referrer_title", lastTitle);
                }
                String lastUrl = AutoTrackInfoManager.getInstance().getLastUrl();
                if (!TextUtils.isEmpty(lastUrl)) {
                    applicationViewRawData.put("_referrer_name", lastUrl);
                }
            }
        } catch (JSONException e) {
            applicationViewRawData = null;
        }
        return applicationViewRawData;
    }

    /**
     * 构造view控件的预设事件属性
     *
     * @param view View对象
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationApplicationClick(View view) {
        JSONObject applicationClick = new JSONObject();
        try {
            if (Objects.isNotNull(view)) {
                String viewId;
                // A value set under solar_engine_tag_view_id takes priority over the
                // resource-derived id.
                String tagViewId = (String) view.getTag(R.id.solar_engine_tag_view_id);
                if (Objects.isNotEmpty(tagViewId)) {
                    applicationClick.put("_element_id", tagViewId);
                } else {
                    // 获取控件ID失败时忽略，继续采集其他属性
                    try {
                        viewId = ViewUtil.getViewId(view);
                        if (!TextUtils.isEmpty(viewId)) {
                            applicationClick.put("_element_id", viewId);
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Content and type are added independently, so a click object may have either,
                // both or neither.
                Pair<String, String> viewContentAndType = ViewUtil.getViewContentAndType(view);
                if (!TextUtils.isEmpty(viewContentAndType.first)) {
                    applicationClick.put("_element_content", viewContentAndType.first);
                }
                if (!TextUtils.isEmpty(viewContentAndType.second)) {
                    applicationClick.put("_element_type", viewContentAndType.second);
                }
            }
        } catch (JSONException e) {
            applicationClick = null;
        }
        return applicationClick;
    }

    /**
     * 构造A/B test的预设事件属性
     *
     * @return 返回生成的JSONObject对象
     */
    public static JSONObject createApplicationABtestShunt(String experimentId, String experimentGroupId, int experimentStatus) {
        JSONObject abTestRawData = new JSONObject();
        try {
            abTestRawData.put("_experiment_id", experimentId);
            abTestRawData.put("_experiment_group_id", experimentGroupId);
            // experimentStatus is a primitive, so _experiment_status is always present.
            abTestRawData.put("_experiment_status", experimentStatus);
        } catch (JSONException e) {
            abTestRawData = null;
        }
        return abTestRawData;
    }

    /**
     * 把自定义属性整理到事件属性中
     *
     * @param rawData      事件属性
     * @param customAttrs  自定义属性
     */
    public static void setCustomProperties(final JSONObject rawData, JSONObject customAttrs) {
        // Keys from customAttrs overwrite preset keys of the same name in rawData. A null
        // customAttrs does nothing, but rawData must be non-null when customAttrs has keys. A
        // JSONException stops the merge partway and is only logged, leaving rawData partly
        // updated.
        try {
            if (Objects.isNotNull(customAttrs)) {
                Iterator<String> keys = customAttrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    rawData.put(key, customAttrs.get(key));
                }
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 构建深度链接数据
     *
     * @param deeplinkInfo deeplink数据
     * @param originalUrl  原始参数
     * @param from         来源（_se_from）
     * @return 返回生成的JSONObject对象，deeplinkInfo为空时返回null
     */
    public static JSONObject createDeeplink(DeeplinkInfo deeplinkInfo, String originalUrl, String from) {
        // Unlike the other builders, a missing input returns null at once rather than an empty
        // object.
        if (isNull(deeplinkInfo)) {
            return null;
        }
        JSONObject deeplinkRawData = new JSONObject();
        try {
            deeplinkRawData.put("_sedp_link", deeplinkInfo.sedpLink);
            deeplinkRawData.put("_turl_id", deeplinkInfo.turlId);
            // A null originalUrl or from leaves the matching key out of the result.
            deeplinkRawData.put("_deeplink_url", originalUrl);
            deeplinkRawData.put("_se_from", from);
        } catch (JSONException e) {
            deeplinkRawData = null;
        }
        return deeplinkRawData;
    }
}

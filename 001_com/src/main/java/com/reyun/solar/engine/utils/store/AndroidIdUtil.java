/*
 * Returns the device's ANDROID_ID, cached in the static androidID after the first good read. It
 * returns empty when a privacy flag forbids the id or the value is on a list of invalid ids.
 */
package com.reyun.solar.engine.utils.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AndroidIdUtil {
    /**
     * Ids treated as meaningless; the read value is lowercased before the lookup, so differences
     * in letter case still match.
     */
    public static final List<String> mInvalidAndroidId = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
    }};

    public static String androidID;

    /**
     * get android_id, empty when not allowed or invalid
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // The cache is cleared here, so while any flag is on, every caller gets an empty string.
        if (Global.getInstance().getConfig().isGDPRArea() || Objects.isNull(context) || Global.getInstance().getConfig().isCoppaEnabled() || Global.getInstance().getConfig().isKidsAppEnabled()) {
            androidID = "";
            return androidID;
        }

        try {
            // Only an empty cache triggers a read, and a missing or invalid id leaves it empty, so
            // the next call reads Settings again.
            if (TextUtils.isEmpty(androidID)) {
                androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (Objects.isEmpty(androidID)) {
                    androidID = "";
                }
                if (mInvalidAndroidId.contains(androidID.toLowerCase(Locale.getDefault()))) {
                    androidID = "";
                }

                return androidID;

            }

        } catch (Exception e) {
            // Any failure during the read blanks the cache.
            androidID = "";
        }

        return androidID;
    }
}

/*
 * Stand-in for the maker's Meta install-referrer plug-in (not served by any registry). It reads
 * the install referrer that the Facebook and Instagram apps publish for an app id through their
 * content providers, and reports the first row found, or a failure when no app answers.
 */
package com.reyun.plugin.meta;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

public class MetaInstallReferrerManager {
    private static final MetaInstallReferrerManager INSTANCE = new MetaInstallReferrerManager();
    private static final String[] PROVIDERS = {
            "com.facebook.katana.provider.InstallReferrerProvider",
            "com.instagram.contentprovider.InstallReferrerProvider",
            "com.facebook.lite.provider.InstallReferrerProvider"};
    private static final String[] COLUMNS = {"install_referrer", "is_ct", "actual_timestamp"};

    public static MetaInstallReferrerManager getInstance() {
        return INSTANCE;
    }

    public void getMetaInstallReferrer(Context context, String fbAppId, OnGetMetaInstallReferrerListener listener) {
        for (String provider : PROVIDERS) {
            Uri uri = Uri.parse("content://" + provider + "/" + fbAppId);
            try (Cursor cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    JSONObject referrer = new JSONObject();
                    referrer.put("install_referrer", cursor.getString(0));
                    referrer.put("is_ct", cursor.getInt(1));
                    referrer.put("actual_timestamp", cursor.getLong(2));
                    referrer.put("source", provider);
                    listener.onGetMetaInstallReferrerSuccesses(referrer);
                    return;
                }
            } catch (Exception e) {
                // this app is not installed or refused the query: try the next one
            }
        }
        listener.onGetMetaInstallReferrerFailed("no meta install referrer for app id " + fbAppId);
    }
}

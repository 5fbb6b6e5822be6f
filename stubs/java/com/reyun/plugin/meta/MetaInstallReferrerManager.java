/*
 * Stand-in for the maker's Meta install-referrer plug-in (not served by any registry).
 */
package com.reyun.plugin.meta;

import android.content.Context;

public class MetaInstallReferrerManager {
    private static final MetaInstallReferrerManager INSTANCE = new MetaInstallReferrerManager();

    public static MetaInstallReferrerManager getInstance() {
        return INSTANCE;
    }

    public void getMetaInstallReferrer(Context context, String fbAppId, OnGetMetaInstallReferrerListener listener) {
    }
}

/*
 * Stand-in for the maker's Meta install-referrer plug-in (not served by any registry): the
 * listener that GetInstallReferrerClient implements.
 */
package com.reyun.plugin.meta;

import org.json.JSONObject;

public interface OnGetMetaInstallReferrerListener {
    void onGetMetaInstallReferrerSuccesses(JSONObject jsonObject);

    void onGetMetaInstallReferrerFailed(String errorMsg);
}

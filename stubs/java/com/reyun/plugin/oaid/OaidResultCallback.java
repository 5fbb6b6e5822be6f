/*
 * Stand-in for the maker's OAID plug-in (not served by any registry): the answer to one
 * GetOaidManager.doGetOaid request.
 */
package com.reyun.plugin.oaid;

public interface OaidResultCallback {
    void doGetSuccess(OaidInfo info);

    void doGetFailed(String reason);
}

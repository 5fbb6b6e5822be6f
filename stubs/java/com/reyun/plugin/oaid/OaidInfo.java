/*
 * Stand-in for the maker's OAID plug-in (not served by any registry): the OAID that a successful
 * GetOaidManager.doGetOaid hands over.
 */
package com.reyun.plugin.oaid;

public class OaidInfo {
    private final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}

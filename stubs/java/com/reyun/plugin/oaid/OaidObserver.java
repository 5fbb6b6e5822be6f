/*
 * Stand-in for the maker's OAID plug-in (not served by any registry): told of each OAID that the
 * game sets.
 */
package com.reyun.plugin.oaid;

public interface OaidObserver {
    void onOaidChanged(String oaid);
}

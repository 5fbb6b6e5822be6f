package com.reyun.solar.engine;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Sends the stored events as soon as a network becomes available.
 */
public class SENetworkChangeListener extends ConnectivityManager.NetworkCallback {

    public SENetworkChangeListener() {
    }

    @Override
    public void onAvailable(Network network) {
        SolarEngineManager.getInstance().reportEventImmediately();
    }
}

/*
 * Connectivity queries: whether any, fast, Wi-Fi or mobile connection is up for a Context, plus
 * the connection type.
 */
package com.garmevel.gbcloset.common.network;

import android.content.Context;

public interface IConnectivityInfo {
    boolean isConnected(Context context);

    boolean isConnectedFast(Context context);

    boolean isConnectedWifi(Context context);

    boolean isConnectedMobile(Context context);

    String getConnectionType();
}

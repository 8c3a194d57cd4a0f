/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. It uses
 * the Context passed to each call, or the application context kept at construction when that
 * argument is null. Every check queries afresh through getNetworkInfo, which also records the type
 * name of that network. So getConnectionType reports whatever the most recent check saw, and it is
 * "NONE" before any check.
 */
package com.garmevel.gbcloset.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the device's active network from ConnectivityManager.
 */
public class ConnectivityInfo implements IConnectivityInfo {

    /**
     * Holds the application context, or null when the object is built without one; every check
     * then needs its own Context or it reports not connected.
     */
    private Context mContext;

    /**
     * The type of the network seen by the last check, e.g. "WIFI" or "MOBILE"; "NONE" when
     * nothing was connected.
     */
    private String mConnectionType = "NONE";

    public ConnectivityInfo() {
    }

    public ConnectivityInfo(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    private NetworkInfo getNetworkInfo(Context context) {
        Context ctx = context != null ? context : mContext;
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected is recorded as "NONE", the same as no network
        // at all.
        mConnectionType = (info != null && info.isConnected()) ? info.getTypeName() : "NONE";
        return info;
    }

    @Override
    public boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    @Override
    public boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Example: a connected mobile network with subtype EDGE gives false, while one with
        // subtype LTE falls to the default and gives true.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    @Override
    public boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public String getConnectionType() {
        return mConnectionType;
    }

    /**
     * Wifi and ethernet count as fast; on mobile, 2G types (GPRS, EDGE, CDMA, 1xRTT, IDEN) are slow.
     */
    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        // Any other type, such as Bluetooth or VPN, counts as slow.
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}

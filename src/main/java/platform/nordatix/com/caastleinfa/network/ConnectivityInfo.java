/*
 * Answers yes/no connectivity checks from the system ConnectivityManager's active network and
 * remembers the type name seen by the latest check. Each check method queries the active network
 * afresh, and that query also updates the remembered type. So getConnectionType reflects whichever
 * check ran last.
 */
package platform.nordatix.com.caastleinfa.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import platform.caastle.com.caastleinfa.network.IConnectivityInfo;

/**
 * Answers connectivity questions from the system ConnectivityManager.
 */
public class ConnectivityInfo implements IConnectivityInfo {

    /**
     * "NONE" until a check runs with a context.
     */
    private String connectionType = "NONE";

    private NetworkInfo getNetworkInfo(Context context) {
        // A null context returns before connectionType is touched, so the previous value stays.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connectionType = info == null ? "NONE" : info.getTypeName();
        return info;
    }

    @Override
    public boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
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

    /**
     * Wi-Fi, Ethernet and 3G-or-better mobile networks count as fast.
     */
    @Override
    public boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any type other than mobile counts as fast, not only Wi-Fi and Ethernet.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            // Subtypes not listed above, an unknown one included, count as fast; for example, an
            // LTE connection returns true and a GPRS one false.
            default:
                return true;
        }
    }

    /**
     * The type name of the network seen by the last check ("WIFI", "MOBILE", ...), or "NONE".
     */
    @Override
    public String getConnectionType() {
        return connectionType;
    }
}

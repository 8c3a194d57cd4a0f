/*
 * Abstracts checks of whether the device is online and over which kind of network, for
 * NetworkService to supply.
 */
package platform.caastle.com.caastleinfa.network;

import android.content.Context;

public interface IConnectivityInfo {
    public boolean isConnected(Context context);

    public boolean isConnectedWifi(Context context);

    public boolean isConnectedMobile(Context context);

    public boolean isConnectedFast(Context context);

    public String getConnectionType();
}

/*
 * Reports whether the device has a connected active network, asking ConnectivityManager through
 * the given Context on each isConnected call.
 */
package dev.infotech.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

    private Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, read as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}

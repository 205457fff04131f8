/*
 * Receives connectivity broadcasts and republishes the current state on the default EventBus as
 * two flags, connected and on Wi-Fi. Both flags are computed the same way as AppUtils.isConnected
 * and isWiFiConnection.
 */
package com.selvevik.lite.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvevik.lite.app.sockets.busEvents.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a NetworkStateEvent on every connectivity change.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // The Wi-Fi flag is evaluated only when connected is true, which also keeps a null
        // networkInfo from being dereferenced.
        EventBus.getDefault().post(new NetworkStateEvent(connected,
                connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
    }
}

package com.jaltetix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;

/**
 * Network state from the device's connectivity service.
 */
public class NetworkUtils {

    private static ConnectivityManager sConnectivityManager;

    /**
     * Must run once at start, before isConnected. From then on every connectivity change posts a
     * NetworkStateEvent on the bus (the sticky broadcast also posts the current state at once).
     */
    public static void init(Context context) {
        sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                RxBus.getDefault().post(new RxEventsBox.NetworkStateEvent(isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = sConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

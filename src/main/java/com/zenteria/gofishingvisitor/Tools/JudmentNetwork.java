/*
 * Reports whether the system has an active network that is currently connected, asking
 * ConnectivityManager.
 */
package com.zenteria.gofishingvisitor.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 判断网络是否可用 */
public class JudmentNetwork {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that case yields
        // false.
        return info != null && info.isConnected();
    }
}

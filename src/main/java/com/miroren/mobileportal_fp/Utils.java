/*
 * Answers whether the device has an active network that is also connected, using the platform
 * connectivity service. No active network at all counts as not available.
 */
package com.miroren.mobileportal_fp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so the null check must
        // come before isConnected.
        return netInfo != null && netInfo.isConnected();
    }
}

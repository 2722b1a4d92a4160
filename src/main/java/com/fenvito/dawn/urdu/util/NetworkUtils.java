/*
 * Static helpers for network state: isOnline asks ConnectivityManager about the active network.
 * The two show methods each build and show a cancelable English alert with a single OK button that
 * only closes it.
 */
package com.fenvito.dawn.urdu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static void showNetworkErrorMessage(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = "It seems that you do not have internet connection at the moment.\n\nPlease check your network configuration and try again.";
        builder.setMessage(message).setCancelable(true).setTitle("Network Error").setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline; a network that is
        // still connecting counts as online.
        if (cm == null || cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Same dialog shape as showNetworkErrorMessage, with a download-failure message.
     */
    public static void showDownloadErrorMessage(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = "Data download failed! This is most probably due to a network error.\n\nPlease check your network configuration and try again.";
        builder.setMessage(message).setCancelable(true).setTitle("Network Error").setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}

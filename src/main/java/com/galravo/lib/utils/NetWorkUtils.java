/*
 * Static helpers that inspect the device's active network through the application's
 * ConnectivityManager and report its type, availability or a local IPv4 address. Each call queries
 * the system afresh; nothing is cached.
 */
package com.galravo.lib.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galravo.video.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWorkUtils {
    public static boolean isWifi() {
        ConnectivityManager conMan = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // No active network yields false, so isWifi and isMobile can both be false at once.
        return info == null ? false : info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        ConnectivityManager conMan = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        return info == null ? false : info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Unlike isWifi and isMobile, this checks for a missing application instance before use.
     */
    public static boolean isNetworkConnected() {
        Application context = BaseApplication.getInstance();
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Reports availability, not an established connection.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getCurrentNetwork() {

        Application context = BaseApplication.getInstance();
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        else {
            // Only Wi-Fi and mobile types are named; any other active type, such as Ethernet,
            // falls back to "none".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "none";
        }

    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address found across all interfaces, in
            // enumeration order; IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Reached when no such address exists or listing the interfaces throws SocketException.
        return "";
    }
}

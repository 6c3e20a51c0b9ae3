/*
 * Holds the app-list address and the last fetched list as mutable statics shared across the
 * process, and tells whether a network connection is up.
 */
package melsario.applelock.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Every member is static; no instance state exists.
 */
public class Utils {
    /**
     * The app-list address: the stand-in server of stubs/ on this machine, or what the system
     * property applist.url names.
     */
    public static String strURLExitHalf = System.getProperty("applist.url", "http://localhost:8080/apps");

    /**
     * The last list fetched in this process; empty until a fetch succeeds.
     */
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();

    /**
     * True only when an active network exists and reports connected; with no active network the
     * null check gives false instead of throwing.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

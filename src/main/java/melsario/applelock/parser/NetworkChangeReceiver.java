/*
 * Forwards every broadcast it receives to the exit screen's setNetworkdetail, whatever the intent
 * carries, and holds that activity for as long as the receiver itself is held.
 */
package melsario.applelock.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melsario.applelock.Activity.ExitActivity;

/**
 * Registered by ExitActivity for connectivity changes: each one fetches or reads the list again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private ExitActivity activity;

    public NetworkChangeReceiver(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so every connectivity change, up or down, triggers a new
        // refresh.
        activity.setNetworkdetail();
    }
}

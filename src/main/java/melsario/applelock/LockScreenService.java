/*
 * Keeps a screen-off receiver registered for as long as the lock is on, at most one per service
 * instance, and mirrors that fact in a static flag that other code and tests read. Every start
 * checks the stored lock status again, so starting the service while the lock is off is how it is
 * told to end.
 */
package melsario.applelock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Watches the screen while the lock is on: screen-off reaches no receiver declared in the
 * manifest, so this service registers ScreenStateReceiver for it. A start while the lock is off
 * stops the service.
 */
public class LockScreenService extends Service {
    public static boolean isScreenReceiverRegistered = false;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the lock off the service ends itself, and NOT_STICKY keeps the system from
        // recreating it.
        if (!PreferenceData.getLockerStatus(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Repeated starts reach here too; the null check keeps a second receiver from being
        // registered.
        if (screenStateReceiver == null) {
            screenStateReceiver = new ScreenStateReceiver();
            registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            isScreenReceiverRegistered = true;
        }
        // STICKY asks the system to recreate the service after its process is killed, which
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws, so only a live one is let go.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }
        isScreenReceiverRegistered = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Opens the lock screen on system boot and when the screen turns off, as long as the locker is
 * enabled or LockScreenService reports its screen receiver registered. After boot it starts
 * LockScreenActivity directly and also starts LockScreenService. On screen off it launches the
 * activity through a PendingIntent, but only when MyApplication reports the activity is not
 * already visible. Other actions are ignored.
 */
package melsario.applelock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 *  the receiver handle screen lock and unlock events able to handle event of OS starting up and screen state off
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {


        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);


        if (PreferenceData.getLockerStatus(context) ||
                LockScreenService.isScreenReceiverRegistered) {


            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {


                Intent i = new Intent(context, LockScreenActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context; the other
                // flags clear activities above it, keep it out of recent apps and skip the
                // transition.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(i);

                Intent intentService = new Intent(context, LockScreenService.class);
                context.startService(intentService);

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {


                if (MyApplication.isActivityVisible()) {

                } else {

                    Intent lockIntent = new Intent(context, LockScreenActivity.class);
                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);


                    // Request code 0 and no flags; send then starts the lock activity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, lockIntent, 0);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {


                        // A cancelled PendingIntent only prints its stack trace, and no lock
                        // screen is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

/*
 * Rewrites a pair of time and date views on every broadcast it gets; the system sends the time
 * tick once a minute.
 */
package melsario.applelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Registered by SliderClass for ACTION_TIME_TICK: each tick writes the time and date views again.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    private TimeAndDateSetter timeAndDateSetter;

    public TimeChangeReceiver(TextView tvTime, TextView tvDate) {
        // The setter is built once for these two views and reused on every tick.
        timeAndDateSetter = new TimeAndDateSetter(tvTime, tvDate);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        timeAndDateSetter.setTimeAndDate();
    }
}

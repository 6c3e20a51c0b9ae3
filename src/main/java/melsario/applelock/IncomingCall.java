package melsario.applelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new call-state listener with the telephony service.
 */
public class IncomingCall extends BroadcastReceiver {
    private TelephonyManager mTelephonyManager;

    public void onDestroy() {
        // A mask of 0 stops listening. This needs onReceive to have run first, because only
        // onReceive sets the manager.
        mTelephonyManager.listen(null, 0);
    }

    @Override
    public void onReceive(Context cnt, Intent in) {
        mTelephonyManager = (TelephonyManager) cnt.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(new PhoneCallback(cnt), PhoneStateListener.LISTEN_CALL_STATE);
    }
}

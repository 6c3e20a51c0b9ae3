package melsario.applelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The first broadcast registers the call-state listener with the telephony service; later ones
 * find it registered.
 */
public class IncomingCall extends BroadcastReceiver {
    private static TelephonyManager mTelephonyManager;
    private static PhoneCallback phoneCallback;

    public void onDestroy() {
        // A mask of 0 stops listening. Nothing is registered until onReceive has run.
        if (phoneCallback != null) {
            mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_NONE);
            phoneCallback = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (phoneCallback == null) {
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneCallback = new PhoneCallback(context);
            mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}

/*
 * Listens for telephony changes and, while the locker is enabled, closes or stops the lock screen
 * during phone calls and starts it again when the call ends. Call-state changes go through
 * handleCallState: RINGING and OFFHOOK close a visible LockScreenActivity or else stop
 * LockScreenService, and IDLE starts the activity if it is visible or else restarts the service. A
 * ringing flag kept in MyApplication is shared across these callbacks so the service is stopped
 * and restarted once per call. Cell info, data activity and service state changes are only logged.
 */
package melsario.applelock;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PhoneCallback extends PhoneStateListener {
    /**
     * Tag for every log line written by this listener.
     */
    public static final String LOG_TAG="PhoneCallback";
    /**
     * Used to read the locker flag and to start or stop the lock activity and service.
     */
    private final Context context;

    public PhoneCallback(Context context) {
        this.context = context;
    }

    /**
     * Acts on the call state. The break inside each visible-activity branch leaves the switch, so
     * the service is not touched in that case. Every exception is logged and kept from the
     * telephony callback.
     */
    private void handleCallState(int callState) {

        switch (callState){
            case TelephonyManager.CALL_STATE_IDLE:

                try {
                    // Locker flag from PreferenceData; it is false when never set, and then this
                    // branch does nothing.
                    if(PreferenceData.getLockerStatus(context)){

                        if(MyApplication.isActivityVisible())
                        {

                            Intent start = new Intent(context, LockScreenActivity.class);
                            // NEW_TASK lets the activity be started from a context that is not an
                            // Activity.
                            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(start);
                            break;
                        }
                        // Set by the RINGING or OFFHOOK branch when it stopped the service;
                        // clearing it before restarting keeps repeated IDLE callbacks from
                        // starting the service again.
                        if(MyApplication.getringingVal())
                        {

                            MyApplication.ringingFalse();
                            Intent start = new Intent(context, LockScreenService.class);
                            context.startService(start);
                        }
                    }

                } catch (Exception e) {
                    Log.e(LOG_TAG, "call state " + callState, e);
                }

                break;

            case TelephonyManager.CALL_STATE_RINGING:

                try {
                    if(PreferenceData.getLockerStatus(context)){
                        if(MyApplication.isActivityVisible())
                        {

                            // closeActivity is a static call on LockScreenActivity, made instead
                            // of touching the service.
                            LockScreenActivity.closeActivity();
                            break;
                        }
                        // Only the first call-state change of a call stops the service. Example:
                        // an answered call sends RINGING, which sets the flag and stops it, then
                        // OFFHOOK, which finds the flag set and does nothing, then IDLE, which
                        // clears it and starts the service.
                        if(!MyApplication.getringingVal())
                        {


                            MyApplication.ringingTrue();
                            Intent start = new Intent(context, LockScreenService.class);
                            context.stopService(start);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "call state " + callState, e);
                }


                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                try {
                    if(PreferenceData.getLockerStatus(context)){
                        if(MyApplication.isActivityVisible())
                        {
                            LockScreenActivity.closeActivity();
                            break;
                        }

                        // Outgoing calls reach OFFHOOK without RINGING, so for them the flag is
                        // set and the service stopped here.
                        if(!MyApplication.getringingVal())
                        {

                            MyApplication.ringingTrue();
                            Intent start = new Intent(context, LockScreenService.class);
                            context.stopService(start);
                        }
                    }

                } catch (Exception e) {
                    Log.e(LOG_TAG, "call state " + callState, e);
                }

                break;

        }
    }


    /**
     * Maps a ServiceState state code to its constant name for logging; any other code gives
     * UNKNOWN_STATE.
     */
    private String serviceStateToString(int ss) {
        String ret;
        switch (ss) {
            case ServiceState.STATE_EMERGENCY_ONLY:
                ret = "STATE_EMERGENCY_ONLY";
                break;
            case ServiceState.STATE_IN_SERVICE:
                ret = "STATE_IN_SERVICE";
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                ret = "STATE_OUT_OF_SERVICE";
                break;
            case ServiceState.STATE_POWER_OFF:
                ret = "STATE_POWER_OFF";
                break;
            default:
                ret = "UNKNOWN_STATE";
                break;
        }
        return ret;
    }



    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Calls the base listener first, then acts on the new state; incomingNumber is not used.
        super.onCallStateChanged(state, incomingNumber);
        handleCallState(state);
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        // Logging only; cell info does not affect the lock screen.
        Log.i(LOG_TAG, "onCellInfoChanged: " + cellInfo);
    }

    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);
        // Logs the data direction by name; a value outside the five known constants is logged as a
        // warning with its number.
        switch (direction) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_NONE");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_IN");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_OUT");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_INOUT");
                break;
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_DORMANT");
                break;
            default:
                Log.w(LOG_TAG, "onDataActivity: UNKNOWN " + direction);
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        // Builds one multi-line log entry with the operator names, numeric code, manual-selection
        // and roaming flags, and the state name.
        try{
            Log.i(LOG_TAG, "onServiceStateChanged: " + serviceState
                    + "\nonServiceStateChanged: getOperatorAlphaLong " + serviceState.getOperatorAlphaLong()
                    + "\nonServiceStateChanged: getOperatorAlphaShort " + serviceState.getOperatorAlphaShort()
                    + "\nonServiceStateChanged: getOperatorNumeric " + serviceState.getOperatorNumeric()
                    + "\nonServiceStateChanged: getIsManualSelection " + serviceState.getIsManualSelection()
                    + "\nonServiceStateChanged: getRoaming " + serviceState.getRoaming()
                    + "\nonServiceStateChanged: " + serviceStateToString(serviceState.getState()));

        }catch (Exception e){

        }
    }
}

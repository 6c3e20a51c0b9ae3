/*
 * Reads and writes the locker-enabled flag in the app's default SharedPreferences under
 * Constant.LOCK_STATUS; an unset flag reads as false. The call and screen handlers check it.
 */
package melsario.applelock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
    public static SharedPreferences getSharedPreferences( Context mContext){

        return PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    public static void setLockerStatus( Context mContext, Boolean  value){

        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putBoolean(Constant.LOCK_STATUS, value);
        // commit writes synchronously, so a later read sees the new value.
        editor.commit();
    }

    public static Boolean getLockerStatus(Context mContext){

        return getSharedPreferences(mContext).getBoolean(Constant.LOCK_STATUS,false);
    }




}

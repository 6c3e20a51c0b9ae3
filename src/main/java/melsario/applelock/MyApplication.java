/*
 * Keeps app-wide static flags that the lock screen and other classes read through static methods.
 * activityResumed and activityPaused both set the visibility flag to true, and only
 * activityFinished clears it.
 */
package melsario.applelock;

import android.app.Application;

public class MyApplication extends Application{
    /**
     * Set and cleared only through ringingTrue and ringingFalse, and false at process start.
     */
    private static boolean ringing = false;
    private static boolean activityVisible;


    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = true;
    }
    public static void activityFinished()
    {
        activityVisible=false;
    }
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean getringingVal()
    {
        return ringing;
    }

    public static void ringingFalse()
    {
        ringing = false;
    }
    public static void ringingTrue()
    { ringing = true;
    }
}

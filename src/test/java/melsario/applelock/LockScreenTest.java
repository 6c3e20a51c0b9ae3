/*
 * Exercises the lock screen through what brings it up, screen off, boot and phone calls, and
 * through its two pager pages, the number pad at 0 and the slider at 1. Tests send broadcasts,
 * click digit views and read state back from the shared SettingPreference file and from static
 * fields on LockScreenActivity, LockScreenService and MyApplication. Those statics are put back in
 * setUp before each test.
 */
package melsario.applelock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen that screen off, boot and calls bring up, and the rules under it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private SharedPreferences settings;
    private LockScreenActivity lockScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file the app keeps its settings in, so tests can seed code, theme and sound before
        // the screen reads them.
        settings = app.getSharedPreferences("SettingPreference", 0);
        // The host's part: the media entry that the unlock sound is played from.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Static state lives beyond one test, so it is put back here before each test.
        MyApplication.activityFinished();
        MyApplication.ringingFalse();
        LockScreenService.isScreenReceiverRegistered = false;
        new IncomingCall().onDestroy();
    }

    private LockScreenActivity showLockScreen(Intent intent) {
        // Fails at once if the trigger started some other activity.
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        lockScreen = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        return lockScreen;
    }

    private View page(int position) {
        // Pages come from the adapter's list, so 0 is the number pad and 1 the slider of the most
        // recently built lock screen.
        return ((LockScreenActivity.MyPagerAdapter) LockScreenActivity.myPager.getAdapter()).pages.get(position);
    }

    private void type(String keys) {
        // Index i holds the view for digit i, so key minus '0' picks it, and 'x' stands for
        // cancel; "17x" clicks one, seven and then cancel.
        int[] ids = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (char key : keys.toCharArray()) {
            page(0).findViewById(key == 'x' ? R.id.cancel : ids[key - '0']).performClick();
        }
    }

    private String boxes() {
        StringBuilder text = new StringBuilder();
        // Each box is followed by '|', so three filled boxes read "1|2|3||" and four empty ones
        // "||||".
        for (int id : new int[]{R.id.password01, R.id.password02, R.id.password03, R.id.password04}) {
            text.append(((EditText) page(0).findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    private ServiceController<LockScreenService> startService() {
        // Create followed by one start with start id 1, as the system would run it.
        return Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers the broadcast reached.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void screenOffBringsUpLockOnChosenBackgroundAndCodeClosesIt() {
        // Code 2580, background 7 and sound on are stored before the lock is armed.
        settings.edit().putString("code", "2580").putInt("selecttheme", 7).putBoolean("sound", true).commit();
        PreferenceData.setLockerStatus(app, true);
        // The running service registers the screen-off receiver that the broadcast below reaches.
        startService();

        broadcast(Intent.ACTION_SCREEN_OFF);
        showLockScreen(shadowOf(app).getNextStartedActivity());
        // Theme 7 shows bg7.
        assertEquals(R.drawable.bg7, shadowOf(lockScreen.backgroundImage.getDrawable()).getCreatedFromResId());

        type("2580");
        assertTrue(lockScreen.isFinishing());
        // Sound is on, so a correct code started the unlock sound.
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf(((NumberClass) page(0)).unlockSound).getState());
    }

    @Test
    public void bootBringsUpLockAndServiceOnlyWhileLockIsOn() {
        // With the lock off, boot starts nothing.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceData.setLockerStatus(app, true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        showLockScreen(shadowOf(app).getNextStartedActivity());
        // With the lock on, boot starts both the lock screen and the service.
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffIsIgnoredWhileLockScreenShows() {
        PreferenceData.setLockerStatus(app, true);
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        // Marks the lock screen as showing, so the receiver starts nothing.
        MyApplication.activityResumed();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceRegistersScreenReceiverOnceAndLetsGo() {
        PreferenceData.setLockerStatus(app, true);
        // Two starts on one service still leave exactly one receiver.
        ServiceController<LockScreenService> service = startService().startCommand(0, 2);
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, shadowOf(app).getReceiversForIntent(screenOff).size());
        assertTrue(LockScreenService.isScreenReceiverRegistered);

        // Destroy unregisters it and clears the static flag.
        service.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(screenOff));
        assertFalse(LockScreenService.isScreenReceiverRegistered);

    }

    @Test
    public void sliderShowsTimeAndHoldingSwipeOpensNumberPage() {
        // Robolectric's stand-in for view animations moves the clock to an animation's end.
        ShadowView.setUseRealViewAnimations(true);
        showLockScreen(new Intent(app, LockScreenActivity.class));
        SliderClass slider = (SliderClass) page(1);
        assertEquals(app.getString(R.string.slide_unlock), ((TextView) slider.findViewById(R.id.slide)).getText().toString());
        // The time reads as two-digit hours and minutes.
        assertTrue(slider.timeView.getText().toString().matches("\\d\\d:\\d\\d"));
        // Emptied so that only the tick below can fill it again.
        slider.dateView.setText("");
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(slider.dateView.getText().length() > 0);
        // The slider page is the one shown first.
        assertEquals(1, LockScreenActivity.myPager.getCurrentItem());

        // A one-second hold that is then released leaves the pager on the slider.
        touch(slider.swipeIcon, MotionEvent.ACTION_DOWN);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(slider.swipeIcon, MotionEvent.ACTION_UP);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, LockScreenActivity.myPager.getCurrentItem());

        // A 1.5 s hold reaches the number pad with no release needed.
        touch(slider.swipeIcon, MotionEvent.ACTION_DOWN);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, LockScreenActivity.myPager.getCurrentItem());
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; position and meta state are zero.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void missingThemeShowsFirstBackgroundAndUnknownOneNone() {
        ImageView background = showLockScreen(new Intent(app, LockScreenActivity.class)).backgroundImage;
        // No stored theme falls back to bg1.
        assertEquals(R.drawable.bg1, shadowOf(background.getDrawable()).getCreatedFromResId());

        // Theme 16 maps to no background, so the view has no drawable.
        settings.edit().putInt("selecttheme", 16).commit();
        assertNull(showLockScreen(new Intent(app, LockScreenActivity.class)).backgroundImage.getDrawable());
    }

    @Test
    public void defaultCodeUnlocksSilentlyAndWrongCodeClearsBoxes() {
        showLockScreen(new Intent(app, LockScreenActivity.class));

        // With no stored code, three digits fill the first three boxes.
        type("123");
        assertEquals("1|2|3||", boxes());
        // The fourth digit makes 1235, a wrong code, which clears every box and keeps the screen
        // open.
        type("5");
        assertEquals("||||", boxes());
        assertFalse(lockScreen.isFinishing());

        // 1234 unlocks when no code is stored.
        type("1234");
        assertTrue(lockScreen.isFinishing());
        // A successful unlock stores index 1.
        assertEquals(1, settings.getInt("index", 0));
        // Sound is off by default, so the player is prepared but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED,
                shadowOf(((NumberClass) page(0)).unlockSound).getState());
    }

    @Test
    public void cancelClearsLastDigitOnly() {
        showLockScreen(new Intent(app, LockScreenActivity.class));

        // Cancel on empty boxes leaves them empty.
        type("x");
        assertEquals("||||", boxes());
        // Cancel removes only the 7, leaving the 1.
        type("17x");
        assertEquals("1||||", boxes());
        type("x");
        assertEquals("||||", boxes());
        // From empty boxes: 1, 2, cancel drops the 2, then 3 and 4, giving 1, 3, 4.
        type("12x34");
        assertEquals("1|3|4||", boxes());
        // 1349 is wrong, so the boxes clear and the screen stays open.
        type("9");
        assertFalse(lockScreen.isFinishing());
        type("1234");
        assertTrue(lockScreen.isFinishing());
    }

    private void callState(int state) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the shadow's call state notifies registered phone-state listeners, and idling
        // runs them.
        shadowOf(telephony).setCallState(state);
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void callClosesShownLockScreenAndIdleBringsItBack() {
        PreferenceData.setLockerStatus(app, true);
        showLockScreen(new Intent(app, LockScreenActivity.class));
        // Two broadcasts arrive, yet the call listener ends up installed only once, as the single
        // start below shows.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Drops any starts the broadcasts caused, so only those after the call count.
        shadowOf(app).clearNextStartedActivities();

        callState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call closes the shown lock screen without stopping the service.
        assertTrue(lockScreen.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // One listener however many call broadcasts came, so one start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callStopsServiceOnceAndIdleRestartsIt() {
        PreferenceData.setLockerStatus(app, true);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        // Ringing then off-hook stops the service exactly once.
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());

        // Two idles restart the service once and, with no lock screen shown before the call, start
        // no lock screen.
        callState(TelephonyManager.CALL_STATE_IDLE);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callsAreIgnoredWhileLockIsOff() {
        // With the lock off, call state changes neither stop nor start the service.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

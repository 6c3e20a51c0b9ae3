/*
 * Drives the settings screen and the screens it opens, the first PIN screen, the PIN change screen
 * and the wallpaper picker, and checks what they write to SettingPreference and to the lock
 * status, and which activities and services they start. Child screens are built from the intent
 * settings started, and their results are handed back by hand as the system would.
 */
package melsario.applelock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, and the ad calls that run on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = app.getSharedPreferences("SettingPreference", 0);
        // A static flag that other tests may have left set, so the assertions on it start from
        // false.
        LockScreenService.isScreenReceiverRegistered = false;
    }

    /**
     * With READ_PHONE_STATE granted, so that no permission request is started.
     */
    private LockSettingActivity openSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(LockSettingActivity.class).setup().get();
    }

    private int iconOf(Activity activity, int id) {
        // Reads which drawable resource an icon was created from; on and of are the two switch
        // images.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsOpenShowingStoredStateAndAskForPhoneState() {
        // Lock on and sound off are stored, and READ_PHONE_STATE is not granted.
        settings.edit().putBoolean("LockScreen", true).putBoolean("sound", false).commit();
        LockSettingActivity activity = Robolectric.buildActivity(LockSettingActivity.class).setup().get();

        assertEquals(R.drawable.on, iconOf(activity, R.id.lock_off_on));
        assertEquals(R.drawable.of, iconOf(activity, R.id.sound_off_on));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // The request is answered with a denial, after which the screen shows an alert with the
        // denial message.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.permissions_denial), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void grantedPhoneStateIsNotAskedAgain() {
        // With the permission already held, no request is made.
        assertNull(shadowOf(openSettings()).getLastRequestedPermission());
    }

    /**
     * Types code into the PIN screen that the settings screen opened for a result, saves it and
     * hands the screen's result back.
     */
    private FirstPinCodeActivity typeFirstCode(LockSettingActivity settingsScreen, String code) {
        ShadowActivity.IntentForResult started = shadowOf(settingsScreen).getNextStartedActivityForResult();
        assertEquals(FirstPinCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        FirstPinCodeActivity pinScreen = Robolectric.buildActivity(FirstPinCodeActivity.class, started.intent).setup().get();
        ((EditText) pinScreen.findViewById(R.id.mypin)).setText(code);
        pinScreen.findViewById(R.id.code).performClick();
        // RESULT_CANCELED is handed back whatever the PIN screen did, so settings acts on what was
        // stored.
        shadowOf(settingsScreen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        return pinScreen;
    }

    @Test
    public void lockTurnsOnWithFourDigitCodeAndServiceWatchesScreen() {
        LockSettingActivity activity = openSettings();
        // The lock starts off.
        assertEquals(R.drawable.of, iconOf(activity, R.id.lock_off_on));

        activity.findViewById(R.id.screenlock).performClick();
        // A four-digit code closes the PIN screen.
        assertTrue(typeFirstCode(activity, "4321").isFinishing());

        assertEquals("4321", settings.getString("code", null));
        assertEquals(R.drawable.on, iconOf(activity, R.id.lock_off_on));
        assertTrue(PreferenceData.getLockerStatus(app));
        // Turning the lock on starts the service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        // Running that start registers the screen receiver.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        assertTrue(LockScreenService.isScreenReceiverRegistered);
    }

    @Test
    public void firstCodeOfOtherLengthSavesNothing() {
        LockSettingActivity activity = openSettings();
        activity.findViewById(R.id.screenlock).performClick();

        // Three digits keep the PIN screen open and show a toast.
        assertFalse(typeFirstCode(activity, "123").isFinishing());
        assertEquals("Enter 4 Digit Code", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, the lock stays off and no service starts.
        assertNull(settings.getString("code", null));
        assertEquals(R.drawable.of, iconOf(activity, R.id.lock_off_on));
        assertFalse(PreferenceData.getLockerStatus(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockTurnsOffAndServiceStopsWatching() {
        // Lock on with finishActivity 2, and a service already running.
        settings.edit().putBoolean("LockScreen", true).putInt("finishActivity", 2).commit();
        PreferenceData.setLockerStatus(app, true);
        ServiceController<LockScreenService> service =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        LockSettingActivity activity = openSettings();

        activity.findViewById(R.id.screenlock).performClick();

        assertEquals(R.drawable.of, iconOf(activity, R.id.lock_off_on));
        assertFalse(settings.getBoolean("LockScreen", true));
        // Turning the lock off sets finishActivity back to 1.
        assertEquals(1, settings.getInt("finishActivity", 0));
        assertFalse(PreferenceData.getLockerStatus(app));
        // The service is started rather than stopped; a start with the lock off makes it end
        // itself.
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // This start finds the lock off, so the service calls stopSelf.
        service.startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroy unregisters the receiver and clears the flag.
        service.destroy();
        assertFalse(LockScreenService.isScreenReceiverRegistered);
    }

    @Test
    public void soundRowFlipsSoundSetting() {
        LockSettingActivity activity = openSettings();

        // Each click flips the stored flag and the icon together.
        activity.findViewById(R.id.sound).performClick();
        assertTrue(settings.getBoolean("sound", false));
        assertEquals(R.drawable.on, iconOf(activity, R.id.sound_off_on));

        activity.findViewById(R.id.sound).performClick();
        assertFalse(settings.getBoolean("sound", true));
        assertEquals(R.drawable.of, iconOf(activity, R.id.sound_off_on));
    }

    @Test
    public void passcodeChangesOnlyToFourDigits() {
        settings.edit().putString("code", "1111").commit();
        LockSettingActivity activity = openSettings();
        activity.findViewById(R.id.changekey).performClick();

        // The ad stand-ins never have an ad loaded: the PIN screen is all that opens.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PinCodeActivity pinScreen = Robolectric.buildActivity(PinCodeActivity.class, started).setup().get();
        EditText pin = pinScreen.findViewById(R.id.mypin);

        // Five digits are rejected: a toast shows, the old code stays and the screen stays open.
        pin.setText("12345");
        pinScreen.findViewById(R.id.code).performClick();
        assertEquals("Enter 4 Digit Code", ShadowToast.getTextOfLatestToast());
        assertEquals("1111", settings.getString("code", null));
        assertFalse(pinScreen.isFinishing());

        // Four digits replace the code and close the screen.
        pin.setText("9876");
        pinScreen.findViewById(R.id.code).performClick();
        assertEquals("9876", settings.getString("code", null));
        assertTrue(pinScreen.isFinishing());
    }

    @Test
    public void backgroundTileIsStoredAndMarkedAlone() {
        LockSettingActivity activity = openSettings();
        activity.findViewById(R.id.background).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        WallpaerActivity wallpapers = Robolectric.buildActivity(WallpaerActivity.class, started).setup().get();

        // Two tiles are clicked; the last one wins.
        wallpapers.findViewById(R.id.bg5).performClick();
        wallpapers.findViewById(R.id.bg12).performClick();

        assertEquals(12, settings.getInt("selecttheme", 0));
        // Only the chosen tile carries the selector image; the earlier tile's is cleared.
        assertEquals(R.drawable.selector_bg, iconOf(wallpapers, R.id.bg12));
        assertNull(((ImageView) wallpapers.findViewById(R.id.bg5)).getDrawable());
    }

    @Test
    public void defaultLockOpensSystemLockSettingsOrNothing() {
        LockSettingActivity activity = openSettings();
        activity.findViewById(R.id.default_lock).performClick();
        // The row opens the system screen for setting a new password.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD,
                shadowOf(activity).getNextStartedActivity().getAction());

        // From here on, starting an intent that nothing resolves throws ActivityNotFoundException;
        // settings absorbs it, starts nothing and stays open.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.default_lock).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

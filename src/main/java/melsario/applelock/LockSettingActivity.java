/*
 * Runs the main settings screen for the lock. It toggles the lock and sound flags in the
 * "SettingPreference" store and shows their on/off images. It opens the code, wallpaper, device
 * password and exit screens. Turning the lock on goes through FirstPinCodeActivity with request
 * code 1. The result is decided from the values that screen wrote to preferences, not from the
 * result intent, before the locker status is set and LockScreenService started. Fresh ad objects
 * are built and loaded on each onResume and shown after some navigation taps, but only once
 * loaded. On Android M and later, phone-state permission is requested at creation.
 */
package melsario.applelock;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import melsario.applelock.Activity.ExitActivity;

public class LockSettingActivity extends AppCompatActivity {
    ImageView lockStatusImage;

    RelativeLayout screenLockLayout;
    RelativeLayout soundLayout;
    RelativeLayout changeKeyLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout defaultLockLayout;

    ImageView soundStatusImage;

    SharedPreferences preferences;
    Context context;

    int finishState;
    /**
     * The only permission requested, so the grant result array has one entry to check.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Request code matched in onRequestPermissionsResult. Other codes are ignored there.
     */
    private static final int PERMISSION_REQUEST = 100;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Needs the ad object built by createAdmobAd. onResume calls that first.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(LockSettingActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    private void createAdmobAd() {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Reloads after each close so a later showAdmobInterstitial finds a loaded ad.
                loadAdmobAd();
            }
        });
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * The activity argument is not read. It only runs checkPermissions for this screen.
     */
    public void checkDrawOverlayPermission(Activity activity) {
        checkPermissions();
    }

    private void checkPermissions() {
        // Before Android M, permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = PermissionUtils.canReadPhoneState(this);
            if (!hasPermission) {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Only the first result is read, matching the single entry in PERMISSIONS. An empty array, as
     * when the request is cancelled, does nothing.
     */
    private void isPermissionGranted(int[] grantResults) {
        if (grantResults.length > 0) {
            Boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (!isGranted) {
                PermissionUtils.alertAndFinish(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. The image turns on only if the code screen stored
        // "LockScreen" as true.
        if (requestCode == 1) {
            if (preferences.getBoolean("LockScreen", false)) {
                lockStatusImage.setImageResource(R.drawable.on);
            }

            // A value of 2 is written only after the code screen saves a valid code. The
            // toggle-off path resets it to 1, so an old 2 does not restart the service.
            finishState = preferences.getInt("finishActivity", 1);
            if (finishState == 2) {
                PreferenceData.setLockerStatus(LockSettingActivity.this, true);
                startService(new Intent(LockSettingActivity.this, LockScreenService.class));
            }
        }

        // Request 2 is the exit screen, whose yes answers RESULT_OK.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }

        if (requestCode == 12) {
            checkPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ads_in_prefs);
        // Runs before the preferences are loaded, so the permission prompt can appear as soon as
        // the screen opens.
        checkDrawOverlayPermission(LockSettingActivity.this);

        preferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        finishState = preferences.getInt("finishActivity", 1);

        lockStatusImage = findViewById(R.id.lock_off_on);
        soundStatusImage = findViewById(R.id.sound_off_on);
        screenLockLayout = findViewById(R.id.screenlock);
        soundLayout = findViewById(R.id.sound);
        changeKeyLayout = findViewById(R.id.changekey);
        backgroundLayout = findViewById(R.id.background);
        defaultLockLayout = findViewById(R.id.default_lock);
        // Both flags default to false, so a first run shows both images as off.
        lockStatusImage.setImageResource(preferences.getBoolean("LockScreen", false) ? R.drawable.on : R.drawable.of);
        soundStatusImage.setImageResource(preferences.getBoolean("sound", false) ? R.drawable.on : R.drawable.of);

        screenLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off takes effect at once. Turning on first needs a new code from
                // FirstPinCodeActivity, handled under request code 1.
                if (preferences.getBoolean("LockScreen", false)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("LockScreen", false);
                    editor.commit();
                    lockStatusImage.setImageResource(R.drawable.of);

                    editor.putInt("finishActivity", 1);
                    editor.commit();

                    // The service is started in both directions, after the locker status has been
                    // set to match.
                    PreferenceData.setLockerStatus(LockSettingActivity.this, false);
                    startService(new Intent(LockSettingActivity.this, LockScreenService.class));
                } else {
                    startActivityForResult(new Intent(LockSettingActivity.this,
                            FirstPinCodeActivity.class), 1);
                    // Called right after starting the code screen, so the ad, if loaded, shows
                    // over it.
                    showFBInterstitial();
                }
            }
        });

        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor soundEditor = preferences.edit();
                if (preferences.getBoolean("sound", false)) {
                    soundEditor.putBoolean("sound", false);
                    soundEditor.commit();
                    soundStatusImage.setImageResource(R.drawable.of);
                } else {
                    soundEditor.putBoolean("sound", true);
                    soundEditor.commit();
                    soundStatusImage.setImageResource(R.drawable.on);
                }
            }
        });

        changeKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LockSettingActivity.this, PinCodeActivity.class));
                showAdmobInterstitial();
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LockSettingActivity.this, WallpaerActivity.class));
                showAdmobInterstitial();
            }
        });

        defaultLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the system password screen is ignored, so the tap
                // then does nothing.
                try {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen directly. Closing depends
        // on a RESULT_OK from request code 2.
        startActivityForResult(new Intent(LockSettingActivity.this, ExitActivity.class), 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST:
                isPermissionGranted(grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces both ad objects with new ones. createAdmobAd must run before
        // loadAdmobAd.
        createAdmobAd();
        loadAdmobAd();
        loadFBInterstitialAd();
    }
}

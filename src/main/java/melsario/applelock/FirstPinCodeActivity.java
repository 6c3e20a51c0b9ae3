/*
 * Lets the user set the four-character unlock code that turns the lock on. On open it marks the
 * lock off in the "SettingPreference" store and starts loading an interstitial ad. A valid entry
 * saves the code and sets "LockScreen" to true and "finishActivity" to 2; the settings screen
 * reads these flags after this screen finishes. Any entry of another length only shows a toast and
 * keeps the screen open.
 */
package melsario.applelock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FirstPinCodeActivity extends AppCompatActivity {
    Button codeButton;
    EditText pinInput;

    SharedPreferences preferences;
    private InterstitialAd interstitialAdFB;

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(FirstPinCodeActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads a fresh ad after each one is closed, so a later show call has one ready.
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

    private void showFBInterstitial() {
        // Shows nothing until the ad has finished loading, so a tap made before then gives no ad.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepin);
        loadFBInterstitialAd();
        preferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        pinInput = findViewById(R.id.mypin);
        codeButton = findViewById(R.id.code);

        // The lock is cleared on entry, so leaving without saving a valid code keeps the lock off.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("LockScreen", false);
        editor.commit();

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. For example, "123" or "12345" gets the toast and
                // "1234" is saved.
                if (pinInput.getText().toString().length() == 4) {

                    SharedPreferences.Editor pinEditor = preferences.edit();
                    pinEditor.putString("code", pinInput.getText().toString());
                    pinEditor.commit();

                    // Each commit writes everything put into this editor so far, so the stored
                    // code is on disk before the lock flag changes.
                    pinEditor.putBoolean("LockScreen", true);
                    pinEditor.commit();

                    // The value 2 tells the settings screen's onActivityResult that a code was
                    // saved and the lock service should start.
                    pinEditor.putInt("finishActivity", 2);
                    pinEditor.commit();

                    // The activity finishes before the ad is shown, and the ad only appears if it
                    // has already loaded.
                    finish();
                    showFBInterstitial();
                } else
                    Toast.makeText(getApplicationContext(),
                            "Enter 4 Digit Code",
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

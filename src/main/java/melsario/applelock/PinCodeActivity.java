package melsario.applelock;

import android.content.Context;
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

/**
 * This class provide for change  a four digit passcode
 *  This class extends from Activity and contains on Click button method
 */
public class PinCodeActivity extends AppCompatActivity {
    SharedPreferences prefs;

    EditText pinInput;

    Button codeButton;

    private InterstitialAd interstitialAdFB;

    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback: load the next ad
                interstitialAdFB.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();

    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepin);
        loadFBInterstitialAd();

        prefs=getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        pinInput=findViewById(R.id.mypin);

        codeButton=findViewById(R.id.code);
        // set on Click listener on button
        codeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the length is checked. The characters are whatever the input field allows.
                if(PinCodeActivity.this.pinInput.getText().toString().length()==4)
                {
                    // save the new code to shared preference
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putString("code", pinInput.getText().toString());
                    // commit() writes synchronously, so NumberClass sees the new "code" in
                    // "SettingPreference" as soon as this activity closes.
                    editor.commit();
                    finish();

                    // The interstitial shows only if it has finished loading. Otherwise nothing
                    // appears.
                    showFBInterstitial();

                }
                else
                {

                    Toast.makeText(getApplicationContext(), "Enter 4 Digit Code", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }
}

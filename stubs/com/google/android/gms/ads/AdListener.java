// Stand-in for Google Mobile Ads, which no registry here serves: ad services are not rebuilt.
// Only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads; no ad network here): loadAd "loads" at once
// (onAdLoaded), and like the SDK takes calls on the main thread only; show() of a loaded ad calls onAdOpened then
// onAdClosed and unloads it. Nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored here, while the SDK's InterstitialAd uses it to load and show ads.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("loadAd off the main thread");
        loaded = true;
        if (adListener != null) adListener.onAdLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("InterstitialAd", "shown " + adUnitId);
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}

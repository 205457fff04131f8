package com.selvevik.lite.app.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

/**
 * Keeps one interstitial reloading after it closes or fails to load, and counts each opening
 * toward the session cap.
 */
public class CustomAdListener extends AdListener {

    private InterstitialAd interstitialAd;
    private int waitAfterFail;
    private AdMobHelper adMobHelper;
    private SharedPreferencesHelper sharedPreferencesHelper;


    public CustomAdListener(InterstitialAd interstitialAd, int waitAfterFail, AdMobHelper adMobHelper, SharedPreferencesHelper sharedPreferencesHelper) {
        this.interstitialAd = interstitialAd;
        this.waitAfterFail = waitAfterFail;
        this.adMobHelper = adMobHelper;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }


    @Override
    public void onAdClosed() {
        adMobHelper.requestNewInterstitial(interstitialAd);
    }


    @Override
    public void onAdFailedToLoad(int errorCode) {

        // The wait runs on a new thread so the callback does not block; the load itself goes back
        // to the main thread, where the ads SDK must be called. Every failure starts another retry,
        // so while online a failing ad is retried every waitAfterFail ms until a load succeeds or
        // the cap is reached.
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                adMobHelper.requestNewInterstitial(interstitialAd);
            }
        };
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    sleep(waitAfterFail);
                    new Handler(Looper.getMainLooper()).post(retry);
                } catch (Exception e) {
                    // An interrupted sleep still retries, only sooner.
                    if (e instanceof InterruptedException) {
                        new Handler(Looper.getMainLooper()).post(retry);
                    }
                }
            }
        };
        thread.start();

    }


    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }


    @Override
    public void onAdOpened() {
        sharedPreferencesHelper.incrementAdCtForSession();
    }


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}

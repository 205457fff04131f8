/*
 * Shows full-screen interstitial ads to non-premium users and keeps them loaded, capped at a
 * per-session count stored through SharedPreferencesHelper. Construction starts the ads SDK and
 * creates two interstitials, each wired to a CustomAdListener and loaded at once. That listener
 * closes the loop: opening an ad raises the session count, closing it calls
 * requestNewInterstitial, and a failed load retries after a delay. Callers fetch an ad through a
 * getter and pass it to displayAd.
 */
package com.selvevik.lite.app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

public class AdMobHelper {


    /**
     * Session cap checked by both displayAd and requestNewInterstitial; the count grows in
     * CustomAdListener.onAdOpened, so after four opened ads nothing is shown or loaded.
     */
    public static final int ADS_PER_SESSION = 4;
    /**
     * Milliseconds CustomAdListener sleeps after a failed load before asking
     * requestNewInterstitial again.
     */
    private static final int WAIT_AFTER_AD_FAIL_LOAD = 2000;


    private SharedPreferencesHelper sharedPreferencesHelper;
    private AppUtils appUtils;
    private Context context;


    //Ads
    private InterstitialAd interAd_tabContainer;
    private InterstitialAd interAd_addContacts;


    public AdMobHelper(final SharedPreferencesHelper sharedPreferencesHelper, AppUtils appUtils, final Context context) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.appUtils = appUtils;
        this.context = context;
        // initInterstitials ends by requesting both ads, so building this helper already starts
        // loads when online, under the cap and not premium.
        initBanners();
        initInterstitials();
    }


    private void initBanners() {

        MobileAds.initialize(context, context.getString(R.string.social_login_fragment_bottom_banner));
        MobileAds.initialize(context, context.getString(R.string.home_fragment_bottom_banner));
        MobileAds.initialize(context, context.getString(R.string.settings_banner_ad_unit_id));

    }


    private void initInterstitials() {

        interAd_tabContainer = new InterstitialAd(context);
        interAd_addContacts = new InterstitialAd(context);

        interAd_tabContainer.setAdUnitId(context.getString(R.string.tab_container_interstitial));
        interAd_addContacts.setAdUnitId(context.getString(R.string.add_contacts_interstitial));

        // Each listener holds its own ad, so a close or failed load reloads only the ad that
        // raised it.
        interAd_tabContainer.setAdListener(new CustomAdListener(interAd_tabContainer, WAIT_AFTER_AD_FAIL_LOAD, this, sharedPreferencesHelper));
        interAd_addContacts.setAdListener(new CustomAdListener(interAd_addContacts, WAIT_AFTER_AD_FAIL_LOAD, this, sharedPreferencesHelper));

        requestNewInterstitial(interAd_tabContainer);
        requestNewInterstitial(interAd_addContacts);

    }


    public AdRequest getAdRequest() {

        // A fresh request is built for every load; each listed device hash is registered as a test
        // device, so those devices get test ads.
        return new AdRequest.Builder()
                .addTestDevice("5B8BD8B8319B0EED5032B499B4472210")//Samsung Galaxy S4
                .addTestDevice("053B2967EFB16C7EA698C46397BFB177")//Test Device first
                .addTestDevice("6DFE210CF4D89013E0E9A5F8AF99F11C")
                .addTestDevice("AD2F0BFF56824FCC7C99C06E895223C8")//Nexus 5
                .addTestDevice("21165FD9EB94AD10882AD3E38368545A")//ZTE
                .addTestDevice("2A908A1C3F4FDD7D134481B5C3977819")//Huawei Honor 4C
                .addTestDevice("C1A53AB99E5D81B4E3B3B6B197523C9D")//Jam Mini
                .addTestDevice("0CC5DCAC8A5B61786BC31300B1E820D6")
                .addTestDevice("71CD61EFE6683B88D5CA7D2275761B7A")
                .addTestDevice("B17A00BD9C369C867F6CF90A0D08EE7B")
                .addTestDevice("FF4CF0C83902E7011916F734A0DB9816")
                .build();

    }


    public void displayAd(InterstitialAd interstitialAd) {

        String userID = sharedPreferencesHelper.getUserID();
        boolean isPremiumUser = sharedPreferencesHelper.getIsPremiumUser(userID);

        if (!isPremiumUser) {
            // Example: with a session count of 3 a loaded ad is shown; at 4 nothing is shown, and
            // the reload below is refused by the same cap.
            if (interstitialAd != null && sharedPreferencesHelper.getAdCtForSession() < ADS_PER_SESSION) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            // An ad that was not ready is requested now so a later call can show it.
            if (interstitialAd != null && !interstitialAd.isLoaded()) {
                requestNewInterstitial(interstitialAd);
            }
        }
    }


    //This request new ad.
    public void requestNewInterstitial(InterstitialAd interstitialAd) {


        // Offline calls do nothing and schedule no retry; the ad stays unloaded until some later
        // call asks again.
        if (!appUtils.isConnected()) {
            //not connected
        } else {

            if (interstitialAd == null) {
                return;
            }

            if (sharedPreferencesHelper.getAdCtForSession() < ADS_PER_SESSION) {

                String userID = sharedPreferencesHelper.getUserID();
                boolean isPremiumUser = sharedPreferencesHelper.getIsPremiumUser(userID);

                if (!isPremiumUser) {
                    interstitialAd.loadAd(getAdRequest());
                }
            }
        }

    }


    public InterstitialAd getInterAd_tabContainer() {
        return interAd_tabContainer;
    }


    public InterstitialAd getInterAd_addContacts() {
        return interAd_addContacts;
    }
}

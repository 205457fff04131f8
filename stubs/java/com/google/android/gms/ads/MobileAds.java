// Stand-in for Google Mobile Ads' MobileAds (play-services-ads; no ad network here): records the app ids it is
// initialised with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }
}

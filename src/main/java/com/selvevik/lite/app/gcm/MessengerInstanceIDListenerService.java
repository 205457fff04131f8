package com.selvevik.lite.app.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MessengerInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "MessengerInstanceIDListenerService";


    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {


        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        // Re-registration is handed to GcmRegistrationIntentService instead of running inside this
        // callback.
        startService(intent);
    }
}

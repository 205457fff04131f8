/*
 * Fetches a push token on the IntentService worker thread. onCreate injects the preferences helper
 * before any intent is handled. onHandleIntent then requests a token for the configured sender ID
 * in the GCM scope and stores it. Any failure is reported to Sentry and nothing is stored.
 */
package com.selvevik.lite.app.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

/**
 * Gets a push token from InstanceID and stores it; the socket query sends it on the next
 * connection.
 */
public class GcmRegistrationIntentService extends IntentService {
    private static final String TAG = "GcmRegistrationIntentService";

    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        // Injection happens in onCreate so the field is set before onHandleIntent runs on the
        // worker thread.
        super.onCreate();
        ((Messenger) getApplication()).getDependencyComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network, which is why it runs in onHandleIntent and not on
            // the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sharedPreferencesHelper.storeGcmRegToken(this, token);
        } catch (Exception e) {
            SentryHelper.logException("Failed to get the push token", e, null, null);
        }
    }
}

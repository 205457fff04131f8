/*
 * Fetches boolean feature flags from Firebase Remote Config and copies each value into shared
 * preferences, a Firebase Analytics user property and a tracker dimension on the Messenger
 * application. The constructor sets up the shared FirebaseRemoteConfig instance with the XML
 * defaults. fetchRemoteValues then fetches and, on success, activates the new values, runs
 * setNewDefaultValues, and posts a RemoteConfigLoadedEvent on the default EventBus, so listeners
 * hear about it only after activation. If the fetch fails, a warning goes to Sentry and the
 * previously active values stay in force.
 */
package com.selvevik.lite.app.utils.RemoteConfig;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class RemoteConfigHelper implements RemoteConfigHelperInterface {

    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Seconds passed to fetch. Cached values younger than this are returned without a new network
     * request.
     */
    private int cacheExpiration;
    private SharedPreferencesHelper sharedPreferencesHelper;

    public static final String NOTIF_SETTINGS_KEY = "enable_notification_settings";
    public static final String LOGIN_BANNER_KEY = "enable_login_banner";
    public static final String SSL_KEY = "enable_ssl";

    /**
     * Each row pairs a remote config key with an analytics user property name. Only the
     * notification row uses a different name. A new row is stored and reported, but it gets a
     * tracker dimension only if the switch in setNewDefaultValues also has a case for its key.
     */
    public static final String[][] REMOTE_KEY_AND_USER_PROPERTY = new String[][] {
            {NOTIF_SETTINGS_KEY, "enable_notif_settings"},
            {LOGIN_BANNER_KEY, "enable_login_banner"},
            {SSL_KEY, "enable_ssl"}
    };

    public RemoteConfigHelper(int timeBetweenFetchInSeconds, SharedPreferencesHelper sharedPreferencesHelper) {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // These defaults are what getBoolean returns for a key that has no fetched value.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        cacheExpiration = timeBetweenFetchInSeconds;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public void fetchRemoteValues() {
        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation must come before setNewDefaultValues, because getBoolean reads
                    // only activated values. Without it, the loop would copy the old values.
                    firebaseRemoteConfig.activateFetched();
                    setNewDefaultValues();
                    EventBus.getDefault().post(new RemoteConfigLoadedEvent());

                } else {
                    // The event is sent at warning level, and nothing is retried. Values stay as
                    // they were until a later fetchRemoteValues call.
                    SentryHelper.logEvent("Could not load from remote config",
                            Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, null, false);
                }
            }
        });
    }

    private void setNewDefaultValues() {
        if (REMOTE_KEY_AND_USER_PROPERTY.length > 0) {
            for (int i = 0; i < REMOTE_KEY_AND_USER_PROPERTY.length; i++) {
                String remoteKey = REMOTE_KEY_AND_USER_PROPERTY[i][0];
                String userProperty = REMOTE_KEY_AND_USER_PROPERTY[i][1];
                boolean newValue = firebaseRemoteConfig.getBoolean(remoteKey);

                // The user property is set only when storeBoolean returns true. The null check
                // never matches any current row, since every row has a second entry.
                if (sharedPreferencesHelper.storeBoolean(remoteKey, newValue) && userProperty != null) {
                    FirebaseAnalytics.getInstance(Messenger.getInstance().getApplicationContext()).setUserProperty(userProperty, String.valueOf(newValue));
                }

                // The Resources are fetched on each pass of the loop. They supply the preference
                // key and dimension index for the matching case.
                Resources resources = Messenger.getInstance().getApplicationContext().getResources();
                String value = String.valueOf(newValue);

                // A remote key with no matching case falls to default and gets no tracker
                // dimension.
                switch (remoteKey) {
                    case NOTIF_SETTINGS_KEY:
                        setDimensionParameter(resources.getString(R.string.notif_settings_shared_pref), value, resources.getInteger(R.integer.notif_settings_dimension_index));
                        break;
                    case LOGIN_BANNER_KEY:
                        setDimensionParameter(resources.getString(R.string.login_banner_shared_pref), value, resources.getInteger(R.integer.login_banner_dimension_index));
                        break;
                    case SSL_KEY:
                        setDimensionParameter(resources.getString(R.string.ssl_shared_pref), String.valueOf(newValue), resources.getInteger(R.integer.ssl_dimension_index));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setDimensionParameter(String sharedPrefKey, String newValue, int dimIndex) {
        // The stored string is compared with "true" or "false". If they match, nothing is written
        // or sent. A key that has never been stored reads as the empty default, which matches
        // neither, so the first run always writes the value and sends it to the tracker.
        if (!sharedPreferencesHelper.getString(sharedPrefKey, "").equals(newValue)) {
            sharedPreferencesHelper.storeString(sharedPrefKey, newValue);
            Messenger.getInstance().setTrackerDimension(dimIndex, newValue);
        }
    }
}

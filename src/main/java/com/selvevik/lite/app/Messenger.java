/*
 * Sets up the app process in a fixed order. onCreate first stores the static instance, so
 * getInstance returns null only before that point. It then initializes DBFlow, Sentry with the DSN
 * resource, Firebase and the Dagger component, which services and screens inject from. Last, it
 * starts push registration when the stored token is empty. The Analytics tracker is made lazily
 * under the object's lock, so concurrent first calls share one tracker.
 */
package com.selvevik.lite.app;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.joshdholtz.sentry.Sentry;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.selvevik.lite.app.components.DaggerDependencyComponent;
import com.selvevik.lite.app.components.DependencyComponent;
import com.selvevik.lite.app.gcm.GcmRegistrationIntentService;
import com.selvevik.lite.app.modules.AppModule;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

/**
 * The application: opens the database, error reporting and the dependency graph, and starts the
 * push registration while no push token is stored.
 */
public class Messenger extends Application {

    private static Messenger instance;

    private DependencyComponent dependencyComponent;
    private Tracker tracker;

    public static Messenger getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FlowManager.init(this);
        Sentry.init(this, getString(R.string.sentry_dsn));
        FirebaseApp.initializeApp(this);

        // GcmRegistrationIntentService injects from this component in its own onCreate, so the
        // component must exist before that service is started below.
        dependencyComponent = DaggerDependencyComponent.builder()
                .appModule(new AppModule(this))
                .build();

        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(getSharedPreferences("UserData", MODE_PRIVATE));
        // Each launch without a stored token starts the service again, including after a failed
        // attempt that stored nothing.
        if (sharedPreferencesHelper.getGcmRegToken(this).isEmpty()) {
            startService(new Intent(this, GcmRegistrationIntentService.class));
        }
    }

    public DependencyComponent getDependencyComponent() {
        return dependencyComponent;
    }

    /**
     * One tracker for the whole app, made on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }

    /**
     * Sets a custom dimension on the tracker; every later hit carries it.
     */
    public void setTrackerDimension(int index, String value) {
        // The key is "&cd" plus the index, for example index 3 gives "&cd3", which is Analytics'
        // parameter for custom dimension 3.
        getTracker().set("&cd" + index, value);
    }
}

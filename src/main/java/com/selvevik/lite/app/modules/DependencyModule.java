/*
 * Supplies the app-wide helper objects from the Application, each as a singleton binding.
 * SharedPreferencesHelper sits at the root: it wraps the private "UserData" preferences file, and
 * every other helper here receives it. NotificationHelper feeds AppUtils, which in turn feeds
 * AdMobHelper, so each is built after the helper it takes. RemoteConfigHelper needs only the
 * preferences helper and a cache-expiration value read from resources.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/******************************************************************************
 * This module should be used to provide any needed dependency from the Application
 *****************************************************************************/

@Module
public class DependencyModule {

    @Provides
    @Singleton
    SharedPreferencesHelper providesSharedPreferencesHelper(Application application) {

        // MODE_PRIVATE keeps the file readable only by this app; other code opening "UserData"
        // through getSharedPreferences sees the same stored values.
        SharedPreferences prefs = application.getSharedPreferences(
                "UserData",
                Context.MODE_PRIVATE);

        return new SharedPreferencesHelper(prefs);
    }

    @Provides
    @Singleton
    NotificationHelper provideNotificationHelper(SharedPreferencesHelper sharedPreferencesHelper,
                                                 Application application) {
        // Helpers get the application context rather than an activity, so they keep no reference
        // to a short-lived screen.
        return new NotificationHelper(sharedPreferencesHelper, application.getApplicationContext());
    }

    @Provides
    @Singleton
    AppUtils provideAppUtils(SharedPreferencesHelper sharedPreferencesHelper,
                             NotificationHelper notificationHelper, Application application) {
        return new AppUtils(sharedPreferencesHelper, notificationHelper, application.getApplicationContext());
    }

    @Provides
    @Singleton
    AdMobHelper provideAdMobHelper(SharedPreferencesHelper sharedPreferencesHelper,
                                   AppUtils appUtils, Application application) {
        return new AdMobHelper(sharedPreferencesHelper, appUtils, application.getApplicationContext());
    }

    @Provides
    @Singleton
    RemoteConfigHelper provideRemoteConfigHelper(Application application, SharedPreferencesHelper sharedPreferencesHelper) {
        // The expiration value comes from the integer resource cache_expiration, so it can be
        // changed without touching this code.
        return new RemoteConfigHelper(
                application.getResources().getInteger(R.integer.cache_expiration),
                sharedPreferencesHelper);
    }
}

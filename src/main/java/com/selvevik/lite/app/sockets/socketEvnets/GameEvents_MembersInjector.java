/*
 * Fills the three injected fields of GameEvents from providers. The constructor, or create, keeps
 * one Provider per field. injectMembers calls get once on each provider and assigns the results,
 * and the static methods do the same for a single field.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameEvents_MembersInjector implements MembersInjector<GameEvents> {
    private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;
    private final Provider<NotificationHelper> notificationHelperProvider;
    private final Provider<AppUtils> appUtilsProvider;

    /**
     * These asserts check only when JVM assertions are enabled. Otherwise a null provider fails
     * later, in injectMembers.
     */
    public GameEvents_MembersInjector(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<AppUtils> appUtilsProvider) {  
        assert sharedPreferencesHelperProvider != null;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
        assert notificationHelperProvider != null;
        this.notificationHelperProvider = notificationHelperProvider;
        assert appUtilsProvider != null;
        this.appUtilsProvider = appUtilsProvider;
    }

    public static MembersInjector<GameEvents> create(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<AppUtils> appUtilsProvider) {
        return new GameEvents_MembersInjector(sharedPreferencesHelperProvider, notificationHelperProvider, appUtilsProvider);
    }

    @Override
    public void injectMembers(GameEvents instance) {  
        // A null instance is rejected before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
        instance.notificationHelper = notificationHelperProvider.get();
        instance.appUtils = appUtilsProvider.get();
    }

    /**
     * Sets one field the same way injectMembers does, but without the null check on instance.
     */
    public static void injectSharedPreferencesHelper(GameEvents instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    }

    public static void injectNotificationHelper(GameEvents instance, Provider<NotificationHelper> notificationHelperProvider) {
        instance.notificationHelper = notificationHelperProvider.get();
    }

    public static void injectAppUtils(GameEvents instance, Provider<AppUtils> appUtilsProvider) {
        instance.appUtils = appUtilsProvider.get();
    }
}

/*
 * Fills the two injected fields of SocketTaskAck from Dagger providers. injectMembers rejects a
 * null target and reads one value from each provider per call. The static helpers set a single
 * field each, and create only calls the constructor.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocketTaskAck_MembersInjector implements MembersInjector<SocketTaskAck> {
    private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;
    private final Provider<NotificationHelper> notificationHelperProvider;

    public SocketTaskAck_MembersInjector(
            Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
            Provider<NotificationHelper> notificationHelperProvider) {
        // The asserts run only with assertions enabled; otherwise a null provider is stored and
        // fails with NullPointerException at injection time.
        assert sharedPreferencesHelperProvider != null;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
        assert notificationHelperProvider != null;
        this.notificationHelperProvider = notificationHelperProvider;
    }

    @Override
    public void injectMembers(SocketTaskAck instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Provider.get is called on each injection, so the providers' scoping decides whether acks
        // share helper instances.
        instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
        instance.notificationHelper = notificationHelperProvider.get();
    }

    public static MembersInjector<SocketTaskAck> create(
            Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider,
            Provider<NotificationHelper> notificationHelperProvider) {
        return new SocketTaskAck_MembersInjector(
                sharedPreferencesHelperProvider, notificationHelperProvider);
    }

    /**
     * Sets one field without the null check that injectMembers makes; a null instance throws
     * NullPointerException on the assignment.
     */
    public static void injectSharedPreferencesHelper(
            SocketTaskAck instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    }

    public static void injectNotificationHelper(
            SocketTaskAck instance, Provider<NotificationHelper> notificationHelperProvider) {
        instance.notificationHelper = notificationHelperProvider.get();
    }
}

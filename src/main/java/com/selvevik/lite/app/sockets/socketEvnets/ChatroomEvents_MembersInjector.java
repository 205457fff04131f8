/*
 * Implements Dagger's MembersInjector for ChatroomEvents by setting its sharedPreferencesHelper
 * field from a Provider. create and the constructor only store the provider. injectMembers calls
 * get() on every injection, so each call receives whatever the provider returns at that moment.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatroomEvents_MembersInjector implements MembersInjector<ChatroomEvents> {
    private final Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider;

    public ChatroomEvents_MembersInjector(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        // assert checks only when assertions are enabled; otherwise a null provider fails later,
        // at get().
        assert sharedPreferencesHelperProvider != null;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    }

    public static MembersInjector<ChatroomEvents> create(Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        return new ChatroomEvents_MembersInjector(sharedPreferencesHelperProvider);
    }

    @Override
    public void injectMembers(ChatroomEvents instance) {
        // A null target fails with NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.sharedPreferencesHelper = this.sharedPreferencesHelperProvider.get();
        }
    }

    public static void injectSharedPreferencesHelper(ChatroomEvents instance, Provider<SharedPreferencesHelper> sharedPreferencesHelperProvider) {
        instance.sharedPreferencesHelper = sharedPreferencesHelperProvider.get();
    }
}

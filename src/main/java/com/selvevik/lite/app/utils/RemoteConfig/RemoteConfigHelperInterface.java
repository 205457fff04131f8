/*
 * Declares the single call that starts a remote configuration fetch.
 */
package com.selvevik.lite.app.utils.RemoteConfig;

public interface RemoteConfigHelperInterface {
    void fetchRemoteValues();
}

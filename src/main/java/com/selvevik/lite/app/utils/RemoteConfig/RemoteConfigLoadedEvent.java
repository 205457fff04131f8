/*
 * Empty marker event, posted after fetched remote values have been activated and stored.
 */
package com.selvevik.lite.app.utils.RemoteConfig;

public class RemoteConfigLoadedEvent {}

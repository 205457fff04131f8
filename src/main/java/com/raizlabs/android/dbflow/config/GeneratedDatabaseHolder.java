/*
 * Builds the app's database holder by passing itself to a new MessengerDatabase$Database, whose
 * instance no field keeps.
 */
package com.raizlabs.android.dbflow.config;

/**
 * Holds every database of the app; FlowManager.init constructs it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    new MessengerDatabase$Database(this);
  }
}

/*
 * Dagger module holding the Application passed to its constructor. providesApplication hands out
 * that one instance as a singleton of the graph.
 */
package com.selvevik.lite.app.modules;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/******************************************************************************
 * This module provides the Application that every other dependency is built from
 *****************************************************************************/

@Module
public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }
}

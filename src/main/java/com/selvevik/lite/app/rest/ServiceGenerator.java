/*
 * Builds a Retrofit RestAdapter for the given base url and returns an implementation of the
 * service interface. A new adapter is built on every call.
 */
package com.selvevik.lite.app.rest;

import retrofit.RestAdapter;

/**
 * Builds retrofit services against a base url (the domain, or its ssl form).
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .build();
        return restAdapter.create(serviceClass);
    }
}

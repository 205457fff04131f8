// Stand-in for GCM's InstanceID (play-services-iid; no push service here): the push token is made on the device (a
// random id per sender and scope, kept in this app's preferences) and nothing is sent.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * extras are ignored and no IOException is ever thrown here, unlike the library's token call.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = "iid-" + UUID.randomUUID();
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }
}

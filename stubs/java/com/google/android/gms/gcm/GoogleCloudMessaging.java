// Stand-in for GCM's GoogleCloudMessaging (play-services-gcm; no push service here): the InstanceID scope name.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}

// Stand-in for GCM's InstanceIDListenerService (play-services-iid; no push service here): a Service told through
// onTokenRefresh that the push token must be made again.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Groups device and session helpers around an injected Context, SharedPreferencesHelper and
 * NotificationHelper. The version and server address come from the package manager and string
 * resources, and connectivity from the ConnectivityManager's active network. Received images are
 * decoded from Base64 and written to app-specific external storage. Logout clears the stored
 * session values, removes notifications and signals the socket service over EventBus.
 */
package com.selvevik.lite.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.sockets.busEvents.DestroySocketServiceEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * App wide helpers: version, server address, connectivity, received images, logout.
 */
public class AppUtils {

    private SharedPreferencesHelper sharedPreferencesHelper;
    private NotificationHelper notificationHelper;
    private Context context;

    public AppUtils(SharedPreferencesHelper sharedPreferencesHelper, NotificationHelper notificationHelper, Context context) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.notificationHelper = notificationHelper;
        this.context = context;
    }

    public int getAppVersionCode() {
        try {
            // Looks up this app's own package and falls back to 0 when that lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void storeCurrentVersion() {
        sharedPreferencesHelper.storeAppVersion(getAppVersionCode());
    }

    /**
     * The server address: its ssl form when the user logged in over ssl.
     */
    public String getDomain() {
        return context.getString(sharedPreferencesHelper.getIsUserSSL() ? R.string.domain_ssl : R.string.domain);
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = getActiveNetwork();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isWiFiConnection() {
        NetworkInfo networkInfo = getActiveNetwork();
        // Requires a connected network before checking its type, so a Wi-Fi network that is still
        // connecting counts as not Wi-Fi.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public byte[] decodeBase64(String input) {
        // Base64.DEFAULT accepts the standard alphabet with line breaks. Malformed input makes
        // Base64.decode throw IllegalArgumentException.
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Saves a received image under the user's folder of the app's pictures and returns the
     * file's path.
     */
    public String saveImageToSD(byte[] bytes, String myID) throws IOException {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), myID);
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists. Only a real failure to create the folder throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // A random UUID name keeps two images from overwriting each other; the file gets no
        // extension.
        File file = new File(dir, UUID.randomUUID().toString());
        FileOutputStream out = new FileOutputStream(file);
        // The finally block closes the stream even when write throws, so the file handle is
        // released before the exception propagates.
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Ends the session: token, user id, user info and the force-logout flag are cleared, the
     * notifications removed, and SocketService told to stop.
     */
    public void setLogoutSpValues() {
        // Nulls are stored so that later reads find no session. Force-logout is reset so the next
        // login does not start out flagged.
        sharedPreferencesHelper.storeToken(null);
        sharedPreferencesHelper.storeUserID(null);
        sharedPreferencesHelper.storeUserInfo(null);
        sharedPreferencesHelper.storeForceLogout(false);
        notificationHelper.clearAllNotifications();
        // The socket service is stopped through the default EventBus rather than a direct
        // reference. It stops only if it is registered for DestroySocketServiceEvent.
        EventBus.getDefault().post(new DestroySocketServiceEvent());
    }
}

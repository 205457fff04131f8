// Stand-in for Firebase's FirebaseApp (firebase-common; no Firebase project here): holds the application context
// that the Firebase stand-ins read their settings through. initializeApp makes a new app each time it is called.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp.initializeApp(context) was not called");
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}

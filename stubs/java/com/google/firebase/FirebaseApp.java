/**
 * Stand-in for Firebase's FirebaseApp (not served here): only holds the application Context, set by
 * FirebaseInitProvider at process start; the other Firebase stand-ins take their Context from it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            // Unlike Firebase, no options are read from resources, so this never returns null.
            if (instance == null) instance = new FirebaseApp(context.getApplicationContext());
            return instance;
        }
    }

    /** The app made by FirebaseInitProvider; if no provider ran, the process's current Application. */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app != null) return app;
        Context current;
        try {
            current = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            current = null;
        }
        if (current == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return initializeApp(current);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}

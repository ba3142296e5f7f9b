// Stand-in for Firebase Crash Reporting's FirebaseCrash: keeps whether crash collection is on; there
// is no crash service here to send reports to.
package com.google.firebase.crash;

public final class FirebaseCrash {
    private static volatile boolean crashCollectionEnabled = true;

    private FirebaseCrash() {
    }

    public static void setCrashCollectionEnabled(boolean enabled) {
        crashCollectionEnabled = enabled;
    }

    public static boolean isCrashCollectionEnabled() {
        return crashCollectionEnabled;
    }
}

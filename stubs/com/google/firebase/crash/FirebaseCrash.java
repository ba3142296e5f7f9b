// Stand-in for Firebase Crash Reporting's FirebaseCrash: turns crash collection on or off; there is
// no crash service here to send reports to, so the setting is not kept.
package com.google.firebase.crash;

public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void setCrashCollectionEnabled(boolean enabled) {
    }
}

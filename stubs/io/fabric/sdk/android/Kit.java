// Stand-in for Fabric's Kit: an SDK that Fabric.with starts, such as Crashlytics.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    Context context;

    /**
     * Returns the app context Fabric started this kit with, or null before that.
     */
    public Context getContext() {
        return context;
    }
}

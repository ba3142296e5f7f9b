// Stand-in for Fabric: starts the kits the app hands it, once per process; there is no Fabric
// service here to report to.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric singleton;

    private Fabric(Context context, Kit[] kits) {
        for (Kit kit : kits) {
            kit.context = context.getApplicationContext();
        }
    }

    /**
     * Only the first call starts kits; later calls return the Fabric it made.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context, kits);
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}

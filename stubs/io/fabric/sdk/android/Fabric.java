// Stand-in for Fabric: takes the kits the app hands it, once per process; there is no Fabric
// service here to start them for or to report to.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Only the first call makes a Fabric; later calls return the Fabric it made.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}

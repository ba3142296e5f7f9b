// Stand-in for Fabric's Kit: an SDK that the app hands Fabric.with, such as Crashlytics.
package io.fabric.sdk.android;

public abstract class Kit {
}

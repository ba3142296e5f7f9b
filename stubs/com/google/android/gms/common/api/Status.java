// Stand-in for Play services' Status: a status code and, when the user can fix what failed, the
// screen that fixes it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int statusCode;
    private final Intent resolution;

    /**
     * resolution is null when there is nothing the user can do.
     */
    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Opens the resolution screen; the activity hears back in onActivityResult with requestCode.
     * Does nothing without a resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            try {
                activity.startActivityForResult(resolution, requestCode);
            } catch (ActivityNotFoundException e) {
                throw new IntentSender.SendIntentException(e);
            }
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }
}

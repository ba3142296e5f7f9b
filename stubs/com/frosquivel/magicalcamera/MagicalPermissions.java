// Stand-in for MagicalCamera's MagicalPermissions: runs an action at once when its permission is
// granted; otherwise asks the user for that permission and runs the action when the result, passed on
// to permissionResult, grants it.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class MagicalPermissions {
    private static final int REQUEST_PERMISSIONS = 0x4D43;

    private final Activity activity;
    /** The action waiting for each requested permission. */
    private final Map<String, Runnable> pendingActions = new HashMap<>();

    /**
     * @param permissions the permissions the caller may ask for; each is requested only when an
     *                    action needs it
     */
    public MagicalPermissions(Activity activity, String[] permissions) {
        this.activity = activity;
    }

    public void askPermissions(Runnable action, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            pendingActions.put(permission, action);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Runs the waiting action of each granted permission; a refused one drops its action. Results
     * of other requests are ignored.
     */
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Runnable action = pendingActions.remove(permissions[i]);
            if (action != null && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                action.run();
            }
        }
    }
}

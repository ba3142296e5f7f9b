/*
 * Checks and requests Android runtime permissions for one activity and explains denials to the
 * user. Fine location, external storage writing and phone state form the required set used by
 * checkRequiredPermission and isAllPermissionGranted; camera and call-phone only have descriptions
 * and static check helpers. Every request here uses REQUEST_PERMISSION_CODE, so the host activity
 * must forward its permission results to onRequestPermissionResult. That method shows an alert for
 * each denied permission and then asks again or opens the app's settings page.
 */
package dev.ralvilin.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import dev.ralvilin.R;
import dev.ralvilin.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage runtime permissions
 */

public class PermissionManager {

    /**
     * Shared by every request made here; results carrying any other code are ignored by
     * onRequestPermissionResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 998;

    /**
     * The permissions the app needs before it can work; both bulk checks loop over this array.
     */
    private final String[] requiredPermissionList = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Per-permission explanation appended to the generic alert text when the system will still
     * show its prompt.
     */
    private final Map<String, String> permissionDesc = new HashMap<>();

    private AppCompatActivity activity;

    public PermissionManager(AppCompatActivity activity) {
        this.activity = activity;

        // Permission description
        permissionDesc.put(Manifest.permission.ACCESS_FINE_LOCATION,
                activity.getString(R.string.permission_require_location));
        permissionDesc.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                activity.getString(R.string.permission_require_storage));
        permissionDesc.put(Manifest.permission.CALL_PHONE,
                activity.getString(R.string.permission_require_call_phone));
        permissionDesc.put(Manifest.permission.CAMERA,
                activity.getString(R.string.permission_require_camera));
        permissionDesc.put(Manifest.permission.READ_PHONE_STATE,
                activity.getString(R.string.permission_require_phone_state));
    }

    /**
     * Requests every missing required permission in one call and returns true only when none were
     * missing at call time. The user's answer arrives later through onRequestPermissionResult.
     * Below API 23 the loop is skipped, the list stays empty and the result is true.
     */
    public boolean checkRequiredPermission() {

        boolean isGranted = false;
        List<String> requestPerm = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> notGrantedList = new ArrayList<>();

            // Check all required permission is granted
            for (String mPerm : requiredPermissionList) {
                // Collects each required permission not yet granted.
                if (ContextCompat.checkSelfPermission(activity, mPerm) != PackageManager.PERMISSION_GRANTED) {
                    requestPerm.add(mPerm);
                }
            }

            if (requestPerm.size() > 0) {
                String[] requestArray = requestPerm.toArray(new String[requestPerm.size()]);
                // One combined prompt covers all missing permissions.
                ActivityCompat.requestPermissions(activity, requestArray, REQUEST_PERMISSION_CODE);
            }
        }

        if (requestPerm.size() == 0) {
            isGranted = true;
        }

        return isGranted;
    }

    /**
     * Check if all permission is granted
     */
    public boolean isAllPermissionGranted() {
        boolean isGranted = false;

        // Returns false at the first required permission not granted, true only when all three are
        // granted.
        for (String perm : requiredPermissionList) {

            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check if GPS permission is grant
     */
    public boolean isGpsPermissionGranted() {
        // True only when fine location is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Check if write external storage permission is granted
     */
    public boolean isStoragePermissionGranted() {
        // True only when writing to external storage is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Check if call phone permission is grant
     */
    public static boolean isCallPhonePermissionGranted(Context context) {
        // These static helpers take any Context, so they work without a manager instance.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Check if GPS permission is grant
     */
    public static boolean isGpsPermissionGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Check if Camera permission is grant
     */
    public static boolean isCameraPermissionGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Request GPS permission
     */
    public void requestGpsPermission(Activity activity) {
        // Uses the activity passed in rather than the field, so the result is delivered to that
        // activity's callback with the shared code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION_CODE);
    }

    /**
     * Mapping result with permission (key: permission, value: result)
     */
    public Map<String, Boolean> mappingPermissionResult(String[] permissions, int[] grantResults) {
        // Pairs entries by index, so grantResults must be at least as long as permissions.
        // Example: permissions [location, storage] with results [GRANTED, DENIED] give
        // {location=true, storage=false}.
        Map<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            int result = grantResults[i];
            map.put(permissions[i], result == PackageManager.PERMISSION_GRANTED);
        }
        return map;
    }

    /**
     * Invoke by caller activity when onRequestPermissionResult method is called
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_PERMISSION_CODE: {

                // A null result array is skipped without any alert.
                if (grantResults != null) {

                    for (int i=0; i < grantResults.length; i++) {

                        // One alert is shown per denied permission, so several denials open
                        // several alerts.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                            final String perm = permissions[i];

                            // A false here right after a denial means the system will not show the
                            // prompt again, so the user can only grant it in settings.
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
                            String message = "";
                            if (!showRationale) {
                                // user check never ask again
                                message = activity.getString(R.string.alert_permission_required_setting);
                            }
                            else {
                                // Example: a denied location permission gives the generic required
                                // text, a space, then the location description.
                                message = activity.getString(R.string.alert_permission_required) + " " + permissionDesc.get(perm);
                            }

                            DialogUtils.showAlertDialog(activity, null, message, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // On API 23 and above the alert's button either reopens the
                                    // request or sends the user to settings.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!showRationale) {
                                            // never ask again check and go to app setting
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The package URI points the settings screen at this
                                            // app's own details page.
                                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                        }
                                        else {
                                            // Asks again for just this permission with the same
                                            // code, so another denial comes back through this
                                            // method.
                                            ActivityCompat.requestPermissions(activity, new String[]{perm},
                                                    REQUEST_PERMISSION_CODE);
                                        }
                                    }
                                }
                            });

                        }
                    }
                }

            } break;

        }
    }
}

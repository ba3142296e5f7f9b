package dev.ralvilin.manager;

import android.text.TextUtils;

import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.SharedPreferenceUtils;

/**
 * The logged-in user, as LoginAsyncTask stored it in preferences. Nothing is cached: every call
 * reads the preferences again, so a logout or a new login in the same process is seen at once.
 */
public class UserManager {

    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
    }

    private SharedPreferenceUtils prefs() {
        return SharedPreferenceUtils.getInstance();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(prefs().getStringPreferences(AppConstant.PREF_KEY_AUTHEN_TOKEN));
    }

    public boolean isShipping() {
        return AppConstant.USERGROUP_SHIPPING.equals(prefs().getStringPreferences(AppConstant.PREF_KEY_USER_GROUP));
    }

    public boolean isDriver() {
        return AppConstant.USERGROUP_DRIVER.equals(prefs().getStringPreferences(AppConstant.PREF_KEY_USER_GROUP));
    }

    public boolean isVendor() {
        return prefs().getBooleanPreferences(AppConstant.PREF_KEY_USER_IS_VENDOR);
    }

    public boolean isPacJobUser() {
        return prefs().getBooleanPreferences(AppConstant.PREF_KEY_USER_IS_PAC_JOB);
    }

    /**
     * The login name, which the notification rows are filtered and deleted by.
     */
    public String getUser() {
        return prefs().getStringPreferences(AppConstant.PREF_KEY_USER_USERNAME);
    }

    /**
     * The display name.
     */
    public String getUserName() {
        return prefs().getStringPreferences(AppConstant.PREF_KEY_USER_NAME);
    }

    public String getObjectLicense() {
        return prefs().getStringPreferences(AppConstant.PREF_KEY_USER_OBJECT_LICENSE);
    }

    public String getZoneName() {
        return prefs().getStringPreferences(AppConstant.PREF_KEY_USER_ZONE);
    }

    /**
     * -1 when the user has no vehicle.
     */
    public int getObjectId() {
        return prefs().getIntPreferences(AppConstant.PREF_KEY_USER_OBJECT_ID);
    }
}

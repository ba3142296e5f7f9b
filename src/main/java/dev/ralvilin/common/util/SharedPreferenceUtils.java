package dev.ralvilin.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import dev.ralvilin.common.Contextor;

/**
 * Process-wide holder for one preferences file. Only the instance from the latest init or
 * getInstance call is kept.
 */
public class SharedPreferenceUtils {

    public static final int NOT_SET_NUMBER_VALUE = -1;
    private SharedPreferences prefs;

    private static SharedPreferenceUtils mInstance = null;
    private static String prefName = null;

    /**
     * A later init switches to a new file. References obtained earlier keep the old file.
     */
    public static void init(Context context, @NonNull String name){
        prefName = name;
        mInstance = new SharedPreferenceUtils(context, name);
    }

    public static SharedPreferenceUtils getInstance() {
        if(mInstance == null){
            // If init was never called, falls back to the "dev.ralvilin" file and the
            // Contextor context.
            if(prefName == null){
                prefName = "dev.ralvilin";
            }
            mInstance = new SharedPreferenceUtils(Contextor.getInstance().getContext(), prefName);
        }
        return mInstance;
    }

    public SharedPreferenceUtils(Context context, @NonNull String name){
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setStringPreferences(String prefName, String Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, Value);
        // commit writes synchronously and blocks the caller until done. Its boolean result is
        // ignored.
        editor.commit();
    }

    public String getStringPreferences(String prefName) {
        // A missing key yields "". On Android, putString with null removes the key, so a stored
        // null also reads back as "".
        return prefs.contains(prefName) ? prefs.getString(prefName, null) : "";
    }
    public void setIntPreferences(String prefName, Integer Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefName, Value);
        editor.commit();
    }

    public int getIntPreferences(String prefName) {
        // A missing key yields -1, which cannot be told apart from a stored -1. A value stored
        // under another type throws ClassCastException.
        return prefs.getInt(prefName, NOT_SET_NUMBER_VALUE);
    }

    public void setBooleanPreferences(String prefName, Boolean Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefName, Value);
        editor.commit();
    }

    public boolean getBooleanPreferences(String prefName) {
        return prefs.getBoolean(prefName, false);
    }

    public void setFloatPreferences(String prefName, Float Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(prefName, Value);
        editor.commit();
    }

    public float getFloatPreferences(String prefName) {
        return prefs.getFloat(prefName, -1);
    }

    public void setLongPreferences(String prefName, Long Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefName, Value);
        editor.commit();
    }

    public long getLongPreferences(String prefName) {
        return prefs.getLong(prefName, -1);
    }

    public void removeAllPreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void removePreferencesByKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}

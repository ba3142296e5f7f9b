/*
 * Wraps one private SharedPreferences file behind a process-wide instance with typed get and set
 * calls. init opens the named file and replaces the shared instance, while getInstance creates one
 * lazily if none exists. Every setter commits synchronously. Every getter returns a fixed default
 * when the key is absent.
 */
package dev.ralvilin.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import dev.ralvilin.common.Contextor;

public class SharedPreferenceUtils {

    /**
     * Default for the int, float and long getters, so a stored -1 cannot be told apart from a
     * missing key.
     */
    public static final int NOT_SET_NUMBER_VALUE = -1;
    private SharedPreferences prefs;

    private static SharedPreferenceUtils mInstance = null;
    private static String prefName = null;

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

    /**
     * The public constructor can open other files separately from the shared instance.
     */
    public SharedPreferenceUtils(Context context, @NonNull String name){
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setStringPreferences(String key, String Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, Value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public String getStringPreferences(String key) {
        // A missing key gives an empty string, not null.
        return prefs.contains(key) ? prefs.getString(key, null) : "";
    }
    public void setIntPreferences(String key, Integer Value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Value is unboxed, so passing null throws NullPointerException; the same holds for the
        // other boxed setters.
        editor.putInt(key, Value);
        editor.commit();
    }

    public int getIntPreferences(String key) {
        return prefs.getInt(key, NOT_SET_NUMBER_VALUE);
    }

    public void setBooleanPreferences(String key, Boolean Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, Value);
        editor.commit();
    }

    public boolean getBooleanPreferences(String key) {
        // An absent key reads as false, the same as a stored false.
        return prefs.getBoolean(key, false);
    }

    public void setFloatPreferences(String key, Float Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, Value);
        editor.commit();
    }

    public float getFloatPreferences(String key) {
        return prefs.getFloat(key, NOT_SET_NUMBER_VALUE);
    }

    public void setLongPreferences(String key, Long Value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, Value);
        editor.commit();
    }

    public long getLongPreferences(String key) {
        return prefs.getLong(key, NOT_SET_NUMBER_VALUE);
    }

    public void removeAllPreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this preferences file, not in other files.
        editor.clear();
        editor.commit();
    }

    public void removePreferencesByKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}

package dev.ralvilin.common.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Reads .properties files from the app's assets.
 */
public class PropertiesUtils {

    private static final String TAG = PropertiesUtils.class.getSimpleName();

    /**
     * Never null: a missing or unreadable file gives empty properties.
     */
    public static Properties readPropertiesFile(Context context, String fileName) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            try {
                properties.load(reader);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read " + fileName + " : " + e.getMessage());
        }
        return properties;
    }

    /**
     * A missing key gives "", never null, so callers can compare the result directly.
     */
    public static String getProperty(Properties properties, String key) {
        return properties.getProperty(key, "");
    }
}

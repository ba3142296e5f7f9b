package dev.ralvilin.common.util;

import android.content.Context;

/**
 * Number helpers. initial runs once at application start (Controller) and keeps the application
 * context for them.
 */
public class NumberUtils {

    private static Context mContext;

    public static void initial(Context context) {
        mContext = context.getApplicationContext();
    }
}

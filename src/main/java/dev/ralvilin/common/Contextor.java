package dev.ralvilin.common;

import android.content.Context;

/**
 * Process-wide holder of the latest context given to init: the Application at start, then each
 * activity as it is created, so its resources carry the locale switched on that screen.
 */
public class Contextor {

    private static Contextor instance;

    private Context mContext;

    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}

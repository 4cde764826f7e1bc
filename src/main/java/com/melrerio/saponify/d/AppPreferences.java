/*
 * Gives the app one process-wide handle on a private SharedPreferences file, created by init and
 * then fetched through getInstance. init must run before any getInstance call. Both methods are
 * synchronized on the class, so concurrent first calls build at most one instance.
 */
package com.melrerio.saponify.d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper around {@link SharedPreferences}.
 */
public class AppPreferences {

    /**
     * Set once by init(); later init() calls keep the first instance and ignore their context.
     */
    private static AppPreferences INSTANCE;

    final private SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("com.melrerio.saponify." + "PREF_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Throws until init() has run.
     */
    public static synchronized AppPreferences getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException(AppPreferences.class.getSimpleName() +
                    " is not initialized, call init(..) method first.");
        }
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppPreferences(context);
        }
    }

    public boolean getBoolean(String key, boolean defaultPreference) {
        return prefs.getBoolean(key, defaultPreference);
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent value look the same.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * commit() writes synchronously and blocks until the value is stored.
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}

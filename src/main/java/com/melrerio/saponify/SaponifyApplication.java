package com.melrerio.saponify;

import android.app.Application;

import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.db.DBManager;

/**
 * Readies the preferences and the database before any screen reads them.
 */
public class SaponifyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
        DBManager.init(this);
    }
}

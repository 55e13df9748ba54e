package com.rs.dhb.base.app;

import android.app.Application;

/**
 * The app's Application. getInstance() hands the running instance to code that has no Context of
 * its own.
 */
public class DhbApplication extends Application {
    private static DhbApplication instance;

    public static DhbApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs getInstance() returns null, so callers that read it need the
        // Application already created.
        instance = this;
    }
}

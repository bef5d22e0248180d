// Replacement of the rainbow core library's configuration entry, written from this app's calls to it.
package com.jin.rainbow.app;

import android.app.Application;

/** Holds the Application and the REST API host (e.g. BASE_URL + "api/") for the rest of the library. */
public final class RainBow {
    private static Application application;
    private static String apiHost = "";

    private RainBow() {
    }

    /** Called once from MainApplication.onCreate. */
    public static void init(Application app, String host) {
        application = app;
        apiHost = host == null ? "" : host;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getApiHost() {
        return apiHost;
    }
}

package com.velvavan.app;

import android.app.Application;
import android.os.Build;

import com.jin.rainbow.app.RainBow;
import com.velvavan.app.cst.CST_APPINFO;

import java.io.File;
import java.util.Locale;

/**
 * Starts first: sets the cache folder and device maker, and configures the rainbow library with the
 * REST host.
 */
public class MainApplication extends Application {
    /** Cache folder; callers append "/image/". */
    public static String CACHE_PATH;
    /** Lower-case device maker, e.g. "zte". */
    public static String mobileName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);

    @Override
    public void onCreate() {
        super.onCreate();
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        CACHE_PATH = cacheDir.getAbsolutePath();
        RainBow.init(this, CST_APPINFO.BASE_URL + "api/");
    }
}

// Replacement of the rainbow core library's device helper, written from this app's calls to it.
package com.jin.rainbow.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** versionName from the PackageManager; "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

// Replacement of the rainbow core library's toast helper, written from this app's calls to it.
package com.jin.rainbow.utils.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showShort(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int stringRes) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }

    /** Android toasts know only two lengths: up to 2 s is short, longer is long. */
    public static void show(Context context, String text, int durationMs) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

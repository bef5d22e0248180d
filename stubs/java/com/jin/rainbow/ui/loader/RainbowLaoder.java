// Replacement of the rainbow core library's loading indicator (name spelled as the app uses it),
// written from this app's calls to it.
package com.jin.rainbow.ui.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/** A small undecorated dialog holding a ProgressBar; stopLoading() dismisses every one shown. */
public final class RainbowLaoder {
    private static final List<Dialog> LOADERS = new ArrayList<>();

    private RainbowLaoder() {
    }

    public static void showLoading(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            LOADERS.add(dialog);
            dialog.show();
        } catch (RuntimeException ignored) {
            // No window to show it in (e.g. a non-activity context): go on without a loader.
        }
    }

    public static void stopLoading() {
        for (Dialog dialog : LOADERS) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // The activity's window is already gone.
            }
        }
        LOADERS.clear();
    }
}

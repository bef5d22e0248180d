// Replacement of the FloatWindow library (com.yhao.floatwindow), written from this app's calls to it.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * with(context) builds a floating overlay from one view; build() adds it to the WindowManager when
 * overlays are permitted. get() returns the window built, else null.
 */
public final class FloatWindow {
    private static IFloatWindow current;

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return current;
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static final class B {
        private final Context context;
        private View view;

        private B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        // Desktop display and movement options are accepted; the overlay is always app-wide and
        // stays where it is placed.
        public B setDesktopShow(boolean show) {
            return this;
        }

        public B setMoveType(int moveType) {
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        public void build() {
            if (view == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                return;
            }
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                lp.format = PixelFormat.RGBA_8888;
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.START | Gravity.TOP;
                wm.addView(view, lp);
                current = new IFloatWindow() {
                };
            } catch (RuntimeException ignored) {
                // The overlay was refused: no floating window.
            }
        }
    }
}

package com.velvavan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog holding the given layout, set when built so callers can look up its views at once. The
 * caller shows and dismisses it.
 */
public class ModelDialog extends Dialog {

    public ModelDialog(Context context, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
    }

    /**
     * width and height of 0 wrap the content; y offsets the window from its gravity edge.
     */
    public ModelDialog(Context context, int layoutRes, int styleRes, int width, int height, int y, int gravity) {
        this(context, layoutRes, styleRes);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = y;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}

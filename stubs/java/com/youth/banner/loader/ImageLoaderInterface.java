// Replacement of the Banner library (com.youth.banner 1.x) page loader type, written from this app's calls to it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}

package com.velvavan.app.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner pictures through Glide: a String URL or an Integer drawable id.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            Glide.with(context).load((Integer) path).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}

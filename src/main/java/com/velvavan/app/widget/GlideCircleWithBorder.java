/*
 * Glide transformation that crops the image to a circle and, when the width is positive, strokes a
 * ring in the given colour over the circle's edge. equals, hashCode and the disk cache key all
 * depend on width and colour, so differently styled results are cached apart.
 */
package com.velvavan.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Circle crop with a ring of the given width (px) and colour drawn on its edge.
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private static final String ID = "com.velvavan.app.widget.GlideCircleWithBorder";
    private final int borderWidth;
    private final int borderColor;

    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A width of 0 or less skips the ring and returns the plain circle crop.
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the bitmap. For a 100 px image and width 4, the radius of 50 becomes 48
            // and the ring covers 46 to 50.
            new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, radius - borderWidth / 2f, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) {
            return false;
        }
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        return borderWidth == other.borderWidth && borderColor == other.borderColor;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the cache key, so equal objects get equal hashes.
        return (ID + borderWidth + "_" + borderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + "_" + borderColor).getBytes(CHARSET));
    }
}

/*
 * Prepares pictures for upload. decodePath shrinks a picture file to fit a size and writes it as a
 * JPEG. getRealPathFromURI turns a content Uri into a readable file path, copying the content when
 * needed. saveBitmap writes a JPEG to a given path. Scaled copies and picked copies go to an
 * "image" folder under MainApplication.CACHE_PATH, created on demand by cacheDir. Whenever a step
 * cannot decode or write, the original path is returned instead.
 */
package com.velvavan.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvavan.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture helpers for the avatar and confession uploads.
 */
public class BitmapUtils {

    /**
     * Decodes the picture at path scaled down to fit maxWidth x maxHeight and writes it as a JPEG of
     * the given quality into the cache folder.
     *
     * @return the path of the scaled copy, or path itself when it cannot be decoded
     */
    public static String decodePath(String path, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded, or has no size, keeps its original path.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int sampleSize = 1;
        // Doubles a power-of-two sample size while halving again would still reach the limit in
        // either dimension. For 4000x3000 with a 1000x1000 limit, it goes 1 to 2 to 4 and stops at
        // 4 (4000/8 = 500), giving about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The scale is capped at 1, so the picture is only ever shrunk. For 1200x900 with a
        // 1000x1000 limit, the sample size stays 1 and the scale is min(1, 0.833, 1.11) = 0.833,
        // giving 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least 1 pixel when the scale rounds down to 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // The source is recycled only if createScaledBitmap returned a new bitmap rather than
            // the same one.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // The file name is made unique by the current time in milliseconds.
        File out = new File(cacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        // If the write fails, the caller gets the original, unscaled path.
        if (!writeJpeg(out, bitmap, quality)) {
            return path;
        }
        return out.getAbsolutePath();
    }

    /**
     * File path behind a content:// Uri. When the provider gives no file path, the content is copied
     * into the cache folder and that copy's path is returned.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column, which may hold a file path.
            cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A path is returned only if it names a file that can be read. Otherwise the content is
        // copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // No readable file path: copy the content.
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(contentUri);
            // When the stream cannot be opened, the result is the path found earlier, which may be
            // null or unreadable.
            if (in == null) {
                return path;
            }
            // The copy is always given a .jpg name, whatever its actual content is.
            File out = new File(cacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // Both streams are closed whichever way the try ends; null streams are skipped.
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /**
     * Decodes at full size, with no sampling.
     */
    public static Bitmap loadBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Writes bitmap as a JPEG to path, making the folders first.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // A null bitmap is ignored. Otherwise it is written at quality 100 and the result of the
        // write is not reported.
        if (bitmap == null) {
            return;
        }
        writeJpeg(new File(path), bitmap, 100);
    }

    /**
     * Returns false only when an IOException is thrown, for example when the file cannot be
     * opened. The stream is closed in finally.
     */
    private static boolean writeJpeg(File file, Bitmap bitmap, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * The folder is created on first use and reused after that.
     */
    private static File cacheDir() {
        File dir = new File(MainApplication.CACHE_PATH, "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Skips null streams and ignores any error on close.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

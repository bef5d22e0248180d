package com.velvavan.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures (ZXing core).
 */
public class QRCodeUtils {

    /**
     * @param content              text to encode
     * @param width                picture width in px
     * @param height               picture height in px
     * @param characterSet         e.g. "utf-8"
     * @param errorCorrectionLevel "L", "M", "Q" or "H"
     * @param margin               quiet zone in modules, e.g. "3"
     * @param colorBlack           colour of the dark modules
     * @param colorWhite           colour of the light modules
     * @param logoBitmap           drawn in the centre when not null
     * @param logoPercent          logo width as a share of the picture width, in percent (30F) or as a
     *                             fraction (0.3F)
     * @return the picture, or null when the content is empty or cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin, int colorBlack,
                                            int colorWhite, Bitmap logoBitmap, float logoPercent) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrectionLevel));
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, Integer.parseInt(margin));
            }
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap, logoPercent);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws logo centred on src, logoPercent of src's width wide.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        float fraction = logoPercent > 1 ? logoPercent / 100f : logoPercent;
        if (fraction <= 0 || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = (int) (srcWidth * fraction);
        int logoHeight = (int) (logoWidth * (float) logo.getHeight() / logo.getWidth());
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        int left = (srcWidth - logoWidth) / 2;
        int top = (srcHeight - logoHeight) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return result;
    }
}

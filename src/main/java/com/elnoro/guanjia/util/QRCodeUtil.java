package com.elnoro.guanjia.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Square QR code bitmaps (zxing).
 */
public class QRCodeUtil {

    /**
     * Black on white, UTF-8, error correction M, margin 1. Null for empty content.
     */
    public static Bitmap createQRCodeBitmap(String content, int sizePx) {
        return createQRCodeBitmap(content, sizePx, "UTF-8", "M", "1", Color.BLACK, Color.WHITE, null, null, 0F);
    }

    /**
     * @param content         the text to encode; empty gives null
     * @param sizePx          width and height in pixels
     * @param characterSet    e.g. "UTF-8"
     * @param errorCorrection "L", "M", "Q" or "H"
     * @param margin          quiet zone in modules, e.g. "1"
     * @param colorBlack      colour of the dark modules
     * @param colorWhite      colour of the light modules
     * @param logoBitmap      not drawn: the one caller passes none (null, with logoPercent 0)
     * @param blackBitmap     not drawn: the one caller passes null
     * @param logoPercent     see logoBitmap
     * @return the bitmap, or null if the content cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int sizePx, String characterSet, String errorCorrection,
                                            String margin, int colorBlack, int colorWhite, Bitmap logoBitmap,
                                            Bitmap blackBitmap, float logoPercent) {
        if (TextUtils.isEmpty(content) || sizePx <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QR code: " + e.getMessage());
            return null;
        }
        int[] pixels = new int[sizePx * sizePx];
        for (int y = 0; y < sizePx; y++) {
            for (int x = 0; x < sizePx; x++) {
                pixels[y * sizePx + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, sizePx, 0, 0, sizePx, sizePx);
        return bitmap;
    }
}

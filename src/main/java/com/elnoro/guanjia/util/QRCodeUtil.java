package com.elnoro.guanjia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
     * @param characterSet    e.g. "UTF-8"; empty keeps zxing's default
     * @param errorCorrection "L", "M", "Q" or "H"; empty keeps zxing's default
     * @param margin          quiet zone in modules, e.g. "1"; empty keeps zxing's default
     * @param colorBlack      colour of the dark modules
     * @param colorWhite      colour of the light modules
     * @param logoBitmap      optional picture drawn in the centre
     * @param blackBitmap     optional picture whose pixels replace colorBlack in the dark modules
     * @param logoPercent     logo width as a fraction of the code (0..1); 0 draws no logo
     * @return the bitmap, or null if the content cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int sizePx, String characterSet, String errorCorrection,
                                            String margin, int colorBlack, int colorWhite, Bitmap logoBitmap,
                                            Bitmap blackBitmap, float logoPercent) {
        if (TextUtils.isEmpty(content) || sizePx <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QR code: " + e.getMessage());
            return null;
        }
        Bitmap black = blackBitmap == null ? null : Bitmap.createScaledBitmap(blackBitmap, sizePx, sizePx, false);
        int[] pixels = new int[sizePx * sizePx];
        for (int y = 0; y < sizePx; y++) {
            for (int x = 0; x < sizePx; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * sizePx + x] = black == null ? colorBlack : black.getPixel(x, y);
                } else {
                    pixels[y * sizePx + x] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, sizePx, 0, 0, sizePx, sizePx);
        if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
            addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qrCode, Bitmap logo, float logoPercent) {
        int size = qrCode.getWidth();
        int logoSize = (int) (size * logoPercent);
        if (logoSize <= 0 || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
        Canvas canvas = new Canvas(qrCode);
        float offset = (size - logoSize) / 2f;
        canvas.drawBitmap(scaled, offset, offset, null);
    }
}

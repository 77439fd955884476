/*
 * Singleton that encodes text as a QR code with zxing and paints it into an ARGB bitmap, with
 * black modules on white.
 */
package com.welbelor.fuqidao.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成工具类（zxing）
 */
public class ProduceCodeUtils {
    private static final int SIZE = 300;
    private static final ProduceCodeUtils sInstance = new ProduceCodeUtils();

    private ProduceCodeUtils() {}

    public static ProduceCodeUtils getInstance() {
        return sInstance;
    }

    /**
     * 生成二维码图片（白底黑码）
     */
    public Bitmap Create2DCode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-Latin text, Chinese for example, encode correctly; without this hint
        // zxing falls back to its default character set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);

        // Taken from the matrix because QRCodeWriter can return one larger than SIZE when the code
        // needs more room.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill: pixel (x, y) goes to index y*width+x, which matches setPixels
                // with a stride of width; set modules are opaque black and all others opaque
                // white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

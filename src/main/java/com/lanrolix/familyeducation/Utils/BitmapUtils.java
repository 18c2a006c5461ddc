/*
 * Shrinks photos in two stages: a sampled decode to cut memory, then a JPEG re-encode at the
 * chosen quality. It also makes blurred copies with a box blur written in plain Java.
 * compressBitmap chains calculateInSampleSize and compressQuality, while blurBitmap drives boxBlur
 * back and forth between two pixel buffers.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩、模糊
 */
public class BitmapUtils {

    /**
     * 按目标宽高(为0时不缩小)采样读取图片文件，再以quality(0-100)的JPEG质量压缩，返回压缩后的图；读不到时返回null
     */
    public static Bitmap compressBitmap(int quality, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options and allocates no pixels. The
        // second decode then uses the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return compressQuality(bitmap, quality);
    }

    /**
     * 以quality的JPEG质量重新编码
     */
    static Bitmap compressQuality(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        byte[] bytes = bos.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If the JPEG bytes cannot be decoded, the bitmap from before re-encoding is returned
        // instead of null.
        return result != null ? result : bitmap;
    }

    /**
     * 采样率：不小于目标宽高的最大2的幂
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubling stops once either half side, divided by the current size, falls below the
        // target. Example: 4000x3000 with a 1000x750 target gives halves 2000x1500. Sizes 1 and 2
        // pass, size 4 gives 500x375 and stops, so 4 is returned and the decode is 1000x750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 返回一张模糊后的副本（原图不变）；bitmap为null时返回null
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius grows with the shorter side, with a floor of 2 for small images; for example,
        // 500x300 gives 12.
        int radius = Math.max(2, Math.min(width, height) / 25);
        int[] temp = new int[pixels.length];
        // 水平、垂直各做两遍盒式模糊，近似高斯模糊
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, width, height, radius, true);
            // The horizontal blur writes pixels into temp and the vertical blur writes back, so
            // after each pass the result is in pixels again.
            boxBlur(temp, pixels, width, height, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                // The window is clipped at the edges and averaged over the pixels actually
                // counted; for example, radius 2 at i=0 averages 3 pixels. Each channel is summed
                // separately and then repacked as ARGB.
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = horizontal ? src[line * width + k] : src[k * width + line];
                    a += (c >>> 24) & 0xff;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                dst[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}

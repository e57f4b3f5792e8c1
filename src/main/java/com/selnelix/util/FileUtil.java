/*
 * Reads an image file at a power-of-two reduced size. A bounds-only decode gets the dimensions,
 * then the sample size doubles while the halved image still covers the requested width and height.
 */
package com.selnelix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileUtil {

    // 按目标宽高取样读取图片，避免大图占用过多内存
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example: a 4000x3000 file with a 1000x750 request tries 2 (2000x1500) and 4 (1000x750),
        // and stops at 8, so inSampleSize is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

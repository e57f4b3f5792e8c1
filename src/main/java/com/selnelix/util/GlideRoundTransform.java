/*
 * A Glide transformation that center-crops to the requested size and then rounds the corners with
 * a radius fixed at construction. The radius is part of the disk-cache key, equality and hash, so
 * instances built at the same screen density share cached results.
 */
package com.selnelix.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片：先居中裁剪，再切圆角（半径4dp）。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.selnelix.util.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context) {
        // Rounded to whole pixels: at density 2.0, 4 dp becomes (int)(8 + 0.5) = 8 px.
        radius = TimeUtil.dip2px(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }
}

package com.galdarix.lufy.sdk.util.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails of local images.
 */
public class ThumbnailUtil {

    /**
     * The image at the path, scaled down to fit within maxWidth by maxHeight with its aspect ratio
     * kept; a smaller image is returned as it is. Null when the file cannot be decoded.
     */
    public static Bitmap scale(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decodes at the largest power-of-two reduction that still covers the bounds.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}

// Stand-in for MagicalCamera's PictureUtils: scales a photo down.
package com.frosquivel.magicalcamera.Utilities;

import android.graphics.Bitmap;

public class PictureUtils {

    /**
     * Scales both sides of the photo to the given percentage of their size (the app's
     * "pixels percentage"): 60 turns 4000x3000 into 2400x1800. 100 or more keeps the photo as it is.
     *
     * @param filter smooth the scaled pixels (bilinear filtering)
     */
    public static Bitmap resizePhoto(Bitmap photo, int percentage, boolean filter) {
        if (percentage >= 100) {
            return photo;
        }
        int width = Math.max(1, photo.getWidth() * percentage / 100);
        int height = Math.max(1, photo.getHeight() * percentage / 100);
        return Bitmap.createScaledBitmap(photo, width, height, filter);
    }
}

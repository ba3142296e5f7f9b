// Stand-in for MagicalCamera's MagicalCamera class (com.frosquivel.magicalcamera): the picture format
// constant the app passes when it saves photos.
package com.frosquivel.magicalcamera;

import android.graphics.Bitmap;

public class MagicalCamera {
    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;
}

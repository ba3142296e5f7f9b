package dev.ralvilin.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Bitmap helpers: saving to a file, decoding, scaling and rotating.
 */
public class ImageUtils {

    public interface OnImageGeneratedListeners {
        void onImageGenerated(String dest);
    }

    /**
     * Writes the bitmap to destPath in the given format, adding the format's extension when the
     * path lacks it, lets the media scanner know the file, then calls the listener with the final
     * path on the calling thread.
     */
    public static void saveImageFile(Activity activity, String destPath, Bitmap bitmap, Bitmap.CompressFormat compressFormat,
                                     OnImageGeneratedListeners onImageGeneratedListeners) throws Exception {
        String extension = getExtension(compressFormat);
        String dest = destPath.toLowerCase(Locale.US).endsWith(extension) ? destPath : destPath + extension;

        FileOutputStream out = new FileOutputStream(new File(dest));
        try {
            if (!bitmap.compress(compressFormat, 100, out)) {
                throw new Exception("Cannot write image " + dest);
            }
            out.flush();
        } finally {
            out.close();
        }

        MediaScannerConnection.scanFile(activity, new String[]{dest}, null, null);

        if (onImageGeneratedListeners != null) {
            onImageGeneratedListeners.onImageGenerated(dest);
        }
    }

    private static String getExtension(Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case PNG:
                return ".png";
            case WEBP:
                return ".webp";
            default:
                return ".jpeg";
        }
    }

    /**
     * null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFilePath(Context context, File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Scales to newHeight dp, keeping the aspect ratio. A null bitmap gives null.
     */
    public static Bitmap scaleDownBitmap(Context context, Bitmap photo, int newHeight) {
        if (photo == null || photo.getHeight() == 0) {
            return photo;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (newHeight * density);
        int width = (int) (height * photo.getWidth() / (double) photo.getHeight());
        return Bitmap.createScaledBitmap(photo, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap resizeImage(Bitmap source, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }
}

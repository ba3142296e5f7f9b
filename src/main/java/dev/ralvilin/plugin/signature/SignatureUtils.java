package dev.ralvilin.plugin.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for turning signature bitmaps into HTML image tags and PNG or JPEG files.
 */
public class SignatureUtils {

	public static final String HTML_SIGNATURE_IMAGE_TAG_OPEN = "<img style='width:{P_WIDTH}px;height:{P_HEIGHT}px;' "
			+ "src='data:image/png;base64,";
	public static final String HTML_SIGNATURE_IMAGE_TAG_CLOSE = "' />";

	/**
	 * Get signature image data in format of Base64
	 * 
	 * @param signature
	 *            Signature bitmap
	 * @return HTML signature image data as base64 image tag
	 * @see getSignatureForHtml(Bitmap signature, double width, double height)
	 */
	public static String getSignatureForHtml(final Bitmap signature) {
		if (signature == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Base64.DEFAULT wraps the output with line breaks, which the data URI keeps as they
			// are.
			String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

			// Add image tag
			final String signatureTagOpen = HTML_SIGNATURE_IMAGE_TAG_OPEN.replace("{P_WIDTH}",
					Double.toString(110.0)).replace("{P_HEIGHT}",
					Double.toString(35.0));

			return signatureTagOpen + imageBase64 + HTML_SIGNATURE_IMAGE_TAG_CLOSE;
		}
	}

	/**
	 * Get signature base64 data and fixed them into specified width and height.
	 * 
	 * @param signature
	 *            Signature bitmap
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 * @return HTML signature image data as base64 image tag
	 */
	public static String getSignatureForHtml(final Bitmap signature, double width, double height) {
		if (signature == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
			String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

			// Add image tag
			final String signatureTagOpen = HTML_SIGNATURE_IMAGE_TAG_OPEN.replace("{P_WIDTH}", Double.toString(width)).replace(
					"{P_HEIGHT}", Double.toString(height));
			return signatureTagOpen + imageBase64 + HTML_SIGNATURE_IMAGE_TAG_CLOSE;
		}
	}

	/**
	 * Get device display height.
	 * 
	 * @param activity
	 *            Activity that use it.
	 * @return Screen height as integer.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	/**
	 * Convert size to DP
	 */
	public static int convertSizeToDP(Activity activity, float size) {
		// Treats size as dp and returns pixels, cut off to an int; for example 10 at density 2.0
		// gives 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, activity.getResources()
				.getDisplayMetrics());

	}

	/**
	 * Method to check whether client draw the signature or not.
	 * 
	 * @param bitmap
	 *            The signature bitmap
	 * @return boolean TRUE if client draw the signature and FALSE if not.
	 */
	public static boolean signatureIsDrawn(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 10 has no effect on the size.
		bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
		byte[] byteArray = stream.toByteArray();
		// A drawing counts as present only when the compressed PNG is larger than 2900 bytes.
		return byteArray.length > 2900;
	}

	/**
	 * Set exif interface data to use datetime value.
	 * 
	 * @param path
	 *            Source photo
	 * @throws Exception
	 *             Exception object when an error occurs.
	 */
	private static void setExifInterfaceData(String path) throws Exception {
		final File file = new File(path);
		final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		Date date = new Date();
		// EXIF date-time layout: "yyyy:MM:dd HH:mm:ss".
		String dateString = new SimpleDateFormat("yyyy:MM:dd", Locale.US).format(date);
		String timeString = new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
		exif.setAttribute(ExifInterface.TAG_DATETIME, dateString + " " + timeString);
		exif.saveAttributes();
	}

	/**
	 * Save bitmap to file on device storage.
	 * 
	 * @param context
	 *            Application context
	 * @param dest
	 *            Bitmap destination file path
	 * @param bmp
	 *            Bitmap data to save as a file
	 * @param format
	 *            Compress format to be compressed
	 * @param listener
	 *            Callback method when process finish
	 * @throws Exception
	 *             Exception object when an error occurs.
	 */
	public static void saveSignatureToFile(Context context, String dest, Bitmap bmp, Bitmap.CompressFormat format,
			OnSignatureSavedToFileListeners listener) throws Exception {
		if (format != null) {
			switch (format) {
				case PNG:
					// Appends the extension only when it is missing; "a" with JPEG becomes
					// "a.jpeg", and a path that already ends in ".png" is left as it is.
					if (!dest.endsWith(".png"))
						dest += ".png";
					break;
				case JPEG:
					if (!dest.endsWith(".jpeg"))
						dest += ".jpeg";
					break;
				default:
					break;
			}
		}
		File file = new File(dest);
		if (file.exists() && bmp != null) {
			// Deleting first means the file always holds only the newest bitmap.
			file.delete();
		}
		FileOutputStream out = (bmp != null) ? new FileOutputStream(file) : null;
		if (out != null && bmp != null) {
			// A null format adds no extension, but the data is written as JPEG and then gets the
			// EXIF date.
			if (format == null)
				format = Bitmap.CompressFormat.JPEG;
			try {
				bmp.compress(format, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			// The media scanner is told about the file only after the stream has been flushed and
			// closed.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
			context.sendBroadcast(mediaScanIntent);
			if (format == Bitmap.CompressFormat.JPEG)
				setExifInterfaceData(dest);
			if (listener != null)
				listener.onSaved(dest);
		} else {
			// A null bitmap makes the listener receive null instead of a path.
			if (listener != null)
				listener.onSaved(null);
		}
	}

}

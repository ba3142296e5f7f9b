// Stand-in for MagicalCamera's MagicalCameraObject (com.frosquivel.magicalcamera.Objects): holds the
// path the camera app writes to, the current photo (scaled by the resize percentage when it is read),
// picks a picture from the gallery, and writes a photo into a folder under Pictures.
package com.frosquivel.magicalcamera.Objects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class MagicalCameraObject {
    /** Request code of the gallery pick. */
    private static final int SELECT_PHOTO = 1;

    private final Activity activity;
    private final UriPaths uriPaths = new UriPaths();
    private final PrivateInformation privateInformation = new PrivateInformation();
    private final ActionPicture actionPicture = new ActionPicture();
    private final SaveEasyPhoto saveEasyPhoto = new SaveEasyPhoto();

    /**
     * @param resizePhoto the percentage photos are scaled to when read (see PictureUtils.resizePhoto)
     */
    public MagicalCameraObject(Activity activity, int resizePhoto) {
        this.activity = activity;
        actionPicture.getActionPictureObject().setResizePhoto(resizePhoto);
    }

    public UriPaths getUriPaths() {
        return uriPaths;
    }

    public PrivateInformation getPrivateInformation() {
        return privateInformation;
    }

    public ActionPicture getActionPicture() {
        return actionPicture;
    }

    public SaveEasyPhoto getSaveEasyPhoto() {
        return saveEasyPhoto;
    }

    public static class UriPaths {
        private final UriPathsObject uriPathsObject = new UriPathsObject();

        public UriPathsObject getUriPathsObject() {
            return uriPathsObject;
        }
    }

    public static class UriPathsObject {
        /** The file the camera app is asked to write the photo to. */
        private String realPath;

        public String getRealPath() {
            return realPath;
        }

        public void setRealPath(String realPath) {
            this.realPath = realPath;
        }
    }

    public static class PrivateInformation {

        /** Whether the EXIF data of the picture at this path can be read (false when there is no file yet). */
        public boolean getImageInformation(String path) {
            try {
                new ExifInterface(path);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public static class ActionPictureObject {
        private Intent intentFragment;
        private Bitmap myPhoto;
        private int resizePhoto;

        public Intent getIntentFragment() {
            return intentFragment;
        }

        public void setIntentFragment(Intent intentFragment) {
            this.intentFragment = intentFragment;
        }

        public Bitmap getMyPhoto() {
            return myPhoto;
        }

        public void setMyPhoto(Bitmap myPhoto) {
            this.myPhoto = myPhoto;
        }

        public int getResizePhoto() {
            return resizePhoto;
        }

        public void setResizePhoto(int resizePhoto) {
            this.resizePhoto = resizePhoto;
        }
    }

    public class ActionPicture {
        private final ActionPictureObject actionPictureObject = new ActionPictureObject();

        public ActionPictureObject getActionPictureObject() {
            return actionPictureObject;
        }

        /** Opens a chooser with this title for a picture from the gallery; the result has request code 1. */
        public void selectedPicture(String header) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, header), SELECT_PHOTO);
        }

        /**
         * On RESULT_OK reads the picture whose URI the result carries (a gallery pick) or, without
         * one, the file at the real path (written by the camera app), scales it by the resize
         * percentage and keeps it as the photo. A picture that cannot be read leaves the photo as it was.
         */
        public void resultPhoto(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Bitmap photo = null;
            if (data != null && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (uriPaths.getUriPathsObject().getRealPath() != null) {
                photo = BitmapFactory.decodeFile(uriPaths.getUriPathsObject().getRealPath());
            }
            if (photo != null) {
                actionPictureObject.setMyPhoto(PictureUtils.resizePhoto(photo, actionPictureObject.getResizePhoto(), true));
            }
        }
    }

    public static class SaveEasyPhoto {

        /**
         * Writes the photo at full quality to Pictures/&lt;directory&gt;/&lt;name&gt;.&lt;format&gt;,
         * e.g. "temp" as JPEG into "thgps" gives Pictures/thgps/temp.jpeg. With autoIncrementName
         * an existing file is kept and the new one gets the next free "_1", "_2", ... suffix;
         * otherwise it is replaced.
         *
         * @return the file's absolute path, or null when it could not be written
         */
        public String writePhotoFile(Bitmap photo, String name, String directory, Bitmap.CompressFormat format,
                                     boolean autoIncrementName, Activity activity) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directory);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            String extension = "." + format.name().toLowerCase(Locale.ROOT);
            File file = new File(folder, name + extension);
            for (int number = 1; autoIncrementName && file.exists(); number++) {
                file = new File(folder, name + "_" + number + extension);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (!photo.compress(format, 100, out)) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();
        }
    }
}

/*
 * Wraps the MagicalCamera library to capture, pick, resize and save photos for an activity or
 * fragment. Each capture path first points the library's real path at a fixed temp.jpeg in the
 * app's temp directory. It then starts ACTION_IMAGE_CAPTURE with a FileProvider URI for that file
 * once the camera permission is granted through MagicalPermissions. The host must forward activity
 * results to resultTakePhoto and permission results to resultPermissionRequest. After that, the
 * decoded photo is held by the library's picture object, which the getters, resize and save
 * methods read.
 */
package dev.ralvilin.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.frosquivel.magicalcamera.MagicalPermissions;
import com.frosquivel.magicalcamera.Objects.MagicalCameraObject;
import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.FilesUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

public class CameraManager {
    public static final int DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE = 30;

    private MagicalCameraObject magicalCameraObject;
    private MagicalPermissions magicalPermissions;
    private Activity activity;

    public CameraManager(Activity activity) {
        this(activity, DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE);
    }

    public CameraManager(Activity activity, int quality) {
        this.activity = activity;
        // All five permissions are registered with MagicalPermissions, but each action below asks
        // only for the single permission it needs.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // A zero or negative quality falls back to 4000. The default of 30 and any other positive
        // value are passed to the library unchanged.
        int maxPixels = quality <= 0 ? 4000 : quality;
        magicalCameraObject = new MagicalCameraObject(activity, maxPixels);
        magicalPermissions = new MagicalPermissions(activity, permissions);
    }

    /**
     * Creates the app root and temp directories if they are absent. Every capture writes to, and
     * later reads back, the same temp.jpeg, so each new photo overwrites the previous one.
     */
    private String getOutputMediaFilePath() {
        File mainDir = new File(AppConstant.DIR_APP_ROOT);
        if (!mainDir.exists()) {
            mainDir.mkdirs();
        }

        File mediaStorageDir = new File(AppConstant.DIR_APP_TMP);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        File dest = new File(mediaStorageDir.getPath() + File.separator + "temp.jpeg");
        return dest.getAbsolutePath();
    }

    /**
     * Must run before a capture intent is built, because the intent's output URI and
     * onTakePhotoResult both read the real path set here.
     */
    private boolean initImageInformation() {
        magicalCameraObject.getUriPaths().getUriPathsObject().setRealPath(getOutputMediaFilePath());
        return magicalCameraObject.getPrivateInformation().getImageInformation(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
    }

    /**
     * The capture runs only after the camera permission is granted. Its result arrives with
     * request code 0, which resultTakePhoto decodes from the temp file.
     */
    public void takePhoto() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                initImageInformation();
                capturePhoto();
            }
        };
        magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
    }

    /**
     * Does the same as takePhoto but uses a request code chosen by the caller. Passing 1 routes
     * the result to the library's own handler in resultTakePhoto instead of decoding temp.jpeg.
     */
    public void takePhoto(final int requestCode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                initImageInformation();
                //START CAPTURE WITH CAMERA
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
                // The authority must match the FileProvider declared for the app; otherwise
                // getUriForFile throws.
                Uri FileUri = FileProvider.getUriForFile(activity, "dev.ralvilin.sinthanee.provider", tmpFile);
                if (FileUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        };

        magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
    }

    /**
     * Unlike the activity variants, the intent is built and checked before the permission request.
     * The request is made only if a camera app resolved, and the fragment, not the activity,
     * receives the result.
     */
    public void takePhotoInFragment(final Fragment fragment, final int requestCode) {
        initImageInformation();

        if (captureFragmentPhoto()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //START CAPTURE
                    fragment.startActivityForResult(magicalCameraObject.getActionPicture().getActionPictureObject().getIntentFragment(), requestCode);
                }
            };

            magicalPermissions.askPermissions(runnable, Manifest.permission.CAMERA);
        }
    }

    /**
     * Opens the library's picture chooser with the given header once read storage permission is
     * granted.
     */
    public void selectPhoto(final String headerPopUpName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                magicalCameraObject.getActionPicture().selectedPicture(headerPopUpName);
            }
        };

        magicalPermissions.askPermissions(runnable, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public Bitmap getPhotoAsBitmap() {
        return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
    }

    public void showPhotoToImageView(ImageView imageView) {
        if (imageView != null && getPhotoAsBitmap() != null) {
            imageView.setImageBitmap(getPhotoAsBitmap());
        }
    }

    /**
     * Stores size as the library's resize setting, which onTakePhotoResult also applies to later
     * captures, and returns the currently held photo.
     */
    public Bitmap resizePhoto(int size) {
        magicalCameraObject.getActionPicture().getActionPictureObject().setResizePhoto(size);
        return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
    }

    public String savePhoto(String fileName, String destination, Bitmap.CompressFormat compressFormat) {
        Bitmap photo = getPhotoAsBitmap();
        // When no photo is held, no file is written and null is returned.
        if (!BeanUtils.isNotEmpty(photo)) {
            return null;
        }

        return magicalCameraObject.getSaveEasyPhoto().writePhotoFile(photo, fileName, destination, compressFormat, false, activity);
    }

    public String savePhoto(Bitmap image, String fileName, String destination, Bitmap.CompressFormat compressFormat) {
        if (!BeanUtils.isNotEmpty(image)) {
            return null;
        }

        return magicalCameraObject.getSaveEasyPhoto().writePhotoFile(image, fileName, destination, compressFormat, false, activity);
    }

    /**
     * Saves the held photo first, then runs Compressor on that file into the same destination
     * directory with the given quality and size limits. Returns null when no photo is held or the
     * first save gives an empty path. Compressor failures propagate as exceptions.
     */
    public String savePhotoWithCompress(String fileName, String destination, Bitmap.CompressFormat compressFormat
            , int quality, int maxWidth, int maxHeight) throws Exception {
        Bitmap photo = getPhotoAsBitmap();
        if (BeanUtils.isNotEmpty(photo)) {
            String dest = savePhoto(photo, fileName, destination, compressFormat);
            if (!TextUtils.isEmpty(dest)) {
                File imgFile = FilesUtils.getFile(dest);
                File compressedImage = new Compressor(activity)
                        .setMaxWidth(maxWidth)
                        .setMaxHeight(maxHeight)
                        .setQuality(quality)
                        .setCompressFormat(compressFormat)
                        .setDestinationDirectoryPath(destination)
                        .compressToFile(imgFile);

                return compressedImage.getAbsolutePath();
            }
        }

        return null;
    }

    public void resultTakePhoto(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to the library's own result logic. Any other code with RESULT_OK
        // decodes temp.jpeg, so a cancelled capture leaves the held photo unchanged.
        if (requestCode == 1) {
            magicalCameraObject.getActionPicture().resultPhoto(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            magicalCameraObject.getActionPicture().getActionPictureObject().setMyPhoto(onTakePhotoResult());
        }
    }

    /**
     * Must be called from the host's permission callback, because the library receives grant
     * results only through here.
     */
    public void resultPermissionRequest(int requestCode, String permissions[], int[] grantResults) {
        magicalPermissions.permissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Launches the camera with request code 0. Returns true whenever a content URI was built,
     * whether or not an app resolved.
     */
    private boolean capturePhoto() {
        boolean captured = false;

        //START CAPTURE WITH CAMERA
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri FileUri = FileProvider.getUriForFile(activity, "dev.ralvilin.sinthanee.provider", tmpFile);
        if (FileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, 0);
            }
            captured = true;
        }

        return captured;
    }

    /**
     * Builds the capture intent without starting it and stores it in the library object for
     * takePhotoInFragment to launch. Returns true only when a camera app resolves.
     */
    private boolean captureFragmentPhoto() {
        boolean captured = false;

        //START CAPTURE WITH CAMERA
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri FileUri = FileProvider.getUriForFile(activity, "dev.ralvilin.sinthanee.provider", tmpFile);
        if (FileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                magicalCameraObject.getActionPicture().getActionPictureObject().setIntentFragment(intent);
                captured = true;
            }
        }

        return captured;
    }

    /**
     * Decodes the temp.jpeg written by the camera app and scales it with the library's current
     * resize setting. Returns null when BitmapFactory cannot decode the file, for example when it
     * is missing.
     */
    private Bitmap onTakePhotoResult() {
        File tmpFile = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
        Uri takenPhotoUri = Uri.fromFile(tmpFile);
        if (takenPhotoUri != null) {
            Bitmap takenImage = BitmapFactory.decodeFile(takenPhotoUri.getPath());

            if (takenImage != null) {
                return PictureUtils.resizePhoto(takenImage, magicalCameraObject.getActionPicture().getActionPictureObject().getResizePhoto(), true);
            }
        }

        return null;
    }

}

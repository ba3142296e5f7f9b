/*
 * A ViewPager adapter that shows attachment images from the server in zoomable PhotoViews loaded
 * with Glide. Each page's PhotoView is remembered by attachment name so refresh, rotate and
 * download can reach it later, and a per-position flag, written by the Glide listener, records
 * whether the last load failed. Rotate and download work on the bitmap currently shown rather than
 * fetching again; rotate is skipped and download refused while that flag is set.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import dev.ralvilin.R;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerPacJobAttachSliderAdapter extends PagerAdapter {
    private Activity activity;
    private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
    /**
     * Keyed by attachment name, so two attachments with the same name share one entry and the page
     * instantiated last wins.
     */
    private Map<String, PhotoView> photoViewMap = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * Server base address read once at construction; later changes to it reach only adapters
     * created afterwards.
     */
    private String serv;
    /**
     * Holds true after a failed load and false after a successful one; a position with no entry
     * has not finished loading yet.
     */
    private Map<Integer, Boolean> photoErrorIndex = new HashMap<>();
    private RequestOptions glideRequestOptions;

    public ViewPagerPacJobAttachSliderAdapter(Activity activity, List<PacJobAttach> pacJobAttachList) {
        this.activity = activity;
        this.pacJobAttachList = pacJobAttachList;
        serv = HttpManager.getInstance().getServer();
        // Fits the image inside the view without cropping and shows a red error icon when the load
        // fails.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .error(R.drawable.ic_action_explanation_red);
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.adapter_photo_slider, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.zoomageView);
        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            loadPhoto(photoView, pacJobAttach, position);
            photoViewMap.put(pacJobAttach.getName(), photoView);
        }
        container.addView(view);
        return view;
    }

    public void refreshItem(int position) {
        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (BeanUtils.isNotEmpty(pacJobAttach)) {

            loadPhoto(photoViewMap.get(pacJobAttach.getName()), pacJobAttach, position);
        }
    }

    private void loadPhoto(PhotoView photoView, PacJobAttach pacJobAttach, int pos) {
        String path = pacJobAttach.getPath();
        // Drop the leading relative part, if there is one, and resolve the file against the server
        if (path.contains("../")) {
            path = path.substring(path.indexOf("../") + 3);
        }
        // For path "../files/" and name "p.jpg" the trimmed path is "files/" and the URL becomes
        // the server base plus "files/p.jpg"; anything before the first "../" is dropped too.
        path = this.serv + path + pacJobAttach.getName();
        // The listener carries the page position, so the success or failure it records lands on
        // the right flag.
        Glide.with(activity).setDefaultRequestOptions(glideRequestOptions).load(path).listener(new GlideRequestListener(pos)).into(photoView);
    }

    public void rotatePhoto(int position) {
        if (!isPhotoError(position)) {
            PacJobAttach pacJobAttach = pacJobAttachList.get(position);
            if (BeanUtils.isNotEmpty(pacJobAttach)) {

                PhotoView photoView = photoViewMap.get(pacJobAttach.getName());
                if (photoView != null) {
                    try {
                        // Turns the shown bitmap 90 degrees per call; a drawable that is not a
                        // BitmapDrawable throws here and the catch shows the exception message.
                        Bitmap bitmap = ImageUtils.rotateBitmap(((BitmapDrawable) photoView.getDrawable()).getBitmap(), 90);
                        // Loaded without the listener, so the failure flag is unchanged, and only
                        // the on-screen image turns, not the server file.
                        Glide.with(activity).load(bitmap).into(photoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(activity, e.getMessage());
                    }
                }
            }
        }
    }

    public void downloadPhoto(int position) {
        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (isPhotoError(position)) {
            AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
        } else {
            if (BeanUtils.isNotEmpty(pacJobAttach)) {

                PhotoView photoView = photoViewMap.get(pacJobAttach.getName());
                if (photoView != null) {
                    try {
                        // Called before saving so the target DCIM folder is prepared first.
                        DataUtils.checkDCIMDirectory();

                        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                        // The name joins a yyyy_MM_dd date and the current time in milliseconds,
                        // so saves made on the same day still get different names.
                        String fileName = "THGPS_" + DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd") + "_" + DateUtils.getCurrentTimeInMillis();
                        ImageUtils.saveImageFile(activity, AppConstant.DIR_DCIM_THGPS + File.separator + fileName, bitmap, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                            @Override
                            public void onImageGenerated(String dest) {
                                AppUtils.showToast(activity, activity.getString(R.string.info_picture_saved));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                    }
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
            }

        }

    }

    /**
     * Failure flags of the previous list are dropped, and every page is built again for the new
     * list.
     */
    public void setPacJobAttachList(List<PacJobAttach> pacJobAttachList) {
        this.pacJobAttachList = pacJobAttachList;
        photoErrorIndex.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the ViewPager destroy and instantiate every page again on notifyDataSetChanged,
        // which also replaces each page's entry in photoViewMap.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pacJobAttachList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public boolean isPhotoError(int pos) {
        // Returns the stored flag when isNotEmpty accepts it and false otherwise.
        return BeanUtils.isNotEmpty(photoErrorIndex.get(pos)) ? photoErrorIndex.get(pos) : false;
    }

    class GlideRequestListener implements RequestListener<Drawable> {
        private int pos;

        public GlideRequestListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The flag stays until a later load of this position succeeds.
            photoErrorIndex.put(pos, true);
            // Returning false lets Glide go on and put the error drawable into the view.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // A successful load clears an earlier failure flag for this position; returning false
            // lets Glide set the image itself.
            photoErrorIndex.put(pos, false);
            return false;
        }
    }
}

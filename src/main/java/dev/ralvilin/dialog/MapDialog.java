/*
 * Shows a vehicle's live position on a map inside a dialog. The constructor builds only the dialog
 * shell and its OK button. Each show() looks up the map fragment, reads the image path and sets up
 * image options, then asks for the map asynchronously before showing the window. When the map is
 * ready, the callback clears it, moves the camera to a fixed wide view and requests the vehicle
 * icon through Glide. When the bitmap arrives, a marker is placed at the vehicle's coordinates and
 * the camera zooms to it. These steps share the map, the image path and the request options as
 * fields.
 */
package dev.ralvilin.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ralvilin.R;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;

public class MapDialog {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private Button btnOk;
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private RealTimeData realTimeData;
    /**
     * Prefix joined directly to the icon name from the data, with no separator added. It is set by
     * initialMap.
     */
    String imageSrcPath;
    private RequestOptions glideRequestOptions;

    public MapDialog(AppCompatActivity activity, RealTimeData realTimeData) {
        this.activity = activity;
        this.realTimeData = realTimeData;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_map, null);
        btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Errors in finding the fragment, asking for the map or building the options are caught and
     * shown as an error alert. If the failure comes before getMapAsync, no map callback and no
     * marker follow.
     */
    private void initialMap() {
        try {
            // The fragment comes from the activity's fragment manager and is looked up before the
            // dialog window is shown.
            mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dialogVehicleMap);
            mapFragment.getMapAsync(onMapReadyCallback);

            imageSrcPath = HttpManager.getInstance().getImageSrcPath();
            // Decodes icons as ARGB_8888 and scales them to fit within a MAP_DEFAULT_MARKER_SIZE
            // square, so every marker has the same bounds.
            glideRequestOptions = new RequestOptions()
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(AppConstant.MAP_DEFAULT_MARKER_SIZE, AppConstant.MAP_DEFAULT_MARKER_SIZE);

        } catch (Exception e) {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
        }
    }

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            // An earlier show's marker is taken off, so the map shows one.
            map.clear();

            // The fixed "lat,lng" text is split on the comma and each half is parsed as a double,
            // giving the starting camera centre.
            String srcCenter = "14.9082492,101.1026373";
            String[] latlngArray = srcCenter.split(",");
            LatLng latLng = new LatLng(Double.parseDouble(latlngArray[0]), Double.parseDouble(latlngArray[1]));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConstant.MAP_DEFAULT_ZOOM));
            // The marker is asked for only now that the map is there and the wide view is set.
            setVehicleMarker();
        }
    };



    /**
     * Chooses the object's own icon, or else its default icon name. If both are empty, it uses a
     * bundled car drawable. Every branch delivers the bitmap asynchronously to onIconReady. If
     * there is no data, it shows a not-found alert and places no marker.
     */
    public void setVehicleMarker() {
        if (BeanUtils.isNotEmpty(realTimeData)) {
            String icon = null;
            if (!TextUtils.isEmpty(realTimeData.getObjectIcon())) {
                icon = realTimeData.getObjectIcon();
            } else {
                icon = realTimeData.getObjectIconDefault();
            }

            if (!(TextUtils.isEmpty(icon))) {
                Glide
                        .with(activity)
                        .asBitmap()
                        .load(imageSrcPath + icon)
                        .apply(glideRequestOptions)
                        .into(onIconReady);
            } else {
                Glide
                        .with(activity)
                        .asBitmap()
                        .load(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray))
                        .apply(glideRequestOptions)
                        .into(onIconReady);
            }
        } else {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_data_not_found));
        }
    }


    /**
     * Runs after Glide decodes the bitmap. It relies on the map field already being set, which
     * holds when the request comes from onMapReady.
     */
    private SimpleTarget<Bitmap> onIconReady = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
            // Latitude and longitude arrive as strings and are parsed to doubles. If either is
            // empty, the marker is skipped and an address error alert is shown.
            if (BeanUtils.isNotEmpty(realTimeData.getLat()) && BeanUtils.isNotEmpty(realTimeData.getLng())) {
                LatLng latlng = new LatLng(Double.parseDouble(realTimeData.getLat()), Double.parseDouble(realTimeData.getLng()));
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(latlng)
                        .title(realTimeData.getNumber())
                        .snippet(realTimeData.getStatus())
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .draggable(false)
                );

                // The info window opens at once, with the vehicle number as title and the status
                // as snippet. The camera then moves to the vehicle at MAP_VEHICLE_ZOOM, replacing
                // the wide view.
                marker.showInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), AppConstant.MAP_VEHICLE_ZOOM));
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_find_address));
            }
        }
    };


    /**
     * initialMap must run before setVehicleMarker, because the marker request uses imageSrcPath
     * and glideRequestOptions, which are set there. The map callback makes the marker request.
     */
    public void show() {
        // Runs on every show, so each reopening asks for the map again and redraws the marker.
        initialMap();
        alertDialog.show();

    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}

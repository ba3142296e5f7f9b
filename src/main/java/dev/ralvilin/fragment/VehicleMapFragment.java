/*
 * Shows vehicles as markers on a Google Map, with a vehicle picker, a terrain/satellite picker and
 * a button that opens Street View for the chosen vehicle. Callers pass vehicles to
 * setVehicleMarker, which records each one, then loads its icon with Glide; VehicleTarget hands
 * the bitmap to setMapMarker, which places the marker. Three maps are shared and must stay in
 * step: vehicleList by object id, dataMapper from IMEI to marker, and markerDataMapper from marker
 * id back to the vehicle. onActivityCreated must run before the public methods, and
 * setVehicleMarker and clearMarker do nothing until onMapReady has stored the map.
 */
package dev.ralvilin.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ralvilin.R;
import dev.ralvilin.adapter.VehicleSpinnerAdapter;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.dialog.VehicleDetailDialog;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleMapFragment extends Fragment {

    /**
     * Keyed by Marker.getId(), so an info window click can find its vehicle; each marker removal
     * also drops its entry here.
     */
    private HashMap<String, Vehicle> markerDataMapper = new HashMap<String, Vehicle>();
    /**
     * Keyed by IMEI; a value may be null while the vehicle's icon is still loading, which is why
     * containsKey and the null check are used separately.
     */
    private HashMap<String, Marker> dataMapper = new HashMap<String, Marker>();
    /**
     * Keyed by object id; this same map instance is handed to the spinner adapter in
     * onActivityCreated, and setMapMarker draws only vehicles still present here.
     */
    private Map<Integer, Vehicle> vehicleList = new HashMap<Integer, Vehicle>();

    private GoogleMap map;
    /**
     * Fallback target for the Street View button when no vehicle is focused through the picker.
     */
    private Marker lastShownInfoWindowMarker;
    private RequestOptions glideRequestOptions;
    /**
     * Prefix joined directly to an icon name to form the image URL.
     */
    String imageSrcPath;

    private Spinner mapModeSpinner;
    private AppCompatSpinner vehicleSpinner;
    private ImageButton btnToggleStreetView;
    private VehicleSpinnerAdapter vehicleSpinnerAdapter;

    /**
     * IMEI of the vehicle picked in the picker; null after "select all", and used to keep the
     * camera on that vehicle when its marker is redrawn.
     */
    private String currentFocusedVehicle;
    private SupportMapFragment mapFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup shares one try block, so a failure at any step skips every later step (for
        // example the map type picker) and shows the message in an error dialog.
        try{
            // These views are looked up in the activity's layout, not in this fragment's view, so
            // the activity must contain them.
            vehicleSpinner = (AppCompatSpinner) getActivity().findViewById(R.id.vehicleListSpinner);
            vehicleSpinnerAdapter = new VehicleSpinnerAdapter(getActivity(),vehicleList,true);
            vehicleSpinner.setAdapter(vehicleSpinnerAdapter);


            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.vehicleMap);
            // The map arrives asynchronously; until onMapReady runs, map stays null.
            mapFragment.getMapAsync(onMapReadyCallback);

            imageSrcPath = HttpManager.getInstance().getImageSrcPath();

            // The error drawable set here is what VehicleTarget.onLoadFailed receives, and
            // override fixes every marker bitmap to the same square size.
            glideRequestOptions =  new RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).error(R.drawable.ic_action_car_dark_gray).override(AppConstant.MAP_DEFAULT_MARKER_SIZE,AppConstant.MAP_DEFAULT_MARKER_SIZE) ;

            btnToggleStreetView = (ImageButton) getActivity().findViewById(R.id.btnToggleStreetView);
            btnToggleStreetView.setOnClickListener(onClickToggleStreetView);
            // The button starts off-screen and only slides in after a marker is clicked.
            slideHideBtnToggleStreetView();


            setupMapTypeSpinner();
        }catch (Exception e){
            e.printStackTrace();
            DialogUtils.showAlertDialog(getActivity(),getString((R.string.title_error)),e.getMessage());
        }

    }

    private void setupMapTypeSpinner() {

        // Besides the map type picker, this also wires and shows the vehicle picker.
        mapModeSpinner = (Spinner) getActivity().findViewById(R.id.mapModeSpinner);
        vehicleSpinner.setOnItemSelectedListener(onVehicleSpinnerSelected);
        vehicleSpinner.setVisibility(View.VISIBLE);

        // Item order must match the positions handled in onSelectedMapType: 0 is terrain, 1 is
        // satellite.
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.map_type_terrain));
        items.add(getString(R.string.map_type_satellite));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_map_type,items);
        mapModeSpinner.setAdapter(adapter);
        mapModeSpinner.setOnItemSelectedListener(onSelectedMapType);

    }

    AdapterView.OnItemSelectedListener onSelectedMapType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A pick made while map is still null is ignored here and reapplied by onMapReady.
            switch (position) {
                case 0:
                    if(map != null)map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                case 1:
                    if(map != null)map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            // set default map position over Thailand
            String [] latLngArray  = "14.9082492,101.1026373".split(",");
            // The start position is parsed from a "lat,lng" string; the vehicle picker's "select
            // all" case parses the same string and uses the same zoom.
            LatLng data = new LatLng(Double.parseDouble(latLngArray[0]),Double.parseDouble(latLngArray[1]));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(data, AppConstant.MAP_DEFAULT_ZOOM));
            map.setOnInfoWindowClickListener(onInfoWindowClickListener);

            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(true);

            map.setOnInfoWindowCloseListener(onInfoWindowCloseListener);
            map.setOnMarkerClickListener(onMarkerClickListener);
            // A map type picked before the map was ready is applied now.
            if(mapModeSpinner != null)onSelectedMapType.onItemSelected(mapModeSpinner, null, mapModeSpinner.getSelectedItemPosition(), 0);
        }
    };

    /**
     * Returning false keeps the map's default behaviour, so the info window still opens and the
     * camera still moves to the marker.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            lastShownInfoWindowMarker = marker;
            slideShowBtnToggleStreetView();
            return false;
        }
    };

    private GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener = new GoogleMap.OnInfoWindowCloseListener() {
        @Override
        public void onInfoWindowClose(Marker marker) {
            // Any info window closing hides the Street View button again.
            slideHideBtnToggleStreetView();
        }
    };

    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The detail dialog opens only once the vehicle has real-time data; before that a
            // loading toast is shown.
            Vehicle vehicle = markerDataMapper.get(marker.getId());
            if(BeanUtils.isNotEmpty(vehicle.getRealTimeData())){
                VehicleDetailDialog dialog = new VehicleDetailDialog(getActivity(), vehicle);
                dialog.show();
            }else{
                AppUtils.showToast(getActivity(),getString(R.string.loading));
            }
        }
    };

    private OnOneClickListener onClickToggleStreetView = new OnOneClickListener() {

        @Override
        public void onOneClick(View v) {
            try {
                Marker marker;
                // A vehicle focused through the picker takes priority over the last clicked
                // marker.
                if(!TextUtils.isEmpty(currentFocusedVehicle)){
                    marker = dataMapper.get(currentFocusedVehicle);
                }else{
                    marker = lastShownInfoWindowMarker;
                }

                if(marker == null)return;
                // setMapMarker tags each marker with its Vehicle; this check also rejects a marker
                // with no tag.
                if(!(marker.getTag() instanceof Vehicle))return;

                Vehicle vehicle = (Vehicle) marker.getTag();
                if(vehicle != null){
                    RealTimeData vehicleRealTimeData = vehicle.getRealTimeData();
                    // Real-time data supplies the position and heading; without it the last known
                    // position string is used with heading 0.
                    String latlng = vehicleRealTimeData != null ? vehicleRealTimeData.getLatlng() : vehicle.getObjectLastPosition();
                    int heading = vehicleRealTimeData != null ? vehicleRealTimeData.getCarDirection() : 0;
                    GoogleMapManager.launchGoogleStreetView(getActivity(),latlng,heading);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    };

    private AdapterView.OnItemSelectedListener onVehicleSpinnerSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Vehicle data = vehicleSpinnerAdapter.getItem(position);
            if(BeanUtils.isNotEmpty(data) && map != null){
                // The item whose IMEI is "ADAPTER_SELECT_ALL" resets the camera to the start view
                // and clears the focus.
                if(data.getObjectIMEI().equals("ADAPTER_SELECT_ALL")){
                    String [] latLngArray  = "14.9082492,101.1026373".split(",");
                    LatLng latLng = new LatLng(Double.parseDouble(latLngArray[0]),Double.parseDouble(latLngArray[1]));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConstant.MAP_DEFAULT_ZOOM));
                    currentFocusedVehicle = null;
                }else{
                    // If the vehicle's marker is not drawn yet (placeholder or no entry), the
                    // selection has no effect and focus does not change.
                    Marker marker = dataMapper.get(data.getObjectIMEI());
                    if(marker != null) {
                        marker.showInfoWindow();
                        lastShownInfoWindowMarker = marker;
                        currentFocusedVehicle = data.getObjectIMEI();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), AppConstant.MAP_VEHICLE_ZOOM));
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}

    };

    /**
     * Each non-empty vehicle replaces any stored one with the same object id, gets a picker row
     * and loses its current marker; its new marker appears later, when the icon load finishes.
     * Nothing happens if the list is empty, the map is not ready or there is no activity.
     */
    public void setVehicleMarker(final List<Vehicle> vehicleList,boolean isFromRealTime){
        if(BeanUtils.isNotEmpty(vehicleList) && map != null && BeanUtils.isNotEmpty(getActivity())){
            for(final Vehicle vehicle : vehicleList){
                if(BeanUtils.isNotEmpty(vehicle)){

                    this.vehicleList.put(vehicle.getObjectId(),vehicle);
                    vehicleSpinnerAdapter.addItem(vehicle);

                    // An existing marker is removed now but its entry stays until setMapMarker
                    // overwrites it; an unknown IMEI gets a null placeholder.
                    if(BeanUtils.isNotEmpty(dataMapper.get(vehicle.getObjectIMEI()))){
                        markerDataMapper.remove(dataMapper.get(vehicle.getObjectIMEI()).getId());
                        dataMapper.get(vehicle.getObjectIMEI()).remove();
                    }else if(!dataMapper.containsKey(vehicle.getObjectIMEI())){
                        dataMapper.put(vehicle.getObjectIMEI(),null);
                    }

                    // Icon choice: the real-time icon, else the real-time default icon, else the
                    // category icon. With real-time data present the category icon is never used,
                    // even when both real-time icons are empty.
                    String icon = vehicle.getCategoriesIcon();
                    if(BeanUtils.isNotEmpty(vehicle.getRealTimeData())){
                        if(!TextUtils.isEmpty(vehicle.getRealTimeData().getObjectIcon())){
                            icon = vehicle.getRealTimeData().getObjectIcon();
                        }else{
                            icon = vehicle.getRealTimeData().getObjectIconDefault();
                        }
                    }

                    // An empty icon name falls back to the bundled car drawable, loaded through
                    // the same options so it gets the same size.
                    if(!TextUtils.isEmpty(icon)){
                        // download marker image from backend
                        Glide.with(this)
                                .asBitmap()
                                .load(imageSrcPath+icon)
                                .apply(glideRequestOptions)
                                .into(new VehicleTarget(getActivity(),vehicle));
                    }else{
                        Glide.with(this)
                                .asBitmap()
                                .load(getResources().getDrawable(R.drawable.ic_action_car_dark_gray))
                                .apply(glideRequestOptions)
                                .into(new VehicleTarget(getActivity(),vehicle));
                    }

                }
            }
            // The picker is refreshed once after the whole batch rather than once per vehicle.
            vehicleSpinnerAdapter.notifyDataSetChanged();
        }
    }

    public void removeMarkerByVehicle(Vehicle vehicle){
        // A vehicle whose marker is still loading has only a null placeholder; it is forgotten
        // too, so setMapMarker does not draw it when its icon arrives.
        if(BeanUtils.isNotEmpty(dataMapper.get(vehicle.getObjectIMEI()))){
            markerDataMapper.remove(dataMapper.get(vehicle.getObjectIMEI()).getId());
            dataMapper.get(vehicle.getObjectIMEI()).remove();
        }
        dataMapper.remove(vehicle.getObjectIMEI());
        // The picker row is removed only if the vehicle was known by its object id.
        if(this.vehicleList.containsKey(vehicle.getObjectId())){
            this.vehicleList.remove(vehicle.getObjectId());
            vehicleSpinnerAdapter.removeItem(vehicle.getObjectId());
            vehicleSpinnerAdapter.notifyDataSetChanged();
        }
    }

    public void toggleVehicle(Vehicle vehicle){
        if(BeanUtils.isNotEmpty(vehicle) && vehicleList.size() > 0 && vehicleSpinner != null){
            // selecting the vehicle in the spinner centers it on the map
            if(!vehicleList.containsKey(vehicle.getObjectId()))return;
            try{
                // setSelection triggers onVehicleSpinnerSelected, which does the centering;
                // Android does not fire the listener again if that position is already selected. A
                // failed lookup is shown as a toast and logged.
                int idx = vehicleSpinnerAdapter.getItemPositionByKey(vehicle.getObjectId());
                vehicleSpinner.setSelection(idx);
            }catch (Exception e){
                AppUtils.showToast(getContext(),e.getMessage());
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Does nothing before the map is ready. Forgets every vehicle too, markers and picker rows.
     */
    public void clearMarker() {
        // map.clear removes every marker at once, so the two marker maps are emptied to match
        // rather than removing markers one by one.
        if(map != null){
            map.clear();
            markerDataMapper.clear();
            dataMapper.clear();
            // Picker rows are removed by the ids still held in vehicleList, so this must run
            // before vehicleList is cleared.
            for (int id : vehicleList.keySet()) {
                vehicleSpinnerAdapter.removeItem(id);
            }
            vehicleList.clear();
        }
    }

    private void slideHideBtnToggleStreetView(){
        // Slides the button 1000 pixels to the left over 300 ms; the show method slides it back to
        // 0.
        if(btnToggleStreetView != null)btnToggleStreetView.animate().translationX(-1000).setDuration(300);
    }

    private void slideShowBtnToggleStreetView(){
        if(btnToggleStreetView != null)btnToggleStreetView.animate().translationX(0).setDuration(300);
    }

    /**
     * Ties one Glide load to one vehicle; success and failure both end in setMapMarker, so a
     * vehicle still gets a marker when its icon fails.
     */
    class VehicleTarget extends SimpleTarget<Bitmap> {
        Activity activity;
        Vehicle data;
        public VehicleTarget(Activity activity,Vehicle data){
            super();
            this.activity = activity;
            this.data = data;
        }


        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // On failure Glide passes the error drawable from the request options; only a
            // BitmapDrawable can become a marker icon, and a failed cast is caught.
            if(BeanUtils.isNotNull(errorDrawable)){
                try {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable)errorDrawable);
                    if(bitmapDrawable != null){
                        setMapMarker(bitmapDrawable.getBitmap(), data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {
            setMapMarker(icon,data);
        }
    }

    /**
     * Picks the position from real-time lat and lng, or else from the "lat,lng" last position
     * string; "13.7,100.5" becomes LatLng(13.7, 100.5). With real-time data but an empty lat or
     * lng, the old marker is removed and no new one is drawn.
     */
    private void setMapMarker(Bitmap icon,final Vehicle vehicle){
        // An icon that arrives after its vehicle left the map draws nothing.
        if(!vehicleList.containsKey(vehicle.getObjectId()))return;
        LatLng latlng = null;
        String status = getString(R.string.loading);
        try{
            boolean isRealTimeLoaded = BeanUtils.isNotEmpty(vehicle.getRealTimeData());
            if(isRealTimeLoaded){
                RealTimeData realTimeData = vehicle.getRealTimeData();
                if(BeanUtils.isNotEmpty(realTimeData.getLat()) && BeanUtils.isNotEmpty(realTimeData.getLng())){
                    latlng = new LatLng(Double.parseDouble(realTimeData.getLat()),Double.parseDouble(realTimeData.getLng()));
                    status = realTimeData.getStatus();
                }
            }else{

                if(!TextUtils.isEmpty(vehicle.getObjectLastPosition())){
                    String data[] = vehicle.getObjectLastPosition().split(",");
                    latlng = new LatLng(Double.parseDouble(data[0]),Double.parseDouble(data[1]));
                }
                // Vehicles without real-time data always show the loading text as their snippet.
                status = getString(R.string.loading);
            }

            // Parsing happens before this removal, so a bad coordinate throws and leaves the
            // previous marker in place; otherwise each IMEI keeps at most one marker.
            if(BeanUtils.isNotEmpty(dataMapper.get(vehicle.getObjectIMEI()))){
                markerDataMapper.remove(dataMapper.get(vehicle.getObjectIMEI()).getId());
                dataMapper.get(vehicle.getObjectIMEI()).remove();
            }

            if(latlng != null){
                // The title is the vehicle number, or "-" when it is empty.
                String objectName = BeanUtils.isNotEmpty(vehicle.getObjectNumber()) ? vehicle.getObjectNumber() : "-";
                MarkerOptions options = new MarkerOptions().position(latlng).title(objectName).snippet(status).icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(false);
                Marker marker = map.addMarker(options);
                marker.setTag(vehicle);

                // Both maps are updated together so info window clicks and the Street View button
                // can find this marker's vehicle.
                markerDataMapper.put(marker.getId(),vehicle);
                dataMapper.put(vehicle.getObjectIMEI(),marker);
                // When this vehicle is focused, the camera follows the redrawn marker at the
                // current zoom and its info window is reopened, so focus survives position
                // updates.
                if(!TextUtils.isEmpty(currentFocusedVehicle) && currentFocusedVehicle.equalsIgnoreCase(vehicle.getObjectIMEI())&& map != null){
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
                    marker.showInfoWindow();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}

/*
 * Shows a vehicle's recorded route on a Google map, with a time-range player. displayRoute clears
 * the map, asks Glide for start, end and per-point icons, draws a green or red line between
 * consecutive points, and frames the route. Each icon arrives later in HistoryIconTarget, which
 * adds the marker; for route points it also records the marker in markerMapper by history id. The
 * time seeker's range decides which markers and line segments are visible, and the play button
 * moves its right pin one tick per delay set by the speed tuner. displayRoute needs the map from
 * onMapReady, because clearMarker calls it directly.
 */
package dev.ralvilin.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.appyvet.materialrangebar.RangeBar;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import dev.ralvilin.R;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.model.customresponse.VehicleHistory;
import dev.ralvilin.api.model.customresponse.VehicleHistory.History;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Its controls sit in the host activity's layout and are looked up there. The owning
 * VehicleHistoryFragment, when set, is told to lock its fields during playback and to change
 * pages.
 */
public class VehicleHistoryMapSubFragment extends Fragment {

    private SupportMapFragment mapFragment;

    /**
     * May stay null; every use checks for null first.
     */
    private VehicleHistoryFragment mainFragment;
    /**
     * Null until onMapReady runs; setupMap only requests the map.
     */
    private GoogleMap map;

    private Spinner mapModeSpinner;
    private RangeBar timeSeeker;
    private RangeBar speedTuner;
    private LinearLayout playerPanel;
    private LinearLayout historyPanel;
    private Button btnHistoryDetail;

    private ImageButton btnPlaySeeker;

    /**
     * Holds vehicle markers only, keyed by history id. Entries appear as icons finish loading, not
     * when displayRoute returns. Start and end icons are never stored here.
     */
    private HashMap<Integer, Marker> markerMapper = new HashMap<>();
    /**
     * Holds one line per consecutive pair of positioned points, in route order. Index i joins
     * point i to point i+1 when every point has a position, which TimeSeekerChangeListener relies
     * on.
     */
    private ArrayList<Polyline> polylineList = new ArrayList<>();
    /**
     * Keyed by history id and used to look up a marker's point through its tag. clearMarker leaves
     * it as is, so entries from an earlier route stay until the same id is put again.
     */
    private HashMap<Integer, History> historyMapper = new HashMap<>();

    private Marker lastShownInfoWindowMarker;

    /**
     * 14 is the zoom used when the seeker follows the right pin; 18 is used by focusMarker.
     */
    public static final float VEHICLE_ZOOM = 14;
    public static final float VEHICLE_ZOOM_MORE = 18;

    private VehicleHistory vehicleHistory;
    /**
     * Id of the route's last point, and 0 after clearMarker. A marker with this id stays visible
     * even when the point is not parked.
     */
    private int endHistoryId = 0;

    /**
     * Shared by every icon request. Failed loads show the car drawable, and images are decoded at
     * MAP_DEFAULT_MARKER_SIZE square.
     */
    private RequestOptions glideRequestOptions;
    /**
     * Base prefix; each relative icon path such as "/icon/start.png" is appended to it.
     */
    String imageSrcPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_vehicle_history_map_sub, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any setup failure, such as a control missing from the activity layout, is shown as an
        // error dialog rather than crashing the screen.
        try {
            setupMap();
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showAlertDialog(getActivity(),
                    getString(R.string.title_error), e.getMessage());
        }
    }

    public VehicleHistoryFragment getMainFragment() {
        return mainFragment;
    }

    public void setMainFragment(VehicleHistoryFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    private void setupMap() {

        // The map fragment is a child of this fragment's own layout; getMapAsync calls
        // onMapReadyCallback later.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.vehicleMap);
        mapFragment.getMapAsync(onMapReadyCallback);

        imageSrcPath = HttpManager.getInstance().getImageSrcPath();

        glideRequestOptions = new RequestOptions()
                .fitCenter()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(R.drawable.ic_action_car_dark_gray)
                .override(
                        AppConstant.MAP_DEFAULT_MARKER_SIZE,
                        AppConstant.MAP_DEFAULT_MARKER_SIZE);

        // These controls are found through getActivity(), not through this fragment's view, so
        // they must already be in the activity's layout when onActivityCreated runs.
        mapModeSpinner = (Spinner) getActivity().findViewById(R.id.mapModeSpinner);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.map_type_terrain));
        items.add(getString(R.string.map_type_satellite));
        // Item order must match the positions handled in onSelectedMapType: 0 is terrain and 1 is
        // satellite.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_map_type, items);
        mapModeSpinner.setAdapter(adapter);
        mapModeSpinner.setOnItemSelectedListener(onSelectedMapType);

        // Range 0 to 100 in steps of 1, starting at 70. Through calculateSeekerSpeed that gives
        // 1000 - 70*10 = 300 ms per play step. The tuner is shown only while playing.
        speedTuner = (RangeBar) getActivity().findViewById(R.id.speedTuner);
        speedTuner.setTickStart(0);
        speedTuner.setTickEnd(100);
        speedTuner.setTickInterval(1);
        speedTuner.setSeekPinByValue(70);
        speedTuner.setVisibility(View.INVISIBLE);

        playerPanel = (LinearLayout) getActivity().findViewById(R.id.playerPanel);
        btnPlaySeeker = (ImageButton) getActivity().findViewById(R.id.btnPlaySeeker);
        btnPlaySeeker.setOnClickListener(new OnClickPlaySeeker());

        // Its ticks are set per route in generateHistoryRoute and reset to 0..0 in resetPlayer.
        timeSeeker = (RangeBar) getActivity().findViewById(R.id.timeSeeker);
        timeSeeker.setTickInterval(1);
        timeSeeker.setPinRadius(0);

        // Both panels stay hidden until a route with more than two points is shown.
        playerPanel.setVisibility(View.INVISIBLE);

        historyPanel = (LinearLayout) getActivity().findViewById(R.id.historyPanel);
        historyPanel.setVisibility(View.INVISIBLE);

        btnHistoryDetail = (Button) getActivity().findViewById(R.id.btnHistoryDetail);
        btnHistoryDetail.setOnClickListener(new OnClickHistoryInfoButton());
    }

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;

            // The fixed starting view is parsed from a "latitude,longitude" string.
            String centerRangSit = "14.9082492,101.1026373";
            String[] latlng = centerRangSit.split(",");

            LatLng center = new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
            // Only positions the camera; the map stays empty until displayRoute is called.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, AppConstant.MAP_DEFAULT_ZOOM));
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(true);
        }
    };

    public void displayRoute(VehicleHistory newVehicleHistory) {

        // Runs before the new history is assigned, because clearMarker sets vehicleHistory to
        // null.
        clearMap();

        vehicleHistory = newVehicleHistory;
        // A null history or one with no points leaves the map cleared and only shows a not-found
        // alert.
        if (vehicleHistory != null && vehicleHistory.getHistoryData().size() > 0) {
            displayStartEndMarker();
            generateHistoryRoute(vehicleHistory.getHistoryData(), vehicleHistory.getObject());
            // Runs without waiting for any icon, since it reads positions straight from the
            // history data.
            setBoundOnMap();
        } else {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.error_data_not_found));
        }
    }

    /**
     * Removes everything drawn and resets the player; vehicleHistory becomes null, so icons still
     * loading are dropped in displayIcon.
     */
    public void clearMap() {
        clearMarker();
        resetPlayer();
    }

    private void generateHistoryRoute(List<History> historyList, VehicleHistory.Object object) {

        if (BeanUtils.isNotEmpty(historyList) && historyList.size() > 0) {
            History lastHistory = null;

            // Set before any icon is requested, so setVehicleMarker sees the end id even when
            // Glide delivers an icon straight away.
            endHistoryId = historyList.get(historyList.size() - 1).getId();

            for (int idx = 0; idx < historyList.size(); idx++) {
                History history = historyList.get(idx);
                // Null entries are skipped without breaking the chain; the next point's line joins
                // to the last non-null point.
                if (history != null) {

                    boolean isOverSpeed = false;
                    StringBuilder iconUrl = new StringBuilder();

                    // A point counts as parked only when its status is non-empty and holds the
                    // Thai or English parking text, or its speed is 0 or below. Example: empty
                    // status with speed 0 takes the moving branch.
                    if (!TextUtils.isEmpty(history.getStatus()) &&
                            (history.getStatus().contains("จอดรถ") ||
                                    history.getStatus().contains("Parking") ||
                                    history.getSpeed() <= 0)) {

                        // The park flag is read by TimeSeekerChangeListener to keep parked markers
                        // visible when later points are shown.
                        history.setPark(true);

                        if (
                                (history.getStatus().contains("เครื่องยนต์ทำงาน")) ||
                                        (history.getStatus().contains("Engine On"))) {
                            // A parked point with the engine-on text gets the yellow park icon;
                            // any other parked point gets the red one.
                            history.setOpt("/icon/park_yellow.png");
                        } else {
                            history.setOpt("/icon/park_red.png");
                        }

                    } else {
                        if (!TextUtils.isEmpty(history.getOpt())) {
                            // A speed limit of 0 or below turns the check off. Example: limit 80
                            // and speed 80 gives over-speed, a red icon and a red line segment;
                            // speed 79 gives green.
                            if (object.getSpeedLimit() > 0 && history.getSpeed() >= object.getSpeedLimit()) {
                                isOverSpeed = true;
                                history.setOpt(history.getOpt().replace("gray", "red"));
                            } else {
                                history.setOpt(history.getOpt().replace("gray", "green"));
                            }
                        } else {
                            // Null becomes "", so the point gets no icon request, no marker and no
                            // entry in markerMapper.
                            history.setOpt(history.getOpt() == null ? "" : history.getOpt().replace("gray", "green"));
                        }
                    }

                    iconUrl.append(history.getOpt());

                    // Without an icon no vehicle marker is ever made for this point, which the
                    // seeker's null checks handle.
                    if (iconUrl.length() > 0) {
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(imageSrcPath + (iconUrl.toString()))
                                .apply(glideRequestOptions)
                                .into(
                                        new HistoryIconTarget(getActivity(), history,
                                                IconType.ICON_VEHICLE));
                    }

                    if (lastHistory != null) {
                        // The segment arriving at this point takes this point's over-speed color;
                        // the first point draws no line.
                        setPolyLine(history, lastHistory, isOverSpeed);
                    }

                    lastHistory = history;

                    historyList.set(idx, history);
                    // Stores the point object changed above, with its new icon path and park flag.
                    historyMapper.put(history.getId(), history);
                }
            }

            vehicleHistory.setHistoryData(historyList);

            // Needs at least three points. Example: 5 points gives ticks 0 to 4 with the pins on 0
            // and 4, the whole route; one or two points hide the player.
            if (vehicleHistory.getHistoryData().size() > 2) {
                timeSeeker.setTickEnd(vehicleHistory.getHistoryData().size() - 1);
                timeSeeker.setTickStart(0);
                timeSeeker.setRangePinsByValue(timeSeeker.getTickStart(), timeSeeker.getTickEnd());
                // A new listener is attached for each route, so its remembered pin indexes start
                // at 0 again. It is attached after the pins are set.
                timeSeeker.setOnRangeBarChangeListener(new TimeSeekerChangeListener());

                // The button always starts in its green play state for a new route.
                btnPlaySeeker.setBackground(getResources().getDrawable(R.drawable.button_green));
                btnPlaySeeker.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_white));

                playerPanel.setVisibility(View.VISIBLE);
                historyPanel.setVisibility(View.VISIBLE);

            } else {
                hidePlayer();
            }
        }
    }

    /**
     * Both icons are loaded at 100 by 70 and become plain markers with no title, unaffected by the
     * seeker or focusMarker. The end icon uses the last entry even if earlier entries are null.
     */
    private void displayStartEndMarker() {
        try {
            if (BeanUtils.isNotEmpty(vehicleHistory.getHistoryData())
                    && vehicleHistory.getHistoryData().size() > 0) {

                History startData = vehicleHistory.getHistoryData().get(0);
                History endData = vehicleHistory.getHistoryData().get(vehicleHistory.getHistoryData().size() - 1);

                Glide.with(getActivity())
                        .asBitmap()
                        .load(imageSrcPath + ("/icon/start.png"))
                        .apply(glideRequestOptions)
                        .into(
                                new HistoryIconTarget(getActivity(), startData,
                                        VehicleHistoryMapSubFragment.IconType.ICON_START, 100, 70));

                Glide.with(getActivity())
                        .asBitmap()
                        .load(imageSrcPath + ("/icon/stop.png"))
                        .apply(glideRequestOptions)
                        .into(new HistoryIconTarget(getActivity(), endData,
                                VehicleHistoryMapSubFragment.IconType.ICON_END, 100, 70));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void resetPlayer() {

        try {
            hidePlayer();

            btnPlaySeeker.setBackground(getResources().getDrawable(R.drawable.button_green));
            btnPlaySeeker.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_white));

            // The listener is removed before the pins move, so resetting to 0..0 does not run the
            // range logic on a route that was just cleared.
            timeSeeker.setOnRangeBarChangeListener(null);
            timeSeeker.setTickStart(0);
            timeSeeker.setTickEnd(0);
            timeSeeker.setRangePinsByValue(timeSeeker.getTickStart(), timeSeeker.getTickEnd());

        } catch (Exception ignored) {
        }
    }

    private void hidePlayer() {
        playerPanel.setVisibility(View.INVISIBLE);
        historyPanel.setVisibility(View.INVISIBLE);
    }

    private void clearMarker() {
        // map.clear() removes every marker and line, including the start and end icons, so the
        // lists only need emptying.
        map.clear();
        markerMapper.clear();
        polylineList.clear();
        vehicleHistory = null;
        endHistoryId = 0;
    }

    private void setVehicleMarker(Bitmap icon, final History history) {
        try {
            if (history != null && !TextUtils.isEmpty(history.getLatlng())) {
                // The vehicle marker's latitude is lowered by 0.000009 degrees, so it sits just
                // south of the exact point the start and end icons use.
                LatLng latlng = new LatLng(
                        Double.parseDouble(history.getLat()) - 0.000009,
                        Double.parseDouble(history.getLng()));

                String status;
                if (!TextUtils.isEmpty(history.getStatus())) {
                    status = history.getStatus();
                } else {
                    status = "-";
                }

                // Only the English locale converts the status; any other locale shows the raw
                // status, or "-" when empty.
                if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) {
                    status = DataUtils.convertVehicleStatusThaiToEnglish(status);
                }

                Marker marker = map.addMarker(new MarkerOptions()
                        .position(latlng)
                        .title(history.getTime())
                        .snippet(status)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .draggable(false));
                // Uses the same parked test as generateHistoryRoute. Moving points start hidden
                // and are revealed by the seeker or focusMarker.
                if ((!TextUtils.isEmpty(history.getStatus()) &&
                        (history.getStatus().contains("จอดรถ") ||
                                history.getStatus().contains("Parking") ||
                                history.getSpeed() <= 0)) // Vehicle is parking
                        || endHistoryId == history.getId()) { // Or show when it is end history point
                    marker.setVisible(true);
                } else {
                    marker.setVisible(false);
                }

                // The tag carries the history id, so HideMarkerDelayed can find the point again
                // through historyMapper.
                marker.setTag(history.getId());
                markerMapper.put(history.getId(), marker);
            }
        } catch (Exception e) {
            // A bad coordinate string fails in parseDouble, and that single marker is skipped.
            AppUtils.logE(e.getMessage());
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    private void setIconMarker(Bitmap icon, final History history) {
        try {
            // A point with no position gets no icon marker.
            if (!TextUtils.isEmpty(history.getLatlng())) {
                LatLng latlng = new LatLng(Double.parseDouble(history.getLat()), Double.parseDouble(history.getLng()));
                map.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .draggable(false));
            }
        } catch (Exception e) {
            AppUtils.logE(e.getMessage());
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Both points need a position. A skipped pair adds no line, which shifts later polylineList
     * indexes against point indexes.
     */
    private void setPolyLine(History latestHistory, History oldHistory, boolean isOverSpeed) {
        if (BeanUtils.isNotEmpty(latestHistory) &&
                BeanUtils.isNotEmpty(oldHistory) &&
                !TextUtils.isEmpty(latestHistory.getLatlng()) &&
                !TextUtils.isEmpty(oldHistory.getLatlng())) {

            LatLng lastLatLng = new LatLng(Double.parseDouble(oldHistory.getLat()), Double.parseDouble(oldHistory.getLng()));
            LatLng latlng = new LatLng(Double.parseDouble(latestHistory.getLat()), Double.parseDouble(latestHistory.getLng()));

            PolylineOptions polylineOptions = new PolylineOptions()
                    .add(lastLatLng)
                    .add(latlng)
                    .width(5)
                    .color(isOverSpeed ? getResources().getColor(R.color.red) : getResources().getColor(R.color.green))
                    .visible(true);

            Polyline polyline = map.addPolyline(polylineOptions);
            polylineList.add(polyline);
        }
    }

    /**
     * Frames the route by its two farthest-apart points, found in two passes: first the point
     * farthest from the first point, then the point farthest from that one (indices 1 onward
     * only). Example: with C 5 km from the start and B 2 km away, C becomes endPoint, and the
     * second pass picks the point farthest from C. Only these two points go into the bounds,
     * padded by 120 px. Points without a position are passed over; without a first one, nothing moves.
     */
    private void setBoundOnMap() {
        if (BeanUtils.isNotEmpty(vehicleHistory.getHistoryData()) &&
                vehicleHistory.getHistoryData().size() > 0 &&
                !TextUtils.isEmpty(vehicleHistory.getHistoryData().get(0).getLatlng())) {

            double longestDis = 0;
            LatLng point = null;

            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            // Index 0 only seeds the search; both passes below start at index 1.
            LatLng startPoint = new LatLng(Double.parseDouble(vehicleHistory.getHistoryData().get(0).getLat()),
                    Double.parseDouble(vehicleHistory.getHistoryData().get(0).getLng()));
            LatLng endPoint = null;

            for (int i = 1; i < vehicleHistory.getHistoryData().size(); i++) {
                History history = vehicleHistory.getHistoryData().get(i);
                if (history != null && !TextUtils.isEmpty(history.getLatlng())) {
                    point = new LatLng(Double.parseDouble(history.getLat()), Double.parseDouble(history.getLng()));
                    double dis = SphericalUtil.computeDistanceBetween(startPoint, point);
                    // The comparison is strict, so a tie keeps the earlier point, and a point at
                    // distance 0 never becomes endPoint.
                    if (longestDis < dis) {
                        longestDis = dis;
                        endPoint = point;
                    }
                }
            }
            if (endPoint != null) {
                longestDis = 0;
                for (int i = 1; i < vehicleHistory.getHistoryData().size(); i++) {
                    History history = vehicleHistory.getHistoryData().get(i);
                    if (history != null && !TextUtils.isEmpty(history.getLatlng())) {
                        point = new LatLng(Double.parseDouble(history.getLat()), Double.parseDouble(history.getLng()));
                        double dis = SphericalUtil.computeDistanceBetween(endPoint, point);
                        if (longestDis < dis) {
                            longestDis = dis;
                            startPoint = point;
                        }
                    }
                }
                // Only the two farthest points go into the bounds, which is enough to contain the
                // straight line between them.
                boundBuilder.include(startPoint);
                boundBuilder.include(endPoint);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 120));
            } else {
                // Reached when no later point is positioned, or every later one lies exactly on
                // the start; the camera then centers on the start at zoom 12.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 12));
            }
        }
    }

    public void focusMarker(int historyId) {
        // Returns quietly when the fragment is detached, since the map and views may be gone.
        if (!isAdded())
            return;
        try {
            // Finds only vehicle markers whose icons have loaded; an unknown id or a point without
            // an icon does nothing.
            Marker marker = markerMapper.get(historyId);
            if (map != null && marker != null) {
                marker.setVisible(true);
                marker.showInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), VEHICLE_ZOOM_MORE));
                // Schedules the marker to go back to its normal state after 3 seconds.
                new HideMarkerDelayed(marker);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            AppUtils.showToast(getContext(), e.getMessage());
        }
    }

    public HashMap<Integer, Marker> getMarkerMapper() {
        return markerMapper;
    }

    public ArrayList<Polyline> getPolylineList() {
        return polylineList;
    }

    public HashMap<Integer, History> getHistoryMapper() {
        return historyMapper;
    }

    /**
     * Its constructors schedule the work themselves, so creating one is enough. Example: 3000 ms
     * later a moving point's marker is hidden, while a parked or end marker stays and only loses
     * its info window.
     */
    private class HideMarkerDelayed {
        private Handler handler;
        private Marker marker;

        public HideMarkerDelayed(Marker marker) {
            this.marker = marker;
            hideDelay();
        }

        public HideMarkerDelayed(Marker marker, int ms) {
            this.marker = marker;
            hideDelay(ms);
        }

        private void hideDelay() {
            hideDelay(3000);
        }

        private void hideDelay(int ms) {
            if (marker != null) {
                // The Handler belongs to the looper of the thread that creates it, and the work
                // then goes through runOnUiThread.
                handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A fragment that has been removed skips the work, since getActivity()
                            // would be null.
                            if (!isAdded())
                                return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (marker != null) {
                                            // Looks up by the Integer tag that setVehicleMarker
                                            // set; a marker without a known point is left as is.
                                            History history = historyMapper.get(marker.getTag());

                                            // An empty status counts as moving even at speed 0,
                                            // the same as in setVehicleMarker. The end point is
                                            // never hidden.
                                            if (history != null && (TextUtils.isEmpty(history.getStatus()) || !history.getStatus().contains("จอดรถ") && !history.getStatus().contains("Parking") && !(history.getSpeed() <= 0))
                                                    && endHistoryId != history.getId()) {
                                                // Hide only general position
                                                marker.setVisible(false);
                                            } else {
                                                marker.hideInfoWindow();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, ms);
            }
        }
    }

    /**
     * Keeps the previous pin indexes so it can tell which pin moved. Only the right pin moving
     * makes the camera follow the point.
     */
    private class TimeSeekerChangeListener implements RangeBar.OnRangeBarChangeListener {

        private int lastStartIndex;
        private int lastEndIndex;

        @Override
        public void onRangeChangeListener(RangeBar rangeBar, int startIndex, int endIndex,
                                          String leftPinValue, String rightPinValue) {
            try {
                List<History> historyList = vehicleHistory.getHistoryData();
                int lastShowIndex = 0;

                // Ranges past the list size are ignored, but the pin indexes are still remembered
                // below.
                if (historyList != null && historyList.size() > 0 && endIndex <= historyList.size()) {
                    for (int index = 0; index < historyList.size(); index++) {
                        History h = historyList.get(index);
                        Marker m = markerMapper.get(h.getId());
                        Polyline p = (index < polylineList.size() ? polylineList.get(index) : null);

                        if (index >= startIndex && index <= endIndex) {
                            // Hides the point shown just before this one unless it is parked, so
                            // only the range's last moving marker and the parked ones stay
                            // visible.
                            History lh = historyList.get(lastShowIndex);
                            if (lh != null) {
                                Marker lm = markerMapper.get(lh.getId());
                                if (lm != null) {
                                    if (!lh.isPark()) {
                                        lm.hideInfoWindow();
                                        lm.setVisible(false);
                                    }
                                }
                            }

                            lastShowIndex = index;

                            if (m != null) {
                                m.setVisible(true);

                                // Only the right pin moved, which includes each play step: the
                                // camera centers on the new end point at zoom 14 and its info
                                // window opens.
                                if (lastStartIndex == startIndex && lastEndIndex != endIndex) {
                                    if (index == endIndex) {
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), VEHICLE_ZOOM));
                                        checkShowInfo(m);
                                    }
                                } else if (lastEndIndex == endIndex && lastStartIndex != startIndex) {
                                    if (index == startIndex) {
                                        checkShowInfo(m);
                                    }
                                }
                            }
                            // The segment leaving this point is shown here; for the range's end
                            // point it is hidden again by the next point below.
                            if (p != null) {
                                p.setVisible(true);
                            }
                        } else {
                            if (m != null) {
                                m.hideInfoWindow();
                                m.setVisible(false);
                            }
                            if (p != null) {
                                p.setVisible(false);
                            }
                            // Also hides the segment coming into an out-of-range point. Example:
                            // range 1..3 of 5 points leaves segments 1 and 2 visible, which are
                            // points 1 to 3.
                            Polyline pl = ((index - 1) >= 0 && (index - 1) < polylineList.size() ? polylineList.get(index - 1) : null);
                            if (pl != null) {
                                pl.setVisible(false);
                            }
                        }
                    }
                }

                lastStartIndex = startIndex;
                lastEndIndex = endIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void checkShowInfo(Marker marker) {
            // The info window opens 100 ms later through a Handler on the current thread, after
            // the pin's marker has been made visible.
            Handler handler = new Handler();
            handler.postDelayed(new showInfo(marker), 100);
        }

        private class showInfo implements Runnable {
            Marker marker;

            public showInfo(Marker marker) {
                this.marker = marker;
            }

            @Override
            public void run() {
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * One instance is made in setupMap and reused for every route. Its Handler chain moves the
     * right pin one tick per step until the end, or until stop is pressed.
     */
    private class OnClickPlaySeeker extends OnOneClickListener {

        private boolean isPlaying;
        private int seekerSpeed = 300;
        private boolean toggleStop = false;
        Handler handler = new Handler();

        public OnClickPlaySeeker() {
            this.seekerSpeed = calculateSeekerSpeed();
        }

        @Override
        public void onOneClick(View v) {

            // Clicks do nothing while the player panel is hidden, which is the case for routes of
            // two points or fewer.
            if (playerPanel.isShown()) {
                // isPlaying becomes true only at the first step, so a second click before that
                // delay has passed takes this start branch again.
                if (!isPlaying) {
                    toggleStop = false;
                    setFieldEnabled(false);
                    speedTuner.setVisibility(View.VISIBLE);
                    btnPlaySeeker.setBackground(getResources().getDrawable(R.drawable.button_red));
                    btnPlaySeeker.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stop_white));

                    // When the range already reaches the end, the right pin is pulled back to the
                    // left pin, so playback replays from the left point.
                    if (!isPlaying && (timeSeeker.getRightIndex() == timeSeeker.getTickEnd())) {
                        timeSeeker.setRangePinsByValue(timeSeeker.getLeftIndex(), timeSeeker.getLeftIndex());
                    }
                    // A step still queued from an earlier run is dropped, so only one chain runs.
                    handler.removeCallbacksAndMessages(null);
                    playNextSeeker();
                } else {
                    // Stop takes effect at the next scheduled step, which sees toggleStop and
                    // restores the controls.
                    toggleStop = true;
                    setFieldEnabled(true);
                    speedTuner.setVisibility(View.INVISIBLE);
                    btnPlaySeeker.setBackground(getResources().getDrawable(R.drawable.button_green));
                    btnPlaySeeker.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_white));
                    isPlaying = false;
                }
            }
        }

        /**
         * The time seeker, the detail button and the owner's fields are locked while playing and
         * unlocked when playback ends.
         */
        private void setFieldEnabled(boolean isEnabled) {
            if (mainFragment != null)
                mainFragment.setFieldEnabled(isEnabled);

            timeSeeker.setEnabled(isEnabled);
            btnHistoryDetail.setEnabled(isEnabled);
        }

        private void seeking() {
            try {
                // Ends the chain either on a stop request or once the right pin reaches the last
                // tick, with the same restore as a manual stop.
                if (toggleStop || (timeSeeker.getRightIndex() == timeSeeker.getTickEnd())) {
                    toggleStop = false;
                    setFieldEnabled(true);
                    speedTuner.setVisibility(View.INVISIBLE);
                    btnPlaySeeker.setBackground(getResources().getDrawable(R.drawable.button_green));
                    btnPlaySeeker.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play_white));
                    isPlaying = false;
                } else {
                    isPlaying = true;
                    // Moves the right pin one tick, which runs TimeSeekerChangeListener and shows
                    // the next point.
                    timeSeeker.setRangePinsByValue(timeSeeker.getLeftIndex(), timeSeeker.getRightIndex() + 1);
                    playNextSeeker();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        private void playNextSeeker() {
            // The delay is read from the tuner at every step, so speed changes apply during
            // playback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seeking();
                }
            }, calculateSeekerSpeed());
        }

        private int calculateSeekerSpeed() {
            // Maps the tuner pin to a delay of 1000 - pin*10 ms: 0 gives 1000 ms, 70 gives 300 ms,
            // and 100 gives 0 ms.
            int progress = Integer.parseInt(speedTuner.getRightPinValue());
            return (1000 - (progress * 10));
        }
    }

    private class OnClickHistoryInfoButton extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            // Asks the owner, when set, to switch to page 1.
            if (mainFragment != null)
                mainFragment.setActivePage(1);
        }
    }

    /**
     * Chooses how a loaded icon is placed: a vehicle marker with title and visibility rules, or a
     * plain start or end marker.
     */
    private enum IconType {
        ICON_START, ICON_END, ICON_VEHICLE
    }

    /**
     * Carries the point and icon kind from the request to the moment the bitmap arrives. A width
     * and height of 0 keep the bitmap's loaded size.
     */
    class HistoryIconTarget extends SimpleTarget<Bitmap> {

        Activity activity;
        VehicleHistory.History history;
        IconType iconType;

        int width = 0;
        int height = 0;

        public HistoryIconTarget(Activity activity, VehicleHistory.History history, IconType iconType) {
            this.activity = activity;
            this.history = history;
            this.iconType = iconType;
        }

        public HistoryIconTarget(Activity activity, VehicleHistory.History history, IconType iconType, int width, int height) {
            this.activity = activity;
            this.history = history;
            this.iconType = iconType;

            this.width = width;
            this.height = height;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(Bitmap icon, Transition<? super Bitmap> transition) {

            if (width != 0 && height != 0) {
                // Only the start and end icons pass a size, 100 by 70; vehicle icons keep the
                // request's override size.
                icon = ImageUtils.resizeImage(icon, width, height, true);
            }
            displayIcon(icon);
        }

        private void displayIcon(Bitmap icon) {
            // An icon of a route no longer shown draws nothing.
            if (vehicleHistory == null || !vehicleHistory.getHistoryData().contains(history))
                return;
            switch (iconType) {
                case ICON_VEHICLE:
                    setVehicleMarker(icon, history);
                    break;
                case ICON_START:
                case ICON_END:
                    setIconMarker(icon, history);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the map is not ready yet, a selection is ignored and is not applied later.
     */
    AdapterView.OnItemSelectedListener onSelectedMapType = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    if (map != null)
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                case 1:
                    if (map != null)
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}

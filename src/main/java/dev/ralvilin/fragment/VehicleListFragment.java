/*
 * Shows the filtered vehicle list in a pull-to-refresh RecyclerView and keeps it, and the markers
 * of the map fragment at tab index 1, in step with the server. Loading pages through the vehicle
 * list until a page comes back empty; each page is cut into batches of up to 30 that go to the
 * adapter and are followed by expiry and real-time requests for those vehicles. The id-keyed
 * vehicle map, the IMEI-to-id map and the adapter are shared state that the response listeners
 * update. Once a successful real-time reply leaves no real-time request pending, a timer
 * re-requests real-time data for all listed vehicles every minute until the fragment is destroyed.
 */
package dev.ralvilin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.VehicleActivity;
import dev.ralvilin.adapter.VehicleAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.VehicleExpire;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.api.service.ApiService;
import dev.ralvilin.common.util.AnimatorUtils;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.JsonUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.common.util.SnackBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class VehicleListFragment extends Fragment {

    // CONSTANTS
    public static final long UPDATE_DATA_INTERVAL = 60 * 1000;
    // VARIABLES
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * With nothing listed, a pull reloads from page 1 and clears the list first; otherwise it only
     * refreshes real-time data for every listed vehicle and keeps the list.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            if (vehicleList.isEmpty()) {
                vehicle_current_page = 1;
                loadVehicleList(vehicle_current_page, true);
            } else {
                SnackBarUtils.showSnackBar(activity, getString(R.string.title_updating_real_time_data), 10000);
                getRealTimeDataList(null);
            }

        }
    };
    private LinearLayoutManager llm;
    private RecyclerView vehicleListView;
    private VehicleAdapter vehicleAdapter;
    private VehicleActivity activity;
    /**
     * Vehicles by object id; the adapter receives this map at creation, and the load, real-time
     * and expiry replies add, update or remove entries here, so a repeated id replaces the earlier
     * vehicle.
     */
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();
    /**
     * IMEI to object id, filled by the vehicle-list reply so expiry entries, which are matched by
     * IMEI, can find their vehicle.
     */
    private Map<String, Integer> imeiMapper = new HashMap<>();
    /**
     * Page last requested; the vehicle-list reply advances it to fetch the next page.
     */
    private int vehicle_current_page = 1;
    /**
     * Created only when real-time data first settles; non-null means the periodic refresh is
     * scheduled.
     */
    private Timer updateDataTimer;
    private TimerTask realTimeIntervalTask;
    /**
     * Real-time requests sent but not yet answered: each OnResponseRealTime constructor adds one
     * and each of its three callbacks subtracts one.
     */
    private int realTimeRequestCount = 0;
    /**
     * Looked up from the activity's tab 1 after the first load is started; it stays null if that
     * lookup fails, and each marker call checks for null first.
     */
    private VehicleMapFragment mapFragment;
    /**
     * Told true when paging ends on an empty page and false when a vehicle-list or real-time
     * request errors or fails.
     */
    private onVehicleLoad onVehicleLoad;

    public VehicleListFragment() {
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The cast throws ClassCastException unless the host activity is a VehicleActivity.
        activity = (VehicleActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here as well because onViewCreated runs before onActivityCreated, and initInstance
        // needs the activity for the map fragment lookup.
        activity = (VehicleActivity) getActivity();
        initInstance(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further real-time ticks from posting work to the destroyed
        // fragment's activity.
        if (updateDataTimer != null) {
            updateDataTimer.cancel();
            updateDataTimer = null;
        }
        super.onDestroy();
    }

    private void initInstance(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight)
        );

        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        vehicleListView = (RecyclerView) view.findViewById(R.id.vehicle_list);
        vehicleListView.setLayoutManager(llm);
        //set adapter

        vehicleAdapter = new VehicleAdapter((AppCompatActivity) getActivity(), vehicleList);
        // The adapter must exist before loading, since loadVehicleList and the reply listeners
        // call into it.
        vehicleListView.setAdapter(vehicleAdapter);

        // A failure in the first load or the map lookup becomes a toast instead of crashing view
        // creation; mapFragment is still null while this first request is set up.
        try {
            loadVehicleList(vehicle_current_page, false);
            mapFragment = (VehicleMapFragment) activity.getFragmentByTabIndex(1);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Keeps what is already listed; the paging reply uses this to fetch the next page.
     */
    public void loadVehicleList(int now_page) {
        loadVehicleList(now_page, false);
    }

    /**
     * Turns the spinner on until a reply turns it off, and sends an asset filter of 0 or below as
     * null. With clearList the map, adapter and map markers are emptied before the request goes
     * out.
     */
    public void loadVehicleList(int now_page, boolean clearList) {
        //load vehicle
        vehicle_current_page = now_page;
        swipeRefreshLayout.setRefreshing(true);
        String filterText = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_TEXT");
        ApiService service = ApiRequester.getService();
        Integer filterAsset = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ralvilin.FILTER_VEHICLE_ASSET");
        Call<ListResponse> call = service.getObjectList(now_page, filterText, filterAsset > 0 ? filterAsset : null);
        if (clearList) {
            vehicleList.clear();
            vehicleAdapter.clearList();
            if (mapFragment != null) {
                mapFragment.clearMarker();
            }
        }
        ApiRequester.RequestList(call, Vehicle.class, new OnResponseVehicle());
    }

    /**
     * A null or empty id list asks for real-time data on all vehicles that match the saved
     * filters; listed vehicles missing from the reply no longer match and are removed. Empty text
     * or status and an asset below 1 are sent as null. Ids are comma joined, e.g. [3, 7, 12]
     * becomes "3,7,12".
     */
    public void getRealTimeDataList(@Nullable List<Integer> vehicleIdList) {

        String filterText = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_TEXT");
        Integer filterAsset = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ralvilin.FILTER_VEHICLE_ASSET");
        String filterStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_STATUS");

        String idList = null;
        if (BeanUtils.isNotEmpty(vehicleIdList)) {
            idList = TextUtils.join(",", vehicleIdList);
        }

        // Filters are read on each call, so a changed filter takes effect on the next periodic
        // refresh.
        Call<ListResponse> call = ApiRequester.getService().getRealTimeData(0, TextUtils.isEmpty(filterText) ? null : filterText, (filterAsset < 1) ? null : filterAsset, (!TextUtils.isEmpty(filterStatus) ? filterStatus : null), idList);
        // The listener gets the ids asked for, or a new list copied from every listed id, so its
        // later removals never alter the map's own key set.
        ApiRequester.RequestList(call, RealTimeData.class, new OnResponseRealTime(BeanUtils.isNotEmpty(vehicleIdList) ? vehicleIdList : new ArrayList<>(vehicleList.keySet())));
    }

    /**
     * IMEIs are sent as the string from JsonUtils.toJson; a null or empty list sends nothing.
     * Replies are matched back through imeiMapper.
     */
    public void getVehicleExpireList(List<String> vehicleIMEIList) {
        if (BeanUtils.isNotEmpty(vehicleIMEIList)) {
            String imeiList = JsonUtils.toJson(vehicleIMEIList);
            Call<ListResponse> call = ApiRequester.getService().getVehicleExpireList(imeiList);
            ApiRequester.RequestList(call, VehicleExpire.class, new OnResponseVehicleExpire());
        }
    }

    /**
     * Timer runs the task on its own thread, so each tick hops to the UI thread before touching
     * views or sending the request. The snackbar only appears while the app is visible, but the
     * refresh runs either way.
     */
    private void setRealTimeInterval() {
        realTimeIntervalTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(VehicleListFragment.this.getClass().getSimpleName(), " INTERVAL REALTIME's UPDATE ");
                            try {
                                if (AppUtils.isAppVisible(activity)) {
                                    SnackBarUtils.showSnackBar(activity, getString(R.string.title_updating_real_time_data), 10000);
                                }
                                getRealTimeDataList(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick comes a full interval from now, not at once, since a real-time reply has
        // just been handled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDataTimer = new Timer();
                Log.i(VehicleListFragment.this.getClass().getSimpleName(), " SET REALTIME's UPDATE DATA TIMER");
                updateDataTimer.scheduleAtFixedRate(realTimeIntervalTask, UPDATE_DATA_INTERVAL, UPDATE_DATA_INTERVAL);
            }
        });
    }

    public void scrollToTop() {
        if (vehicleListView != null) {
            vehicleListView.smoothScrollToPosition(0);
        }
    }

    public void toggleVehicle(Vehicle vehicle) {
        // Does nothing unless the vehicle is non-empty, something is listed and the view exists;
        // every adapter position whose object id matches is scrolled to and blinked, and an error
        // at one position is logged while the scan goes on.
        if (BeanUtils.isNotEmpty(vehicle) && vehicleList.size() > 0 && vehicleListView != null) {
            for (int i = 0; i < vehicleAdapter.getItemCount(); i++) {
                try {
                    if (vehicleAdapter.getItemByPosition(i).getObjectId() == vehicle.getObjectId()) {
                        final int pos = i;
                        vehicleListView.smoothScrollToPosition(pos);
                        blinkCardAtPosition(pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void blinkCardAtPosition(final int pos) {
        // A Handler built without a looper argument binds to the calling thread's looper, so this
        // must run on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        // Waits one second so the smooth scroll can bring the card on screen;
        // findViewHolderForAdapterPosition returns null for a position not laid out, and then
        // nothing blinks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    VehicleAdapter.VehicleListViewHolder vehicleListViewHolder = (VehicleAdapter.VehicleListViewHolder) vehicleListView.findViewHolderForAdapterPosition(pos);
                    if (vehicleListViewHolder != null) {
                        CardView cardView = vehicleListViewHolder.getVehicleCard();
                        if (cardView != null) {
                            // Alternates the card between white and the light primary color,
                            // passing 2 as the count.
                            AnimatorUtils.blinkBackground(cardView, getResources().getColor(android.R.color.white), getResources().getColor(R.color.colorPrimaryLight), 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    public onVehicleLoad getOnVehicleLoad() {
        return onVehicleLoad;
    }

    public void setOnVehicleLoad(onVehicleLoad onVehicleLoad) {
        this.onVehicleLoad = onVehicleLoad;
    }

    public interface onVehicleLoad {
        void onLoaded(boolean isSuccess);
    }

    public class OnResponseVehicleExpire implements ResponseAsyncListener<List<VehicleExpire>> {
        @Override
        public void OnSuccess(List<VehicleExpire> vehicleExpireList) {
            if (BeanUtils.isNotEmpty(vehicleExpireList) && vehicleExpireList.size() > 0) {
                try {
                    for (VehicleExpire vehicleExpire : vehicleExpireList) {
                        // Entries whose IMEI belongs to no loaded vehicle are skipped, as are ids
                        // no longer in the map, such as vehicles a real-time reply has removed.
                        if (BeanUtils.isNotEmpty(vehicleExpire) && imeiMapper.containsKey(vehicleExpire.getImei())) {
                            int id = imeiMapper.get(vehicleExpire.getImei());
                            if (vehicleList.containsKey(id)) {
                                vehicleList.get(id).setVehicleExpire(vehicleExpire);
                                //update to adapter
                                vehicleAdapter.updateItem(id, vehicleList.get(id));
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the rest of the loop; it is printed and reported to
                    // Crashlytics.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }

        /**
         * Errors and failures of the expiry request are ignored, leaving the affected vehicles
         * without expiry data.
         */
        @Override
        public void OnError(String message) {

        }

        @Override
        public void OnFailure(String message, Throwable t) {

        }
    }

    /**
     * One listener per real-time request; it holds its own list of ids expected in the reply, and
     * any id still in that list after the reply is processed is removed from the list view, map
     * markers and vehicle map.
     */
    public class OnResponseRealTime implements ResponseAsyncListener<List<RealTimeData>> {
        List<Integer> vehicleIdList = new ArrayList<>();

        public OnResponseRealTime(List<Integer> vehicleIdList) {
            if (BeanUtils.isNotEmpty(vehicleIdList)) {
                this.vehicleIdList.addAll(vehicleIdList);
            }
            // Counted at construction, which happens just before the request is sent, so the count
            // covers the request from the start.
            realTimeRequestCount++;
        }

        @Override
        public void OnSuccess(List<RealTimeData> response) {
            realTimeRequestCount--;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (BeanUtils.isNotEmpty(response)) {

                final List<Vehicle> mapVehicleList = new ArrayList<>();

                for (RealTimeData realTimeData : response) {
                    try {
                        if (BeanUtils.isNotEmpty(realTimeData.getId())) {
                            // Known ids get the new data; ids not yet in the map get a vehicle
                            // built from the real-time data and appended to the adapter.
                            int id = (int) realTimeData.getId();
                            if (vehicleList.containsKey(id)) {
                                vehicleList.get(id).setRealTimeData(realTimeData);
                                vehicleList.get(id).setLastParkList(null);
                                vehicleAdapter.updateItem(id, vehicleList.get(id));
                                mapVehicleList.add(vehicleList.get(id));
                            } else {
                                Vehicle newVehicle = DataUtils.createVehicleFromRealTimeData(realTimeData);
                                newVehicle.setLastParkList(null);
                                vehicleList.put(newVehicle.getObjectId(), newVehicle);
                                vehicleAdapter.addItem(newVehicle);
                                vehicleIdList.add(newVehicle.getObjectId());
                                mapVehicleList.add(newVehicle);
                            }

                            // indexOf gives a position, so remove(int) drops that one entry by
                            // index; e.g. expected ids [3, 7, 12] and a reply entry for 7 leave
                            // [3, 12].
                            if (BeanUtils.isNotEmpty(vehicleIdList) && vehicleIdList.indexOf((int) realTimeData.getId()) != -1) {
                                vehicleIdList.remove(vehicleIdList.indexOf((int) realTimeData.getId()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // set vehicle's marker to map view
                Handler handler = new Handler();
                // Posting defers the marker update to the handler's looper, after this callback
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapFragment != null) {
                            mapFragment.setVehicleMarker(mapVehicleList, true);
                        }
                    }
                });

                //remove garbage vehicle
                if (BeanUtils.isNotEmpty(vehicleIdList) && vehicleIdList.size() > 0) {
                    // Ids still expected got no data back, so each loses its marker, adapter row
                    // and map entry; e.g. a request for [3, 7, 12] answered only for 3 and 12
                    // removes 7.
                    for (int id : vehicleIdList) {
                        if (mapFragment != null) {
                            mapFragment.removeMarkerByVehicle(vehicleList.get(id));
                        }
                        vehicleAdapter.removeItem(id);
                        vehicleList.remove(id);
                    }
                }
            } else {
                //remove garbage vehicle
                if (BeanUtils.isNotEmpty(vehicleIdList) && vehicleIdList.size() > 0) {
                    // An empty reply drops every expected id, so a refresh of all vehicles under a
                    // filter that now matches nothing empties the list.
                    for (int id : vehicleIdList) {
                        if (mapFragment != null) {
                            mapFragment.removeMarkerByVehicle(vehicleList.get(id));
                        }
                        vehicleAdapter.removeItem(id);
                        vehicleList.remove(id);
                    }
                }
            }
            // Runs after both branches so additions, updates and removals are redrawn together.
            vehicleAdapter.notifyDataSetChanged();
            AppUtils.logI(" REALTIME REQUEST REMAIN " + realTimeRequestCount + " req(s).");
            if (SnackBarUtils.isSnackShown()) {
                SnackBarUtils.dissmissSnackBar();
            }
            // The periodic refresh starts on the first successful reply that leaves nothing
            // pending: e.g. a page of 65 vehicles sends three requests, the count rises to 3 and
            // falls back to 0, and the timer starts at the last reply if that one succeeds.
            if (realTimeIntervalTask == null && updateDataTimer == null && realTimeRequestCount == 0) {
                //start real interval request
                setRealTimeInterval();
            }
        }

        @Override
        public void OnError(String message) {
            // The count drops on errors too, since the timer can only start when it reaches zero.
            realTimeRequestCount--;
            try {
                swipeRefreshLayout.setRefreshing(false);
                // Only one alert at a time, so several failing batch requests do not stack
                // dialogs.
                if (!DialogUtils.isAlertOrConfirmDialogShowing()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                }
                if (onVehicleLoad != null) {
                    onVehicleLoad.onLoaded(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            // Transport failures show a short toast instead of a dialog.
            realTimeRequestCount--;
            try {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showToast(getActivity(), getString(R.string.title_error) + "  " + message, Toast.LENGTH_SHORT);
                if (onVehicleLoad != null) {
                    onVehicleLoad.onLoaded(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one page of the vehicle list and, while pages keep coming back non-empty, asks for
     * the next.
     */
    private class OnResponseVehicle implements ResponseAsyncListener<List<Vehicle>> {

        @Override
        public void OnSuccess(final List<Vehicle> response) {

            List<Integer> vehicleIdList = new ArrayList<>();
            List<String> vehicleIMEIList = new ArrayList<>();

            Map<Integer, Vehicle> mapTemp = new HashMap<>();
            // Vehicles reach the adapter in batches of 30, each followed by expiry and real-time
            // requests for just those vehicles; e.g. 65 vehicles give batches of 30 and 30 inside
            // the loop and the last 5 after it.
            if (BeanUtils.isNotEmpty(response) && response.size() > 0) {
                for (Vehicle vehicle : response) {
                    vehicleList.put(vehicle.getObjectId(), vehicle);
                    imeiMapper.put(vehicle.getObjectIMEI(), vehicle.getObjectId());
                    mapTemp.put(vehicle.getObjectId(), vehicle);
                    vehicleIdList.add(vehicle.getObjectId());
                    vehicleIMEIList.add(vehicle.getObjectIMEI());
                    if (vehicleIdList.size() == 30) {
                        vehicleAdapter.addItemList(mapTemp);
                        getVehicleExpireList(vehicleIMEIList);
                        getRealTimeDataList(vehicleIdList);
                        // Clearing is safe for the requests: the ids were joined into a string and
                        // copied by the listener, and the IMEIs serialized, before the calls
                        // returned.
                        vehicleIdList.clear();
                        vehicleIMEIList.clear();
                        mapTemp.clear();
                    }
                }
                // Requests the next page before the last partial batch is added; paging stops only
                // when a page comes back empty.
                loadVehicleList(++vehicle_current_page);
                vehicleAdapter.addItemList(mapTemp);
                mapTemp.clear();
                if (vehicleIdList.size() > 0) {
                    getVehicleExpireList(vehicleIMEIList);
                    getRealTimeDataList(vehicleIdList);
                    vehicleIdList.clear();
                    vehicleIMEIList.clear();
                }
                //on set marker
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapFragment != null) {
                            // Markers are set for the whole page at once, not per batch.
                            mapFragment.setVehicleMarker(response, false);
                        }
                    }
                });
            } else {
                // An empty page ends paging: the spinner stops and the listener hears success,
                // even when page 1 itself is empty.
                swipeRefreshLayout.setRefreshing(false);
                if (onVehicleLoad != null) {
                    onVehicleLoad.onLoaded(true);
                }
            }
            vehicleAdapter.notifyDataSetChanged();
        }

        @Override
        public void OnError(String message) {
            try {
                // Guarded by isAdded because getString throws and getActivity returns null once
                // the fragment is detached, and a reply can arrive after that.
                if (isAdded()) {
                    swipeRefreshLayout.setRefreshing(false);
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                    if (onVehicleLoad != null) {
                        onVehicleLoad.onLoaded(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            try {
                // Same guard as OnError, since a failed request can also come back after the
                // fragment is detached.
                if (isAdded()) {
                    swipeRefreshLayout.setRefreshing(false);
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                    if (onVehicleLoad != null) {
                        onVehicleLoad.onLoaded(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}

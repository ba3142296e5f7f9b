/*
 * Shows vehicles as cards in a RecyclerView, kept in a HashMap keyed by integer id plus a
 * LinkedHashSet of those keys whose insertion order gives each adapter position. Binding fills a
 * card from the vehicle's real-time data when it has any, and otherwise from the vehicle's own
 * fields behind a loading mask. Last-park times are fetched once per vehicle through ApiRequester
 * and cached on the Vehicle, with a view tag making sure a late reply lands only in the row that
 * still shows that vehicle. Row taps open a detail dialog, switch to the map tab, launch Street
 * View, or ask before launching map directions.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.VehicleActivity;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.LastPark;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.dialog.VehicleDetailDialog;
import dev.ralvilin.fragment.VehicleMapFragment;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleListViewHolder> {

    /**
     * Hosting activity, used for strings, drawables, colors, dialogs and the Glide context; the
     * view holder also reads it when it is built.
     */
    private AppCompatActivity activity;

    /**
     * Read once from the HttpManager singleton in the constructor and used as the prefix for every
     * icon path, so later changes to it are not seen here.
     */
    private String imageSrcPath;

    /**
     * Insertion order of this set is the adapter order: position n shows the n-th key. Re-adding a
     * key keeps its first position, and the set must hold exactly the keys of vehicleList.
     */
    private LinkedHashSet<Integer> keyList = new LinkedHashSet<>();
    /**
     * Source of the vehicles; its size is the item count, so it must stay in step with keyList.
     */
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();

    private LayoutInflater inflater;

    /**
     * Shared by every icon load: the car drawable is shown while loading and on error, and the
     * image is scaled inside the view.
     */
    private RequestOptions glideRequestOptions;

    /**
     * activity, imageSrcPath and the Glide options are set before addItemList, because addItemList
     * calls notifyDataSetChanged and later binds read these fields.
     */
    public VehicleAdapter(AppCompatActivity activity, Map<Integer, Vehicle> vehicleList) {
        this.activity = activity;

        imageSrcPath = HttpManager.getInstance().getImageSrcPath();

        glideRequestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_action_car_dark_gray)
                .error(R.drawable.ic_action_car_dark_gray)
                .centerInside();

        if(inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        // Copies the given entries in; an empty map leaves the adapter empty.
        addItemList(vehicleList);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VehicleAdapter.VehicleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_vehicle, parent, false);
        // The holder looks up every child view once, so binds only set values.
        return new VehicleListViewHolder(view);
    }

    /**
     * Rows are recycled, so each branch below resets every view state the other branch may have
     * set (mask, listeners, colors, button enabled state); dropping a reset leaks a previous
     * vehicle's look into the row.
     */
    @Override
    public void onBindViewHolder(VehicleListViewHolder holder, final int position) {
        // Each call copies the key set into a list, so a bind costs time in proportion to the
        // number of vehicles.
        final Vehicle vehicle = getItemByPosition(position);
        // A null vehicle leaves the recycled row as it was.
        if(!BeanUtils.isNull(vehicle)) {

            boolean isRealTimeLoaded = false;
            String iconPath = "";

            final RealTimeData realTimeData = vehicle.getRealTimeData();
            if(BeanUtils.isNotNull(realTimeData)) {
                isRealTimeLoaded = true;
            }

            // The real-time default icon wins over the category icon; with real-time data but an
            // empty default icon, the category icon is used.
            if(isRealTimeLoaded && BeanUtils.isNotEmpty(realTimeData.getObjectIconDefault())) {
                iconPath = realTimeData.getObjectIconDefault();
            } else {
                iconPath = vehicle.getCategoriesIcon();
            }

            // An empty path shows the bundled car drawable with no padding, and a loaded icon gets
            // 5px padding. Both are set each time because the row may come from the other branch.
            if(!TextUtils.isEmpty(iconPath)) {

                Glide.with(activity.getApplicationContext())
                        .load(imageSrcPath + iconPath)
                        .apply(glideRequestOptions)
                        .into(holder.objectIcon);

                holder.objectIcon.setPadding(5,5,5,5);
            } else {

                // A load still pending from an earlier bind would replace the fallback.
                Glide.with(activity.getApplicationContext()).clear(holder.objectIcon);
                holder.objectIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray));
                holder.objectIcon.setPadding(0,0,0,0);
            }

            // Number and province each fall back to "-", so a number with no province shows as the
            // number followed by " -". The underline marks it as tappable.
            String objectNumber = (BeanUtils.isNotEmpty(vehicle.getObjectNumber())) ? vehicle.getObjectNumber() : "-";
            objectNumber += " " + ((BeanUtils.isNotEmpty(vehicle.getObjectNumberProvince())) ? vehicle.getObjectNumberProvince() : "-");
            holder.objectNumber.setText(Html.fromHtml("<u>" + objectNumber + "</u>"));
            holder.objectNumber.setOnClickListener(new OnClickVehicleNameListener(vehicle));

            holder.objectName.setText((BeanUtils.isNotEmpty(vehicle.getObjectName())) ? vehicle.getObjectName() : "-");

            // Real-time data gives the newest update time; without it the vehicle's own last time
            // is used.
            Date lastUpdate = null;
            if(isRealTimeLoaded) {
                lastUpdate = realTimeData.getLastUpdate();
            } else {
                lastUpdate = vehicle.getObjectLastTime();
            }
            // The text is the time, then the date in parentheses, then the relative time from
            // DataUtils.getTimeAgo in another pair of parentheses when that is not empty; with no
            // date the row shows "-".
            if(BeanUtils.isNotEmpty(lastUpdate)) {
                String lastUpdateText = DateUtils.formatDate(lastUpdate, "HH:mm:ss (dd/MM/yyyy)");
                String ago = DataUtils.getTimeAgo(lastUpdate);
                if(!TextUtils.isEmpty(ago)) {
                    lastUpdateText += " (" + ago + ")";
                }
                holder.objectLastUpdate.setText(lastUpdateText);
            } else {
                holder.objectLastUpdate.setText("-");
            }
            // Speed is formatted by convertTo2DecimalNumber with 1 as its precision argument; fuel
            // is the integer oil value with a percent sign. Both show "-" without real-time data.
            holder.objectSpeed.setText((isRealTimeLoaded ? (DataUtils.convertTo2DecimalNumber(realTimeData.getSpeed(), 1)).toString() : "-"));
            holder.objectFuel.setText((isRealTimeLoaded ? Integer.toString(realTimeData.getOil()) + "%" : "-"));

            if(isRealTimeLoaded) {
                holder.loadingMask.setVisibility(View.GONE);

                DataUtils.setVehicleStatusTextViewStyle(holder.objectStatus,
                                                        (BeanUtils.isNotEmpty(realTimeData.getStatus()) ? realTimeData.getStatus() : "-"));
                holder.objectAddress.setText((BeanUtils.isNotEmpty(realTimeData.getAddress()) ?
                                                realTimeData.getAddress() : activity.getString(R.string.error_address_not_found)));

                // A nearby place is shown only when it exists and has a name; otherwise the
                // fallback text is shown and the listener is cleared, so a recycled row cannot
                // open a previous vehicle's place.
                if(BeanUtils.isNotEmpty(realTimeData.getNear()) && BeanUtils.isNotEmpty(realTimeData.getNear().getName())) {
                    final CurrentAddress.Poi nearby = realTimeData.getNear();

                    StringBuilder strNearBy = new StringBuilder();
                    // Distances up to AppConstant.DISTANCE_NEARBY_AT show "at <place>". Beyond
                    // that the distance is divided by 1000 and shown with the km string, so 2500
                    // becomes 2.5 before formatting.
                    if(nearby.getDistance() <= AppConstant.DISTANCE_NEARBY_AT) {
                        strNearBy.append(activity.getString(R.string.title_nearby_at));
                        strNearBy.append(" ");
                        strNearBy.append("<u>");
                        strNearBy.append(nearby.getName());
                        strNearBy.append("</u>");
                    } else {
                        strNearBy.append(activity.getString(R.string.title_near_from));
                        strNearBy.append(" ");
                        strNearBy.append("<u>");
                        strNearBy.append(nearby.getName());
                        strNearBy.append("</u>");
                        strNearBy.append(" ");
                        strNearBy.append(DataUtils.convertTo2DecimalNumber(nearby.getDistance() / 1000d, 2));
                        strNearBy.append(activity.getString(R.string.km));
                    }

                    if(strNearBy.length() > 0) {
                        // The new listener replaces whatever a previous bind of this row attached.
                        holder.objectNearby.setOnClickListener(new OnClickNearByListener(nearby));
                    }

                    holder.objectNearby.setText((strNearBy.length() > 0 ? Html.fromHtml(strNearBy.toString()) : activity.getString(R.string.error_nearby_not_found)));
                } else {
                    holder.objectNearby.setText(activity.getString(R.string.error_nearby_not_found));
                    holder.objectNearby.setOnClickListener(null);
                }

                // Speed turns red only when a positive limit is set and speed reaches it. Speed 80
                // with limit 80 is red, and any speed with limit 0 stays gray.
                if(realTimeData.getOverSpeed() > 0 && realTimeData.getSpeed() >= realTimeData.getOverSpeed()) {
                    holder.objectSpeed.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_red));
                    holder.objectSpeed.setTextColor(activity.getResources().getColor(android.R.color.white));
                } else {
                    holder.objectSpeed.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_gray));
                    holder.objectSpeed.setTextColor(activity.getResources().getColor(android.R.color.black));
                }

                // Fuel bands: below 10 red, 10 to 24 yellow, 25 and up green. For example, oil 18
                // falls in the yellow band with black text.
                if(realTimeData.getOil() < 10) {
                    holder.objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_red));
                    holder.objectFuel.setTextColor(activity.getResources().getColor(android.R.color.white));
                } else if(realTimeData.getOil() < 25) {
                    holder.objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_yellow));
                    holder.objectFuel.setTextColor(activity.getResources().getColor(android.R.color.black));
                } else {
                    holder.objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_green));
                    holder.objectFuel.setTextColor(activity.getResources().getColor(android.R.color.white));
                }

                // Details open only once real-time data is present. A new listener, and so a new
                // dialog, is built on every bind.
                holder.btnObjectDetail.setText(activity.getString(R.string.detail));
                holder.btnObjectDetail.setOnClickListener(new OnClickBtnDetail(activity, vehicle));
                holder.btnObjectDetail.setEnabled(true);
            } else {
                // No real-time data yet: the mask covers the card and dependent fields show the
                // loading text, with neutral gray colors and no click handlers.
                holder.loadingMask.setVisibility(View.VISIBLE);

                holder.objectStatus.setText(activity.getString(R.string.loading));
                holder.objectStatus.setTextColor(activity.getResources().getColor(android.R.color.black));
                holder.objectAddress.setText(activity.getString(R.string.loading));
                holder.objectNearby.setText(activity.getString(R.string.loading));
                holder.objectNearby.setOnClickListener(null);

                holder.btnObjectDetail.setText(activity.getString(R.string.loading));
                holder.btnObjectDetail.setOnClickListener(null);
                holder.btnObjectDetail.setEnabled(false);

                holder.objectFuel.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_gray));
                holder.objectFuel.setTextColor(activity.getResources().getColor(android.R.color.black));

                holder.objectSpeed.setBackground(activity.getResources().getDrawable(R.drawable.background_round_black_border_gray));
                holder.objectSpeed.setTextColor(activity.getResources().getColor(android.R.color.black));

                holder.objectFuel.setText("-");
                holder.objectSpeed.setText("-");
            }

            // Map and Street View work in both states, since their listeners fall back to the
            // vehicle's last position.
            holder.btnObjectMap.setOnClickListener(new OnClickBtnMap(activity, vehicle));

            holder.btnObjectStreetView.setOnClickListener(new OnclickBtnStreetView(activity, vehicle));

            // The tag tells which vehicle the row shows now, so that a last-park reply for the
            // vehicle it showed before is not written into it.
            holder.objectLastParking.setTag(vehicle);
            // Built on every bind because showLastPark on this same object also renders a cached
            // list.
            LoadLastParkAsync loadLastPark = new LoadLastParkAsync(activity,
                                                                   vehicle,
                                                                   holder.objectLastParking,
                                                                   holder.objectLastEngineOff);
            if(BeanUtils.isEmpty(vehicle.getLastParkList())) {
                holder.objectLastParking.setText(activity.getString(R.string.title_processing));
                holder.objectLastEngineOff.setText(activity.getString(R.string.title_processing));

                // Runs only while the vehicle has no stored last-park list. The result is saved on
                // the vehicle, so later binds of the same vehicle show it without a request.
                // View.post defers the call to the UI thread after the current bind returns.
                holder.objectLastParking.post(loadLastPark);
            } else {
                // A cached list is rendered right away, with no request.
                loadLastPark.showLastPark(vehicle.getLastParkList());
            }

            // Alert rows are rebuilt on each bind; without clearing them, a recycled row would
            // stack old and new alerts.
            holder.alertListLayout.removeAllViews();

            checkAlertExpired(holder, vehicle);
        }
    }

    /**
     * Builds one layout per expiry alert from the vehicle's expiry data. The container is shown
     * only when at least one alert exists, so a row without alerts hides the whole section.
     */
    private void checkAlertExpired(VehicleListViewHolder holder, Vehicle vehicle) {
        ArrayList<LinearLayout> layoutArrayList = DataUtils.generateExpiredLayoutListFromVehicleExpire(activity, vehicle.getVehicleExpire());
        if(BeanUtils.isNotEmpty(layoutArrayList)) {
            for(LinearLayout alertLayout : layoutArrayList) {
                holder.alertListLayout.addView(alertLayout);
            }

            holder.alertContainer.setVisibility(View.VISIBLE);
        } else {
            holder.alertContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Equals the number of keys as long as vehicleList and keyList are changed together.
     */
    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    /**
     * Maps a position to the key at that place in insertion order. An empty adapter gives null;
     * with keys present, pos must be below the key count, or ArrayList.get throws.
     */
    public Vehicle getItemByPosition(int pos) {
        Vehicle vehicle = null;

        List<Integer> keyArr = new ArrayList<>(keyList);
        if(keyArr.size() > 0 && BeanUtils.isNotEmpty(keyArr.get(pos))) {
            vehicle = vehicleList.get(keyArr.get(pos));
        }

        return vehicle;
    }

    /**
     * Null when the key is unknown.
     */
    public Vehicle getItemByKey(int key) {
        return vehicleList.get(key);
    }

    /**
     * Replaces a vehicle only under an existing key and keeps its position. No change is notified,
     * so the row shows the new object at its next bind.
     */
    public void updateItem(int key, Vehicle vehicle) {
        if(vehicleList.containsKey(key)) {
            vehicleList.put(key, vehicle);
        }
    }

    /**
     * Entries with keys already present overwrite the stored vehicle but keep their old position
     * in keyList; new keys go to the end. The whole list is then redrawn.
     */
    public void addItemList(Map<Integer, Vehicle> vehicleList) {
        if(BeanUtils.isNotEmpty(vehicleList)) {
            this.vehicleList.putAll(vehicleList);

            keyList.addAll(vehicleList.keySet());

            notifyDataSetChanged();
        }
    }

    /**
     * Keyed by the vehicle's object id; an id already present keeps its position and gets the new
     * vehicle.
     */
    public void addItem(Vehicle vehicle) {
        if(BeanUtils.isNotEmpty(vehicle)) {
            vehicleList.put(vehicle.getObjectId(), vehicle);

            keyList.add(vehicle.getObjectId());

            notifyDataSetChanged();
        }
    }

    /**
     * The position is looked up from the ordered keys before the key is removed, because after
     * removal the key no longer has an index. Unknown keys change nothing.
     */
    public void removeItem(int key) {
        if(vehicleList.containsKey(key)) {
            List<Integer> keyArr = new ArrayList<>(keyList);
            int idx = keyArr.indexOf(key);
            if (idx != -1) {
                vehicleList.remove(key);

                keyList.remove(key);

                notifyItemRemoved(idx);
                notifyItemRangeChanged(idx, keyList.size());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Empties both collections together so positions and count stay consistent.
     */
    public void clearList() {
        vehicleList.clear();
        keyList.clear();

        notifyDataSetChanged();
    }

    /**
     * Runnable that requests one vehicle's last-park records, stores a non-empty result on the
     * vehicle, and writes the engine-on and engine-off times into two TextViews of a row. Each
     * bind builds a fresh instance, so the found flags start false.
     */
    class LoadLastParkAsync implements Runnable {

        private Activity activity;
        /**
         * The vehicle the row showed when it was bound.
         */
        private Vehicle vehicle;
        /**
         * These views belong to a recycled row, so writes from a reply go through the tag check in
         * the callbacks.
         */
        private TextView objectLastParking;
        private TextView objectLastEngineOff;
        /**
         * Record whether an entry of each type was seen, so that fields with no entry get "-".
         */
        private boolean lastParkingFound = false, lastEngineOffFound = false;

        public LoadLastParkAsync(Activity activity, Vehicle vehicle, TextView objLastParking, TextView objLastEngineOff) {
            this.activity = activity;
            this.vehicle = vehicle;
            objectLastParking = objLastParking;
            objectLastEngineOff = objLastEngineOff;
        }

        /**
         * Called on the UI thread through View.post.
         */
        @Override
        public void run() {

            findLastPark();
        }

        /**
         * Exceptions thrown while building or sending the request are printed and reported to
         * Crashlytics instead of reaching the caller.
         */
        public void findLastPark() {
            try {
                findLastParking();
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

        /**
         * Requests the records for the vehicle's IMEI with the type string "ENGINE_ON_AND_OFF";
         * the reply arrives later in one of three callbacks.
         */
        private void findLastParking() throws Exception {
            if(objectLastParking != null && BeanUtils.isNotEmpty(vehicle)) {

                Call<ListResponse> req = ApiRequester.getService().getLastParkList(vehicle.getObjectIMEI(), "ENGINE_ON_AND_OFF");
                ApiRequester.RequestList(req, LastPark.class, new ResponseAsyncListener<List<LastPark>>() {
                    @Override
                    public void OnSuccess(List<LastPark> lastParkList) {
                        // Only a non-empty reply is cached, so after an empty reply, an error or a
                        // failure the next bind of this vehicle asks again.
                        if(lastParkList != null && lastParkList.size() > 0) {
                            vehicle.setLastParkList(lastParkList);
                        }
                        // Reference comparison: if the row was rebound to another vehicle object,
                        // even one with the same id swapped in by updateItem, the reply is cached
                        // on the old object but not shown.
                        if(objectLastParking.getTag() == vehicle) {
                            showLastPark(lastParkList);
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        // Errors and failures show "-" in both fields, but only if the row still
                        // shows this vehicle.
                        if(objectLastParking.getTag() == vehicle) {
                            showLastPark(null);
                        }
                    }

                    @Override
                    public void OnFailure(String message, Throwable throwable) {
                        if(objectLastParking.getTag() == vehicle) {
                            showLastPark(null);
                        }
                    }
                });
            }
        }

        /**
         * An empty or null list shows "-" in both fields.
         */
        void showLastPark(List<LastPark> lastParkList) {
            // Each entry's text depends on getTimeDiff. When it is positive and last_time is set,
            // last_time is parsed as "yyyy-MM-dd HH:mm:ss", shown as "dd/MM/yyyy HH:mm:ss" and
            // followed by the relative time in parentheses. When it is positive without last_time,
            // getTime is shown. Otherwise the raw last_time is shown.
            if(lastParkList != null && lastParkList.size() > 0) {
                Date lastTimeDate;
                for (LastPark lastPark : lastParkList) {
                    if (lastPark != null) {

                        StringBuilder parkingTextBuilder = new StringBuilder();
                        if(lastPark.getTimeDiff() > 0) {
                            if(BeanUtils.isNotEmpty(lastPark.getLast_time())) {
                                lastTimeDate = DateUtils.parseDate(lastPark.getLast_time(), "yyyy-MM-dd HH:mm:ss");

                                parkingTextBuilder.append(DateUtils.formatDate(lastTimeDate, "dd/MM/yyyy HH:mm:ss"));

                                String ago = DataUtils.getTimeAgo(lastTimeDate);
                                if(!TextUtils.isEmpty(ago)) {
                                    parkingTextBuilder.append(" (");
                                    parkingTextBuilder.append(ago);
                                    parkingTextBuilder.append(")");
                                }
                            } else {
                                parkingTextBuilder.append(lastPark.getTime());
                            }
                        } else {
                            parkingTextBuilder.append(lastPark.getLast_time());
                        }

                        // ENGINE_ON entries go to the last-parking field and ENGINE_OFF entries to
                        // the engine-off field; other types are ignored. With two entries of the
                        // same type, the later one in the list is the one left shown.
                        switch (lastPark.getParkType()) {
                            case "ENGINE_ON":
                                lastParkingFound = true;

                                objectLastParking.setText(parkingTextBuilder.toString());
                                break;
                            case "ENGINE_OFF":
                                lastEngineOffFound = true;

                                objectLastEngineOff.setText(parkingTextBuilder.toString());
                                break;
                            default:
                                break;
                        }
                    }
                }

                // A field with no matching entry gets "-", so a list holding only ENGINE_OFF
                // entries shows "-" for last parking.
                if(!lastParkingFound && objectLastParking != null) {
                    objectLastParking.setText("-");
                }

                if(!lastEngineOffFound && objectLastEngineOff != null) {
                    objectLastEngineOff.setText("-");
                }
            } else {
                if(objectLastParking != null) {
                    objectLastParking.setText("-");
                }

                if(objectLastEngineOff != null) {
                    objectLastEngineOff.setText("-");
                }
            }
        }
    }

    /**
     * Holder
     */
    public class VehicleListViewHolder extends RecyclerView.ViewHolder {

        CardView vehicleCard;

        TextView objectNumber;
        TextView objectName;
        TextView objectStatus;
        TextView objectSpeed;
        TextView objectFuel;
        TextView objectLastUpdate;
        TextView objectLastParking;
        TextView objectLastEngineOff;
        TextView objectAddress;
        TextView objectNearby;
        ImageView objectIcon;

        LinearLayout alertContainer;
        LinearLayout alertListLayout;
        LinearLayout buttonContainer;

        Button btnObjectDetail;
        Button btnObjectMap;
        Button btnObjectStreetView;

        FrameLayout loadingMask;
        ProgressBar progressLoadingMask;

        /**
         * An inner class, because it reads the adapter's activity for the progress drawable, so
         * holders are only built by this adapter.
         */
        public VehicleListViewHolder(View itemView) {
            super(itemView);

            vehicleCard = itemView.findViewById(R.id.vehicleCard);

            objectNumber = itemView.findViewById(R.id.objectNumber);
            objectName = itemView.findViewById(R.id.objectName);
            objectStatus = itemView.findViewById(R.id.objectStatus);
            objectSpeed = itemView.findViewById(R.id.objectSpeed);
            objectFuel = itemView.findViewById(R.id.objectFuel);
            objectLastUpdate = itemView.findViewById(R.id.objectLastUpdate);
            objectLastParking = itemView.findViewById(R.id.objectLastParking);
            objectLastEngineOff = itemView.findViewById(R.id.objectLastEngineOff);
            objectAddress = itemView.findViewById(R.id.objectAddress);
            objectNearby = itemView.findViewById(R.id.objectNearby);
            objectIcon = itemView.findViewById(R.id.objectIcon);

            alertContainer = itemView.findViewById(R.id.alertContainer);
            alertListLayout = itemView.findViewById(R.id.alertListLayout);

            buttonContainer = itemView.findViewById(R.id.buttonContainer);
            btnObjectDetail = itemView.findViewById(R.id.btnObjectDetail);
            btnObjectMap = itemView.findViewById(R.id.btnObjectMap);
            btnObjectStreetView = itemView.findViewById(R.id.btnObjectStreetView);

            loadingMask = itemView.findViewById(R.id.loadingMask);
            progressLoadingMask = itemView.findViewById(R.id.loadingProgressMask);
            // The mask's progress bar uses the white progress drawable.
            progressLoadingMask.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_white));
        }

        public CardView getVehicleCard() {
            return vehicleCard;
        }
    }

    /**
     * Opens Street View at the real-time position and heading when real-time data exists;
     * otherwise it uses the last stored position with heading 0. Any exception is only printed.
     */
    class OnclickBtnStreetView extends OnOneClickListener {
        private Activity activity;
        private Vehicle vehicle;

        public OnclickBtnStreetView(Activity activity, Vehicle vehicle) {
            this.activity = activity;
            this.vehicle = vehicle;
        }

        @Override
        public void onOneClick(View view) {
            try {
                if(vehicle != null) {
                    String latlng;

                    RealTimeData realTime = vehicle.getRealTimeData();

                    if(realTime != null) {
                        latlng = realTime.getLatlng();
                    } else {
                        latlng = vehicle.getObjectLastPosition();
                    }

                    int carDirection = (realTime != null) ? realTime.getCarDirection() : 0;

                    GoogleMapManager.launchGoogleStreetView(activity, latlng, carDirection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only acts when the hosting activity is a VehicleActivity. Any exception, such as the
     * fragment at tab 1 not being a VehicleMapFragment, is printed and the tab does not change.
     */
    class OnClickBtnMap extends OnOneClickListener {
        private Activity activity;
        private Vehicle vehicle;

        public OnClickBtnMap(Activity activity, Vehicle vehicle) {
            this.activity = activity;
            this.vehicle = vehicle;
        }

        @Override
        public void onOneClick(View view) {
            if(activity instanceof VehicleActivity) {
                try {
                    VehicleActivity vehicleActivity = (VehicleActivity)activity;
                    // tab index 1 holds the map fragment
                    VehicleMapFragment vehicleMapFragment = (VehicleMapFragment)vehicleActivity.getFragmentByTabIndex(1);
                    vehicleMapFragment.toggleVehicle(vehicle);

                    // The fragment is given the vehicle first, and then its tab is selected.
                    vehicleActivity.setSelectedTab(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog is built once per listener, so once per bind, with the vehicle as it was then,
     * and the same dialog is shown on every click.
     */
    class OnClickBtnDetail extends OnOneClickListener {
        private Activity activity;
        private Vehicle vehicle;

        VehicleDetailDialog vehicleDetailDialog;

        public OnClickBtnDetail(Activity activity, Vehicle vehicle) {
            this.activity = activity;
            this.vehicle = vehicle;

            vehicleDetailDialog = new VehicleDetailDialog(activity, vehicle);
        }

        @Override
        public void onOneClick(View v) {
            vehicleDetailDialog.show();
        }
    }

    /**
     * Asks whether to get directions to the vehicle and, on yes, launches map directions from the
     * tracker's location. It needs a location tracker and a non-empty stored last position, even
     * when real-time data is present.
     */
    class OnClickVehicleNameListener extends OnOneClickListener {
        private Vehicle vehicle;

        public OnClickVehicleNameListener(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void onOneClick(View v) {
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            if(BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(vehicle) && BeanUtils.isNotEmpty(vehicle.getObjectLastPosition())) {
                // The start point is read when the number is tapped, not when the dialog is
                // confirmed.
                final String lastLocation = locationTracker.getLocation();
                String dest;

                // The real-time position is preferred as destination; otherwise the stored last
                // position is used.
                if(BeanUtils.isNotEmpty(vehicle.getRealTimeData())) {
                    dest = vehicle.getRealTimeData().getLatlng();
                } else {
                    dest = vehicle.getObjectLastPosition();
                }
                // The dialog names the vehicle by its number, or by its name when the number is
                // empty.
                final String name = (!TextUtils.isEmpty(vehicle.getObjectNumber()) ? vehicle.getObjectNumber() : vehicle.getObjectName());

                String confirmText = String.format(activity.getString(R.string.confirm_get_nearby_direction),
                        name);

                final String destination = dest;

                DialogUtils.showConfirmDialog(activity,
                        confirmText,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                GoogleMapManager.launchGoogleMapAppWithDirection(activity,
                                        lastLocation,
                                        destination);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no));
            }
        }
    }

    /**
     * Same confirm-then-directions flow for a nearby place. The place's coordinates are the
     * destination, and its coordinates also stand in for the name when the name is empty.
     */
    class OnClickNearByListener extends OnOneClickListener {
        private CurrentAddress.Poi nearby;

        public OnClickNearByListener(CurrentAddress.Poi nearby) {
            this.nearby = nearby;
        }

        @Override
        public void onOneClick(View v) {
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            if(BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(nearby)) {
                // The start point is the tracker's location at tap time.
                final String lastLocation = locationTracker.getLocation();
                final String dest = nearby.getLatlng();
                final String name = (!TextUtils.isEmpty(nearby.getName())) ? nearby.getName() : nearby.getLatlng();

                String confirmText = String.format(activity.getString(R.string.confirm_get_nearby_direction),
                        name);

                DialogUtils.showConfirmDialog(activity,
                        confirmText,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                GoogleMapManager.launchGoogleMapAppWithDirection(activity,
                                        lastLocation,
                                        dest);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no));
            }
        }
    }
}

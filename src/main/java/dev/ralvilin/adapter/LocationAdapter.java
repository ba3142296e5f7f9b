/*
 * Lists the zones of one job as RecyclerView rows showing order, receive/send type, name, date,
 * driver remark and a signature state icon. The zone list and the job both come from the PacJob
 * passed to the constructor. Tapping a row builds a PacJobZoneMenuManager for that job and zone,
 * hands it the data-changed listener set on this adapter, and shows its menu.
 */
package dev.ralvilin.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.manager.PacJobZoneMenuManager;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private AppCompatActivity activity;
    private List<PacJobZone> pacJobZoneList = new ArrayList<>();
    private PacJobStatusCode pacJobStatusCode;
    private PacJob pacJob;

    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public LocationAdapter(AppCompatActivity activity, PacJob pacJob) {
        this.activity = activity;
        this.pacJob = pacJob;
        // getItemCount and onBindViewHolder both read this list, taken from the job once here.
        pacJobZoneList = pacJob.getPacjobZone();
        pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
    }

    @Override
    public int getItemCount() {
        return pacJobZoneList.size();
    }

    public PacJobZone getItem(int position) {
        return pacJobZoneList.get(position);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view
                = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_location_list, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        PacJobZone pacJobZone = pacJobZoneList.get(position);

        // The order number shown is the zone's own list order, not the row position.
        holder.locationOrder.setText(Integer.toString(pacJobZone.getZoneListOrder()));

        // Each branch sets text, background and text colour together, so a reused row never keeps
        // the look of a zone of another type. Any type besides receive and shipping shows "-" on
        // white. The arrow cases do not fall through.
        switch (pacJobZone.getZoneType()) {
            case PacJobZone.ZONE_TYPE_RECEIVE -> {
                holder.locationType.setText(activity.getString(R.string.title_receive));

                holder.locationType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_receive));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.white));
            }
            case PacJobZone.ZONE_TYPE_SHIPPING -> {
                holder.locationType.setText(activity.getString(R.string.title_send));

                holder.locationType.setBackgroundColor(activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));
            }
            default -> {
                holder.locationType.setText("-");

                holder.locationType.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));
            }
        }

        // An empty name or date shows "-". A date is formatted with the pattern for day/month/year
        // and 24-hour time.
        holder.locationName.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");
        holder.locationDate.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");

        // An empty remark clears the text and hides the whole container, so no stale remark shows
        // in a reused row.
        if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
            holder.locationDriverRemark.setText(pacJobZone.getZoneDriverRemark());
            holder.locationDriverRemarkContainer.setVisibility(View.VISIBLE);
        } else {
            holder.locationDriverRemark.setText(null);
            holder.locationDriverRemarkContainer.setVisibility(View.GONE);
        }

        // A non-empty signature date marks the zone done with the green check; otherwise the gray
        // clock shows.
        if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
            holder.locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
        } else {
            holder.locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
        }

        holder.parentView.setOnClickListener(new OnClickLocationRow(activity, pacJobZone));
    }

    /**
     * The listener is read when a row is tapped, not when it is bound, so setting it after the
     * rows are shown still reaches every menu opened later.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Click listener tied to one zone; the activity it keeps is passed on to the menu manager.
     */
    class OnClickLocationRow extends OnOneClickListener {

        private PacJobZone pacJobZone;
        private AppCompatActivity activity;

        public OnClickLocationRow(AppCompatActivity activity, PacJobZone pacJobZone) {
            this.pacJobZone = pacJobZone;
            this.activity = activity;
        }

        @Override
        public void onOneClick(View v) {
            // A new menu manager is built on every tap, using the outer adapter's job together
            // with this row's zone.
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager(activity, pacJob, pacJobZone);
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView locationOrder;
        TextView locationType;
        TextView locationName;
        TextView locationDriverRemark;
        TextView locationDate;
        ImageView locationIcon;
        LinearLayout locationDriverRemarkContainer;

        public LocationViewHolder(View itemView) {
            super(itemView);
            // parentView is the row root and the click target set in onBindViewHolder.
            itemView.setClickable(true);

            parentView = itemView;
            locationOrder = (TextView) itemView.findViewById(R.id.locationOrder);
            locationType = (TextView) itemView.findViewById(R.id.locationType);
            locationName = (TextView) itemView.findViewById(R.id.locationName);
            locationDriverRemark = (TextView) itemView.findViewById(R.id.locationDriverRemark);
            locationDate = (TextView) itemView.findViewById(R.id.locationDate);
            locationIcon = (ImageView) itemView.findViewById(R.id.locationIcon);
            locationDriverRemarkContainer = (LinearLayout) itemView.findViewById(R.id.locationDriverRemarkContainer);
        }
    }
}

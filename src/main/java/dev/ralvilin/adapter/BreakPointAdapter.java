/*
 * Shows a job's direction points in a RecyclerView as numbered rows with a check-in icon, and
 * offers map directions when a row is tapped. onBindViewHolder fills each row from the list given
 * at construction and attaches a fresh click listener that holds that row's point. The listener
 * reads the device location from BaseActivity's tracker and asks for confirmation. On Yes it opens
 * directions from that location to the point's coordinates.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class BreakPointAdapter extends RecyclerView.Adapter<BreakPointAdapter.BreakpointViewHolder> {

    private List<PacJobDirectionList> pacJobDirectionLists = new ArrayList<>();
    private Activity activity;

    public BreakPointAdapter(Activity activity, List<PacJobDirectionList> pacJobDirectionLists) {
        this.activity = activity;
        this.pacJobDirectionLists = pacJobDirectionLists;
    }

    @Override
    public BreakpointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view
                = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_breakpoint, parent, false);
        return new BreakpointViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return pacJobDirectionLists.size();
    }

    public PacJobDirectionList getItem(int position) {
        return pacJobDirectionLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the plain positions.
        return position;
    }

    @Override
    public void onBindViewHolder(BreakpointViewHolder holder, int position) {
        PacJobDirectionList directionList = getItem(position);

        // Numbering starts at 1, and the address is used when non-empty, else the lat/lng string.
        // Position 0 with an empty address shows "1. " followed by the lat/lng.
        StringBuilder displayTxt = new StringBuilder();
        displayTxt.append(position + 1)
                .append(". ")
                .append(!TextUtils.isEmpty(directionList.getDirectionAddress()) ? directionList.getDirectionAddress() : directionList.getDirectionLatLng());

        holder.tvBreakpoint.setText(displayTxt.toString());

        // Only a check-in value of 1 sets the green check. Other values show the clock, also in a
        // reused row.
        if (directionList.getDirectionCheckIn() == 1) {
            holder.iconCheckIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
        } else {
            holder.iconCheckIn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
        }

        // A new listener is set on every bind, so a reused row always acts on the point it now
        // shows.
        holder.parentView.setOnClickListener(new OnBreakPointClickListeners(activity, directionList));
    }

    /**
     * Listener bound to one direction point and to the activity used for strings, the dialog and
     * the map launch.
     */
    class OnBreakPointClickListeners extends OnOneClickListener {

        private Activity activity;
        private PacJobDirectionList directionList;

        public OnBreakPointClickListeners(Activity activity, PacJobDirectionList directionList) {
            this.activity = activity;
            this.directionList = directionList;
        }

        @Override
        public void onOneClick(View v) {
            // Both the tracker and the point must pass BeanUtils.isNotNull; otherwise the tap does
            // nothing.
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(directionList)) {
                // The origin is read once, on tap, so the directions start from where the device
                // was when the row was tapped, not when Yes is pressed.
                final String lastLocation = locationTracker.getLocation();
                final String dest = directionList.getDirectionLatLng();

                // Yes launches directions with the saved origin and destination; No only dismisses
                // the dialog.
                DialogUtils.showConfirmDialog(
                        activity,
                        activity.getString(R.string.confirm_get_breakpoint_direction),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                GoogleMapManager.launchGoogleMapAppWithDirection(activity, lastLocation, dest);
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

    class BreakpointViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        TextView tvBreakpoint;
        ImageView iconCheckIn;

        public BreakpointViewHolder(View views) {
            super(views);
            // parentView is the row root, made clickable so the listener set in onBindViewHolder
            // receives taps across the whole row.
            views.setClickable(true);

            parentView = views;

            tvBreakpoint = (TextView) views.findViewById(R.id.breakpoint);
            iconCheckIn = (ImageView) views.findViewById(R.id.iconCheckIn);
        }
    }
}

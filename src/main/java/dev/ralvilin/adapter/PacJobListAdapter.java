/*
 * Binds a paged list of jobs into RecyclerView cards, showing order numbers, status, pickup and
 * drop-off places, customer contact, driver earnings, live vehicle distance and the next
 * breakpoint. Each bind creates a PacJobButtonManager and zone menu listeners, and their success
 * callbacks feed back into updatePacJob or the zone-closed handler. Those handlers change the
 * shared pacJobList and call notifyDataSetChanged, so every row is bound again from the changed
 * data. The list that setItems gets is the same object that getItem and the update handlers read,
 * so all of them work on one copy of the jobs.
 */
package dev.ralvilin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.adapter.base.FooterLoaderAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobCustomer;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.async.ClosePacJobZoneAsyncTask;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.manager.PacJobButtonManager;
import dev.ralvilin.manager.PacJobZoneMenuManager;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends FooterLoaderAdapter, which builds the item holders through createItemViewHolder and
 * fills them through onBindItemViewHolder.
 */
public class PacJobListAdapter extends FooterLoaderAdapter<PacJob> {

    /**
     * Backing list of jobs, passed by reference to setItems in the constructor; the update
     * handlers change the job objects in it directly.
     */
    private List<PacJob> pacJobList = new ArrayList<>();
    private AppCompatActivity activity;
    private UserManager userManager;
    private int flag;

    private LayoutInflater inflater;

    /**
     * A null list leaves the field as its own empty ArrayList, so getItem and updatePacJob never
     * see a null list.
     */
    public PacJobListAdapter(AppCompatActivity activity, List<PacJob> pacJobList) {
        super(activity);

        if(pacJobList != null) {
            this.pacJobList = pacJobList;
        }
        this.activity = activity;
        userManager = UserManager.getInstance();

        if(inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Gives the base adapter this.pacJobList rather than the argument, so a null argument
        // still hands over the empty list created at the field.
        setItems(this.pacJobList);
    }

    /**
     * The id is just the adapter position, so it changes whenever rows move or are added.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    @Override
    public PacJobListViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflates with the parent so the layout params apply, but passes false so the
        // RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job, parent, false);
        return new PacJobListViewHolder(view);
    }

    /**
     * Holders are reused, so every branch below sets or clears each view it touches; a branch that
     * leaves a view alone would show the previous job's data.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof  PacJobListViewHolder) {
            PacJobListViewHolder holder  = (PacJobListViewHolder) viewHolder;
            // Reads pacJobList directly; a position outside the list throws rather than returning
            // null.
            PacJob pacJob = getItem(position);
            // The status is worked out once and used twice, first for the distance line and then
            // for the breakpoint section.
            PacJobStatusCode statusCode = DataUtils.getPacJobStatusCode(pacJob);

            // charDash is the placeholder for missing values until the phone block below changes
            // it to the phone number, so any placeholder use must come before that block.
            String charDash = "-";
            String receiveLocation = null;
            String shippingLocation = null;
            String receiveLocationName = null;
            String shippingLocationName = null;

            holder.pacjobTransportOrderNo.setText(BeanUtils.isNotEmpty(pacJob.getTransportOrderNo())
                    ? pacJob.getTransportOrderNo()
                    : charDash);

            holder.pacjobShipmentNo.setText(BeanUtils.isNotEmpty(pacJob.getShipmentNo())
                    ? pacJob.getShipmentNo()
                    : charDash);

            holder.pacjobWorkName.setText(BeanUtils.isNotEmpty(pacJob.getWorkName())
                    ? pacJob.getWorkName()
                    : charDash);

            holder.pacjobWorkTypeName.setText(BeanUtils.isNotEmpty(pacJob.getWorkTypeName())
                    ? pacJob.getWorkTypeName()
                    : charDash);

            DataUtils.setPacJobStatusTextViewStyle(activity, holder.pacjobStatus, pacJob);

            // Jobs with several destinations show a nested list of zones; single-destination jobs
            // fill the fixed pickup and drop-off rows.
            if(pacJob.isMultiDest()) {
                holder.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_markers_2_dark_gray));
                holder.locationContainerForOneDest.setVisibility(View.GONE);
                holder.locationContainerForMultiDest.setVisibility(View.VISIBLE);

                // A new LocationAdapter is made on every bind, and its data-change callback goes
                // to updatePacJob like the other callbacks.
                final LocationAdapter locationAdapter = new LocationAdapter(activity, pacJob);
                locationAdapter.setOnPacJobDataChangedListener(new OnPacJobDataChanged());
                holder.pacJobLocationList.setAdapter(locationAdapter);

                // For multi-destination jobs the distance target is the next pickup zone not yet
                // signed; if none is left, receiveLocation and its name stay null.
                PacJobZone receiveZone = DataUtils.findNextUnSignaturedZone(pacJob.getPacjobZone(), PacJobZone.ZONE_TYPE_RECEIVE);
                if(BeanUtils.isNotEmpty(receiveZone)) {
                    receiveLocation = receiveZone.getZonePoint();
                    receiveLocationName = receiveZone.getZoneName();
                }

                // The drop-off target is found the same way, by the next drop-off zone that is not
                // yet signed.
                PacJobZone shippingZone = DataUtils.findNextUnSignaturedZone(pacJob.getPacjobZone(), PacJobZone.ZONE_TYPE_SHIPPING);
                if(BeanUtils.isNotEmpty(shippingZone)) {
                    shippingLocation = shippingZone.getZonePoint();
                    shippingLocationName = shippingZone.getZoneName();
                }
            } else {
                // Single-destination card: the fixed rows are reset to "-" below, before the zone
                // loop fills them.
                holder.pacjobIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_marker_dark_gray));
                holder.locationContainerForOneDest.setVisibility(View.VISIBLE);
                holder.locationContainerForMultiDest.setVisibility(View.GONE);
                // A reused holder keeps the last job's zones, so a zone type this job lacks shows
                // "-" with no menu and no remark.
                holder.pacjobLocationReceive.setText(charDash);
                holder.pacjobTimeReceive.setText(charDash);
                holder.btnMenuPacJobLocationReceive.setOnClickListener(null);
                holder.locationReceiveDriverRemarkContainer.setVisibility(View.GONE);
                holder.pacjobLocationShipping.setText(charDash);
                holder.pacjobTimeShipping.setText(charDash);
                holder.btnMenuPacJobLocationShipping.setOnClickListener(null);
                holder.locationShippingDriverRemarkContainer.setVisibility(View.GONE);
                // With no zones at all, both rows keep the "-" placeholders and the menu buttons
                // have no listener.
                if(BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {

                    // The loop runs over every zone, so if a job has two zones of the same type
                    // the last one wins for the labels, the menu and the distance target.
                    for(PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                        if(BeanUtils.isNotEmpty(pacJobZone)) {
                            if(pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                                holder.pacjobLocationReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName())
                                        ? pacJobZone.getZoneName()
                                        : charDash);
                                holder.pacjobTimeReceive.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate())
                                        ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm")
                                        : charDash);
                                // The raw zone point, not the name, is what
                                // calculateDistanceBetweenPoint gets later.
                                receiveLocation = pacJobZone.getZonePoint();

                                // Each menu click listener holds this job and zone, so the menu
                                // opens for the zone that was bound even after the list changes.
                                holder.btnMenuPacJobLocationReceive.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, pacJobZone, new OnPacJobDataChanged()));

                                if(!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())){
                                    holder.pacjobLocationReceiveDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    holder.locationReceiveDriverRemarkContainer.setVisibility(View.VISIBLE);
                                } else {
                                    holder.pacjobLocationReceiveDriverRemark.setText(null);
                                    holder.locationReceiveDriverRemarkContainer.setVisibility(View.GONE);
                                }

                            } else if(pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                                holder.pacjobLocationShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneName())
                                        ? pacJobZone.getZoneName()
                                        : charDash);
                                holder.pacjobTimeShipping.setText(BeanUtils.isNotEmpty(pacJobZone.getZoneDate())
                                        ? DateUtils.formatDate(pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm")
                                        : charDash);
                                shippingLocation = pacJobZone.getZonePoint();
                                holder.btnMenuPacJobLocationShipping.setOnClickListener(new OnClickPacJobZoneMenu(pacJob, pacJobZone, new OnPacJobDataChanged()));

                                if(!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())){
                                    holder.pacjobLocationShippingDriverRemark.setText(pacJobZone.getZoneDriverRemark());
                                    holder.locationShippingDriverRemarkContainer.setVisibility(View.VISIBLE);
                                } else {
                                    holder.pacjobLocationShippingDriverRemark.setText(null);
                                    holder.locationShippingDriverRemarkContainer.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The names are read back from the TextViews after each zone, so they end
                        // up as shown, including "-" when a zone has no name or when no zone of
                        // that type appeared.
                        receiveLocationName = holder.pacjobLocationReceive.getText().toString();
                        shippingLocationName = holder.pacjobLocationShipping.getText().toString();
                    }
                }
            }

            // Users who are not shipping users see the driver earnings block.
            if(!userManager.isShipping()) {
                holder.driverDataContainer.setVisibility(View.VISIBLE);

                // Double.toString prints the raw value, so an estimate of 1250 appears as "1250.0"
                // followed by the currency word.
                holder.pacjobDriverEarningEstimated.setText(Double.toString(pacJob.getDriverEarningsEstimate()) + " " + activity.getString(R.string.title_baht));
            } else {
                holder.driverDataContainer.setVisibility(View.GONE);
            }

            // Only a driver-side job user hides the vehicle, driver and distance block; shipping
            // users and other users see it.
            if(!userManager.isShipping() && userManager.isPacJobUser()) {
                holder.shippingInfoContainer.setVisibility(View.GONE);
            } else {
                //Vehicle ID
                holder.pacjobVehicle.setText(BeanUtils.isNotEmpty(pacJob.getObjectName())
                        ? pacJob.getObjectName()
                        : charDash);

                //Driver Name
                holder.pacjobDriver.setText(BeanUtils.isNotEmpty(pacJob.getObjectDriverName())
                        ? pacJob.getObjectDriverName()
                        : charDash);

                //Driver distance to the next location
                holder.shippingInfoContainer.setVisibility(View.VISIBLE);
                // The distance line is shown only while the job waits for pickup or drop-off,
                // because only then is there a next place to measure to.
                if(statusCode == PacJobStatusCode.WAIT_RECEIVE
                        || statusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    holder.driverDistanceRemainContainer.setVisibility(View.VISIBLE);

                    // These start empty rather than null, so the equals check below cannot hit a
                    // null even if neither status branch runs.
                    String address   = "";
                    String destLabel = "";
                    if(statusCode == PacJobStatusCode.WAIT_RECEIVE) {
                        // The distance runs from the vehicle's last reported position to the
                        // pickup point found above.
                        address = DataUtils.calculateDistanceBetweenPoint(activity, pacJob.getObjectLastPosition(), receiveLocation);
                        destLabel = activity.getString(R.string.location_receive) + " " + receiveLocationName;
                    } else if(statusCode == PacJobStatusCode.WAIT_SHIPPING) {
                        address = DataUtils.calculateDistanceBetweenPoint(activity, pacJob.getObjectLastPosition(), shippingLocation);
                        destLabel = activity.getString(R.string.location_shipping) + " " + shippingLocationName;
                    }

                    // Failure is found by comparing the result with the localized error text; in
                    // that case the text is shown alone and the map button is hidden, since there
                    // is no position to open.
                    if(address.equals(activity.getString(R.string.error_cannot_find_address))) {
                        holder.pacjobDriverDistanceRemain.setText(address);
                        holder.btnPacJobGoToVehicleLocation.setOnClickListener(null);
                        holder.btnPacJobGoToVehicleLocation.setVisibility(View.GONE);
                    } else {
                        // Builds text like "<distance> <to> <pickup label> <name>" from the
                        // resource strings and the destination name.
                        address += " " + activity.getString(R.string.title_to) + " " + destLabel;
                        // The timestamp is optional; if formatting throws, the exception is
                        // printed and the distance text is still shown without the update time.
                        try {
                            if(BeanUtils.isNotNull(pacJob.getObjectLastTime())) {
                                address +=  "\n(" + activity.getString(R.string.title_last_update) + " " + DateUtils.formatDate(pacJob.getObjectLastTime(), "dd/MM/yyyy HH:mm:ss") + ") ";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        holder.pacjobDriverDistanceRemain.setText(address);
                        // The map button opens the vehicle's last position, not the destination.
                        holder.btnPacJobGoToVehicleLocation.setOnClickListener(new OnClickGotoVehicleLocation(pacJob.getObjectLastPosition()));
                        holder.btnPacJobGoToVehicleLocation.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.driverDistanceRemainContainer.setVisibility(View.GONE);
                }
            }

            //Customer Name
            if(BeanUtils.isNotEmpty(pacJob.getPacjobCustomer())) {
                // The full name is built from whichever parts are present; the space goes in only
                // when both first and last names exist.
                PacJobCustomer pacJobCustomer = pacJob.getPacjobCustomer();
                StringBuilder strBuilder = new StringBuilder();

                // With only a last name the result is just that name, with no leading space,
                // because the builder is still empty when the last name is added.
                if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerFirstName()))
                    strBuilder.append(pacJobCustomer.getCustomerFirstName());

                if(BeanUtils.isNotEmpty(pacJobCustomer.getCustomerLastName())) {
                    if(strBuilder.length() > 0)
                        strBuilder.append(" ");
                    strBuilder.append(pacJobCustomer.getCustomerLastName());
                }

                holder.pacjobCustomer.setText(strBuilder.length() > 0
                        ? strBuilder.toString()
                        : charDash);
            } else {
                holder.pacjobCustomer.setText(charDash);
            }

            holder.pacjobContract.setText(BeanUtils.isNotEmpty(pacJob.getContactName())
                    ? pacJob.getContactName()
                    : charDash);

            holder.pacjobCustomerAddress.setText(BeanUtils.isNotEmpty(pacJob.getCustomerSendDocs())
                    ? pacJob.getCustomerSendDocs()
                    : charDash);

            // A non-empty phone number is shown underlined and can be tapped; otherwise the row
            // shows "-" and its old click listener is removed.
            if(!TextUtils.isEmpty(pacJob.getContactTel())) {
                // From here on charDash holds the phone number, not "-".
                if(!TextUtils.isEmpty(pacJob.getContactTel()))
                    charDash = pacJob.getContactTel();

                // The underline span covers the whole number, from 0 to its length.
                SpannableString contentTel = new SpannableString(charDash);
                contentTel.setSpan(new UnderlineSpan(), 0, contentTel.length(), 0);
                holder.pacjobTel.setText(contentTel);

                holder.pacjobTel.setOnClickListener(new OnClickTel(pacJob));
            } else {
                holder.pacjobTel.setText(charDash);
                holder.pacjobTel.setOnClickListener(null);
            }

            // A new button manager is made on every bind; it is set up through the setters below
            // and must be started with manipulate() last.
            final PacJobButtonManager pacJobButtonManager = new PacJobButtonManager(activity, pacJob);
            pacJobButtonManager.setBtnAction(holder.btnPacjobActivity);
            pacJobButtonManager.setBtnCheckIn(holder.btnPacJobCheckIn);
            pacJobButtonManager.setBtnDetail(holder.btnPacJobDetail);
            // These callbacks send the changed job or option value back into this adapter's list,
            // which then binds all rows again.
            pacJobButtonManager.setOnUploadSignatureSuccess(new OnUploadSignatureSuccessAdapter());
            pacJobButtonManager.setOnCheckedInSuccess(new OnCheckedInSuccess());
            // This listener gets the manager itself so that, after a zone closes, it can give the
            // manager the updated job and check whether the whole job can close.
            pacJobButtonManager.setOnPacJobZoneClosedListener(new OnPacJobZoneClosed(pacJobButtonManager));
            pacJobButtonManager.setOnJobClosedSuccess(new OnPacJobClosed());

            // The layout may not have a breakpoint container, so this section runs only when
            // findViewById found it.
            if(holder.breakPointContainer != null) {
                //Breakpoint
                if(statusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    // Only the first direction entry is searched for breakpoints; a missing or
                    // empty first entry hides the section.
                    if(BeanUtils.isNotEmpty(pacJob.getPacjobDirection())
                            && BeanUtils.isNotEmpty(pacJob.getPacjobDirection().get(0))) {
                        // The nearest breakpoint not yet checked in becomes both the check-in
                        // target of the manager and the tappable label.
                        PacJobDirectionList nextBreakPoint =
                                DataUtils.findNearestUnCheckInBreakPoint(pacJob.getPacjobDirection().get(0).getDirectionList());
                        if(BeanUtils.isNotNull(nextBreakPoint)) {
                            pacJobButtonManager.setBreakpointToCheckIn(nextBreakPoint);

                            // The label uses the breakpoint's address, or its lat/lng string when
                            // the address is empty.
                            SpannableString content = new SpannableString(!TextUtils.isEmpty(nextBreakPoint.getDirectionAddress())
                                    ? nextBreakPoint.getDirectionAddress()
                                    : nextBreakPoint.getDirectionLatLng());
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            holder.pacjobNextBreakPoint.setText(content);
                            holder.pacjobNextBreakPoint.setOnClickListener(new OnClickNextBreakPointListener(nextBreakPoint));
                            holder.breakPointContainer.setVisibility(View.VISIBLE);
                        } else {
                            holder.breakPointContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.breakPointContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.breakPointContainer.setVisibility(View.GONE);
                }
            }

            // Called after every setter, including setBreakpointToCheckIn, so the manager sees the
            // breakpoint when it sets up the buttons.
            pacJobButtonManager.manipulate();
        }
    }

    /**
     * Same list as the one given to setItems, so positions match the rows the base adapter shows.
     */
    public PacJob getItem(int position) {
        return pacJobList.get(position);
    }

    /**
     * Finds the job with the same pacId and copies only the listed fields onto it; other fields of
     * the stored job, such as names and contact details, keep their old values.
     */
    public void updatePacJob(PacJob pacJob) {
        if(BeanUtils.isNotEmpty(pacJobList)) {

            if(pacJobList != null && pacJobList.size() > 0) {
                for(int i = 0; i < pacJobList.size(); i++) {

                    // Only the first matching job is updated, then the loop stops; if no job
                    // matches, nothing changes and nothing is bound again.
                    if(pacJobList.get(i).getPacId() == pacJob.getPacId()) {
                        // The existing object is changed in place instead of being replaced, so
                        // anything that holds a reference to it, such as a bound listener, sees
                        // the new values.
                        pacJobList.get(i).setSignatureDriverDate(pacJob.getSignatureDriverDate());
                        pacJobList.get(i).setSignatureSenderDate(pacJob.getSignatureSenderDate());
                        pacJobList.get(i).setSignatureReceiverDate(pacJob.getSignatureReceiverDate());
                        pacJobList.get(i).setPacjobDirection(pacJob.getPacjobDirection());
                        pacJobList.get(i).setPacjobAttach(pacJob.getPacjobAttach());
                        pacJobList.get(i).setPacjobZone(pacJob.getPacjobZone());
                        pacJobList.get(i).setStatus(pacJob.getStatus());
                        pacJobList.get(i).setCheckoutLog(pacJob.getCheckoutLog());
                        pacJobList.get(i).setMileageCheckOut(pacJob.getMileageCheckOut());
                        pacJobList.get(i).setPacjobOptionValueList(pacJob.getPacjobOptionValueList());
                        pacJobList.get(i).setPacjobOilTicketList(pacJob.getPacjobOilTicketList());

                        // Binds every row again, not just the changed one, so the changed job
                        // shows its new state.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Passes the job returned after a signature upload to updatePacJob; the zone argument is not
     * used.
     */
    class OnUploadSignatureSuccessAdapter implements PacJobButtonManager.OnUploadSignatureSuccess {
        @Override
        public void uploadSuccess(PacJob newPacJob, PacJobZone pacJobZone) {
            updatePacJob(newPacJob);
        }
    }

    /**
     * After a job closes, its returned state goes into the list through updatePacJob.
     */
    class OnPacJobClosed implements PacJobButtonManager.OnJobClosedSuccess {
        @Override
        public void jobClosed(PacJob pacJob) {
            updatePacJob(pacJob);
        }
    }

    /**
     * After a check-in, the returned job goes into the list through updatePacJob.
     */
    class OnCheckedInSuccess implements PacJobButtonManager.OnCheckedInSuccess {
        @Override
        public void checkedIn(PacJob newPacJob) {
            updatePacJob(newPacJob);
        }
    }

    /**
     * Handles a zone option value saved by ClosePacJobZoneAsyncTask by merging it into the
     * matching job's option list.
     */
    class OnPacJobZoneClosed implements ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener {

        /**
         * The manager created in the bind that set up this listener; the job it holds is replaced
         * after the merge.
         */
        PacJobButtonManager pacJobButtonManager;
        public OnPacJobZoneClosed(PacJobButtonManager pacJobButtonManager) {
            this.pacJobButtonManager = pacJobButtonManager;
        }

        /**
         * Finds the job by pacId, skipping null entries, then swaps in the new option value.
         */
        @Override
        public void onClosed(PacJobOptionValue newPacJobOptionValue) {
            if(BeanUtils.isNotEmpty(pacJobList)) {

                if(pacJobList != null && pacJobList.size() > 0) {
                    for(int i = 0; i < pacJobList.size(); i++) {

                        if(pacJobList.get(i)!=null && pacJobList.get(i).getPacId() == newPacJobOptionValue.getPacId()) {
                            PacJobOptionValue existPacJobOptionValue = null;
                            // An existing value counts as the same when optionId, zoneId and pacId
                            // all match; only the first such value is removed.
                            for(int x = 0; x < pacJobList.get(i).getPacjobOptionValueList().size(); x++) {
                                existPacJobOptionValue = pacJobList.get(i).getPacjobOptionValueList().get(x);
                                if(newPacJobOptionValue.getOptionId() == existPacJobOptionValue.getOptionId() &&
                                        newPacJobOptionValue.getZoneId() == existPacJobOptionValue.getZoneId() &&
                                        newPacJobOptionValue.getPacId() == existPacJobOptionValue.getPacId()) {
                                    // The loop stops right after the remove, so the shifted index
                                    // is not read again.
                                    pacJobList.get(i).getPacjobOptionValueList().remove(x);
                                    break;
                                }
                            }

                            // The new value is always appended, so a replaced entry moves to the
                            // end of the list, and a value with no match is simply added.
                            pacJobList.get(i).getPacjobOptionValueList().add(newPacJobOptionValue);
                            notifyDataSetChanged();
                            // After the list changes, the manager gets the updated job before it
                            // checks whether every drop-off is closed and the job can close.
                            if(pacJobButtonManager != null) {
                                pacJobButtonManager.setPacJob(pacJobList.get(i));
                                pacJobButtonManager.checkAndCloseJobAfterAllShippingClosed();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the map app at the vehicle's last position string, which was captured when the row was
     * bound.
     */
    class OnClickGotoVehicleLocation extends OnOneClickListener {

        String location;

        public OnClickGotoVehicleLocation(String location) {
            this.location = location;
        }

        @Override
        public void onOneClick(View v) {
            GoogleMapManager.launchGoogleMapAppWithLocation(activity, location);
        }
    }

    /**
     * Offers directions from the device's current location to the next breakpoint, after the user
     * confirms.
     */
    class OnClickNextBreakPointListener extends OnOneClickListener {

        private PacJobDirectionList nextBreakPoint;

        public OnClickNextBreakPointListener(PacJobDirectionList nextBreakPoint) {
            this.nextBreakPoint = nextBreakPoint;
        }

        @Override
        public void onOneClick(View v) {
            // Without a location tracker or a breakpoint, the tap does nothing.
            LocationTracker locationTracker = BaseActivity.getLocationTracker();
            if(BeanUtils.isNotNull(locationTracker)
                    && BeanUtils.isNotNull(nextBreakPoint)) {

                // The current location is read at tap time, before the dialog opens, so the
                // directions start from where the device was when tapped.
                final String lastLocation   = locationTracker.getLocation();
                final String dest           = nextBreakPoint.getDirectionLatLng();

                // Yes opens directions in the map app; No only closes the dialog.
                DialogUtils.showConfirmDialog(activity,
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

    /**
     * Asks for confirmation before handing the job's contact number to the dialer.
     */
    class OnClickTel extends OnOneClickListener {
        PacJob pacJob;
        public OnClickTel(PacJob pacJob) {
            this.pacJob = pacJob;
        }

        @Override
        public void onOneClick(final View v) {
            if(BeanUtils.isNotEmpty(pacJob)
                    && BeanUtils.isNotEmpty(pacJob.getContactTel())) {

                // The confirm text is a format string that gets the phone number as its only
                // argument.
                String confirmText = String.format(activity.getString(R.string.confirm_phone_call), pacJob.getContactTel());
                DialogUtils.showConfirmDialog(activity,
                        confirmText,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                // ACTION_VIEW with a tel: URI opens the dialer with the number
                                // filled in; it does not place the call.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pacJob.getContactTel()));
                                activity.startActivity(intent);
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        activity.getString(R.string.confirm),
                        activity.getString(R.string.cancel));
            }
        }
    }

    /**
     * Opens the zone menu for the job and zone captured at bind time.
     */
    class OnClickPacJobZoneMenu extends OnOneClickListener {

        private PacJob pacJob;
        private PacJobZone pacJobZone;
        private OnPacJobDataChangedListener onPacJobDataChangedListener;
        public OnClickPacJobZoneMenu(PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
            this.pacJob = pacJob;
            this.pacJobZone = pacJobZone;
            this.onPacJobDataChangedListener = onPacJobDataChangedListener;
        }

        @Override
        public void onOneClick(View v) {
            // A new menu manager is made on each tap, so it always starts from the job object
            // stored in this listener.
            PacJobZoneMenuManager pacJobZoneMenuManager = new PacJobZoneMenuManager(activity, pacJob, pacJobZone);
            pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
            pacJobZoneMenuManager.showMenuList();
        }
    }

    /**
     * Bridges zone menu and location list changes into updatePacJob.
     */
    class OnPacJobDataChanged implements OnPacJobDataChangedListener {

        @Override
        public void onPacJobChanged(PacJob newPacJob) {
            // An empty or null job is ignored, so a failed change leaves the list as it was.
            if(BeanUtils.isNotEmpty(newPacJob)) {
                updatePacJob(newPacJob);
            }
        }
    }

    /**
     * Holds the card's views, looked up once when the holder is created so that later binds only
     * set values.
     */
    class PacJobListViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextView pacjobTransportOrderNo;
        TextView pacjobShipmentNo;
        TextView pacjobWorkName;
        TextView pacjobWorkTypeName;
        TextView pacjobStatus;
        TextView pacjobLocationReceive;
        TextView pacjobLocationShipping;
        TextView pacjobLocationReceiveDriverRemark;
        TextView pacjobLocationShippingDriverRemark;
        TextView pacjobTimeReceive;
        TextView pacjobTimeShipping;
        TextView pacjobCustomer;
        TextView pacjobCustomerAddress;
        TextView pacjobContract;
        TextView pacjobTel;
        TextView pacjobDriverEarningEstimated;
        TextView pacjobNextBreakPoint;
        TextView pacjobVehicle;
        TextView pacjobDriver;
        TextView pacjobDriverDistanceRemain;
        Button btnPacjobActivity;
        Button btnPacJobDetail;
        Button btnPacJobCheckIn;
        ImageButton btnPacJobGoToVehicleLocation;
        LinearLayout driverDataContainer;
        LinearLayout breakPointContainer;
        LinearLayout shippingInfoContainer;
        LinearLayout driverDistanceRemainContainer;
        LinearLayout locationContainerForOneDest;
        LinearLayout locationContainerForMultiDest;
        LinearLayout locationReceiveDriverRemarkContainer;
        LinearLayout locationShippingDriverRemarkContainer;
        RecyclerView pacJobLocationList;
        ImageView pacjobIcon;
        ImageButton btnMenuPacJobLocationReceive;
        ImageButton btnMenuPacJobLocationShipping;
    
        /**
         * Every view id is looked up here, and the tinting and layout manager setup happen only
         * once per holder, not on each bind.
         */
        public PacJobListViewHolder(View views) {
            super(views);

            parentView = views;
            pacjobTransportOrderNo = (TextView) views.findViewById(R.id.pacjobTransportOrderNo);
            pacjobShipmentNo = (TextView) views.findViewById(R.id.pacjobShipmentNo);
            pacjobWorkName = (TextView) views.findViewById(R.id.pacjobWorkName);
            pacjobWorkTypeName = (TextView) views.findViewById(R.id.pacjobWorkTypeName);
            pacjobStatus = (TextView) views.findViewById(R.id.titlePacJobStatus);
            pacjobLocationReceive = (TextView) views.findViewById(R.id.pacjobLocationReceive);
            pacjobLocationShipping = (TextView) views.findViewById(R.id.pacjobLocationShipping);
            pacjobLocationReceiveDriverRemark = (TextView) views.findViewById(R.id.pacjobLocationReceiveDriverRemark);
            pacjobLocationShippingDriverRemark = (TextView) views.findViewById(R.id.pacjobLocationShippingDriverRemark);
            pacjobTimeReceive = (TextView) views.findViewById(R.id.pacjobTimeReceive);
            pacjobTimeShipping = (TextView) views.findViewById(R.id.pacjobTimeShipping);
            pacjobCustomer = (TextView) views.findViewById(R.id.pacjobCustomer);
            pacjobCustomerAddress = (TextView) views.findViewById(R.id.pacjobCustomerAddress);
            pacjobContract = (TextView) views.findViewById(R.id.pacjobContract);
            pacjobTel = (TextView) views.findViewById(R.id.pacjobTel);
            pacjobDriverEarningEstimated = (TextView) views.findViewById(R.id.pacjobDriverEarningEstimated);
            pacjobNextBreakPoint = (TextView) views.findViewById(R.id.pacjobNextBreakPoint);
            pacjobVehicle = (TextView) views.findViewById(R.id.pacjobVehicle);
            pacjobDriver = (TextView) views.findViewById(R.id.pacjobDriver);
            pacjobDriverDistanceRemain = (TextView) views.findViewById(R.id.pacjobDriverDistanceRemain);
            btnPacjobActivity = (Button) views.findViewById(R.id.btnPacjobActivity);
            btnPacJobDetail = (Button) views.findViewById(R.id.btnPacJobDetail);
            btnPacJobCheckIn = (Button) views.findViewById(R.id.btnPacJobCheckIn);
            btnPacJobGoToVehicleLocation = (ImageButton) views.findViewById(R.id.btnPacJobGoToVehicleLocation);
            driverDataContainer = (LinearLayout) views.findViewById(R.id.driverDataContainer);
            breakPointContainer = (LinearLayout) views.findViewById(R.id.breakpointContainer);
            shippingInfoContainer = (LinearLayout) views.findViewById(R.id.shippingInfoContainer);
            driverDistanceRemainContainer = (LinearLayout) views.findViewById(R.id.driverDistanceRemainContainer);
            locationContainerForOneDest = (LinearLayout) views.findViewById(R.id.locationContainerForOneDest);
            locationContainerForMultiDest = (LinearLayout) views.findViewById(R.id.locationContainerForMultiDest);
            locationReceiveDriverRemarkContainer = (LinearLayout) views.findViewById(R.id.locationReceiveDriverRemarkContainer);
            locationShippingDriverRemarkContainer = (LinearLayout) views.findViewById(R.id.locationShippingDriverRemarkContainer);
            pacJobLocationList = (RecyclerView) views.findViewById(R.id.pacJobLocationList);
            pacjobIcon = (ImageView) views.findViewById(R.id.pacjobIcon);
            btnMenuPacJobLocationReceive = (ImageButton) views.findViewById(R.id.btnMenuPacJobLocationReceive);
            btnMenuPacJobLocationShipping = (ImageButton) views.findViewById(R.id.btnMenuPacJobLocationShipping);

            // SRC_IN keeps the icon's shape and replaces its color with the theme's primary color.
            pacjobIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            // The two zone menu icons and the map button icon are recolored to the theme's primary
            // color.
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnMenuPacJobLocationReceive.getDrawable());
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnMenuPacJobLocationShipping.getDrawable());
            DataUtils.applyDrawableToThemeColorPrimary(activity, btnPacJobGoToVehicleLocation.getDrawable());

            // The nested zone list gets its vertical layout manager once, so multi-destination
            // binds only need to set a new adapter.
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            pacJobLocationList.setLayoutManager(llm);
        }
    }
}

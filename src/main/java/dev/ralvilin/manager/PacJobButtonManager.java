/*
 * Drives the back, detail, action, check-in and signature buttons of a screen that shows one
 * PacJob. Each button's visibility, text and click handler are chosen from the job's status code
 * and from whether the current user is a shipping user. Callers pass in the buttons and callbacks
 * through setters and then call manipulate, which must run again after setPacJob so a new status
 * shows. Clicks lead through confirm dialogs, distance checks against the device location and
 * ApiRequester calls. They end in a signature upload, a zone or breakpoint check-in, a zone close
 * or a job checkout. Results go back through the listener fields, and the pacJob field is patched
 * in place after zone-location and breakpoint check-in updates.
 */
package dev.ralvilin.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import dev.ralvilin.PacJobDetailActivity;
import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.ObjectLocation;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.api.model.PacJobOption;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.ClosePacJobZoneAsyncTask;
import dev.ralvilin.async.UploadSignatureAsyncTask;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.dialog.CheckedInDialog;
import dev.ralvilin.dialog.InputMileageDialog;
import dev.ralvilin.dialog.LocationChoiceDialog;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;
import dev.ralvilin.plugin.signature.OnAcceptSignatureListeners;
import dev.ralvilin.plugin.signature.SignatureDialog;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Most handlers read the pacJob and pacJobStatusCode fields when clicked, so a job set later
 * through setPacJob is seen by listeners already bound. Button texts and visibility change only on
 * the next manipulate call.
 */
public class PacJobButtonManager {
    /**
     * Used for strings, dialogs, starting the detail screen and returning the result when the back
     * button is pressed.
     */
    private AppCompatActivity activity;
    /**
     * May be null after the one-argument constructor; manipulate and most click paths read it
     * directly, so set a job before using them.
     */
    private PacJob pacJob;
    /**
     * Comes from DataUtils.getPacJobStatusCode and is recomputed only when a non-empty job is set.
     * An empty job keeps the previous value, which is null on a fresh instance.
     */
    private PacJobStatusCode pacJobStatusCode;
    private Button btnAction;
    private Button btnBack;
    private Button btnDetail;
    private Button btnCheckIn;

    /**
     * Route breakpoint that the check-in button reports. In WAIT_SHIPPING it must be non-empty for
     * manipulate to show that button, and onClickCheckIn sends its direction id and list order.
     */
    private PacJobDirectionList breakpointToCheckIn;
    private Button btnSignature;
    /**
     * Read when a signature is accepted, so replacing it later still affects the next upload.
     */
    private OnUploadSignatureSuccess onUploadSignatureSuccess;
    private OnCheckedInSuccess onCheckedInSuccess;
    /**
     * Besides receiving the closed job, a non-null value is one of the conditions for showing the
     * close-job button in FINISHED.
     */
    private OnJobClosedSuccess onJobClosedSuccess;
    /**
     * Built once in the constructor and reused for every signature; its title and extra bundle are
     * overwritten before each show.
     */
    private SignatureDialog signatureDialog;
    /**
     * One shared acceptor whose zone is set just before the signature pad opens. The upload uses
     * whichever zone was stored last.
     */
    private OnAcceptPacJobSignatureListeners onAcceptPacJobSignatureListeners;
    /**
     * Handed to ClosePacJobZoneAsyncTask when a closing status is confirmed; it may still be null
     * at that point.
     */
    private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener;
    /**
     * Receives the job after a zone-location update or a zone check-in.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedListener;
    /**
     * Singleton whose isShipping result selects the shipping-user branches: view the vehicle
     * location, with no signature or check-in.
     */
    private UserManager userManager;


    public PacJobButtonManager(AppCompatActivity activity) {
        this(activity, null);
    }

    public PacJobButtonManager(AppCompatActivity activity, PacJob pacJob) {
        this.activity = activity;
        this.pacJob = pacJob;
        // Created before the dialog because SignatureDialog takes it as its accept listener.
        this.onAcceptPacJobSignatureListeners = new OnAcceptPacJobSignatureListeners();
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }

        // This bundle wraps the job given here, possibly null. Each signature path later replaces
        // it through putExtraBundle with the current job and zone.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB", Parcels.wrap(this.pacJob));

        this.signatureDialog = new SignatureDialog(activity,
                onAcceptPacJobSignatureListeners, bundle);
        // Tapping outside does not dismiss the signature pad, and no signer name is asked for or
        // required.
        this.signatureDialog.setCanceledOnTouchOutside(false);
        this.signatureDialog.setSignatureNameEnabled(false);
        this.signatureDialog.setSignatureNameRequired(false);

        // Cached once; the FINISHED branch of manipulate calls UserManager.getInstance() again
        // instead of using this field.
        this.userManager = UserManager.getInstance();
    }

    /**
     * Returns the job to the calling activity under the key "PACJOB" with RESULT_OK before
     * finishing, so the caller gets any in-place updates.
     */
    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("PACJOB", Parcels.wrap(pacJob));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    };

    /**
     * Only swaps the data and status. Call manipulate afterwards to relabel the buttons; an empty
     * job keeps the former status code.
     */
    public void setPacJob(PacJob pacJob) {
        this.pacJob = pacJob;

        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    public PacJob getPacJob() {
        return pacJob;
    }

    public PacJobStatusCode getPacJobStatusCode() {
        return pacJobStatusCode;
    }

    public Button getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(Button btnAction) {
        this.btnAction = btnAction;
    }

    public Button getBtnBack() {
        return btnBack;
    }

    public void setBtnBack(Button btnBack) {
        this.btnBack = btnBack;
    }

    public Button getBtnDetail() {
        return btnDetail;
    }

    public void setBtnDetail(Button btnDetail) {
        this.btnDetail = btnDetail;
    }

    public Button getBtnCheckIn() {
        return btnCheckIn;
    }

    public void setBtnCheckIn(Button btnCheckIn) {
        this.btnCheckIn = btnCheckIn;
    }

    /**
     * Sets the button and its breakpoint together, since for WAIT_SHIPPING manipulate shows
     * check-in only when both are present.
     */
    public void setBtnCheckIn(Button btnCheckIn, PacJobDirectionList breakpointToCheckIn) {
        this.btnCheckIn = btnCheckIn;
        this.breakpointToCheckIn = breakpointToCheckIn;
    }

    public Button getBtnSignature() {
        return btnSignature;
    }

    public void setBtnSignature(Button btnSignature) {
        this.btnSignature = btnSignature;
    }

    /**
     * Sets the button and its upload callback in one call; the callback is read from the field
     * when a signature is accepted.
     */
    public void setBtnSignature(Button btnSignature, OnUploadSignatureSuccess onUploadSignatureSuccess) {
        this.btnSignature = btnSignature;
        this.onUploadSignatureSuccess = onUploadSignatureSuccess;
    }

    public void setOnJobClosedSuccess(OnJobClosedSuccess onJobClosedSuccess) {
        this.onJobClosedSuccess = onJobClosedSuccess;
    }

    public OnUploadSignatureSuccess getOnUploadSignatureSuccess() {
        return onUploadSignatureSuccess;
    }

    public void setOnUploadSignatureSuccess(OnUploadSignatureSuccess onUploadSignatureSuccess) {
        this.onUploadSignatureSuccess = onUploadSignatureSuccess;
    }

    public OnCheckedInSuccess getOnCheckedInSuccess() {
        return onCheckedInSuccess;
    }

    public void setOnCheckedInSuccess(OnCheckedInSuccess onCheckedInSuccess) {
        this.onCheckedInSuccess = onCheckedInSuccess;
    }

    public ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener getOnPacJobZoneClosedListener() {
        return onPacJobZoneClosedListener;
    }

    public void setOnPacJobZoneClosedListener(ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener) {
        this.onPacJobZoneClosedListener = onPacJobZoneClosedListener;
    }

    public OnPacJobDataChangedListener getOnPacJobDataChangedListener() {
        return onPacJobDataChangedListener;
    }

    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Binds listeners and sets visibility and text for each button that was set, skipping null
     * ones. The switch reads pacJobStatusCode, so a job must have been set first. Calling it again
     * after a status change rebinds the listeners, replacing the earlier ones.
     */
    public void manipulate() {
        if (btnBack != null) {
            btnBack.setOnClickListener(onClickBackListeners);
        }

        // Detail is made visible before the switch; only the default branch hides it again.
        if (btnDetail != null) {
            btnDetail.setVisibility(View.VISIBLE);
            btnDetail.setOnClickListener(onClickDetailListeners);
        }

        if (btnCheckIn != null) {
            btnCheckIn.setOnClickListener(onClickCheckIn);
        }

        // WAIT_RECEIVE and WAIT_SHIPPING share one branch, which splits into shipping-user,
        // multi-destination and single-destination handling for each button.
        switch (pacJobStatusCode) {
            case WAIT_RECEIVE:
            case WAIT_SHIPPING:
                //// ACTION
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    // Shipping users get onClickAction too, which checks isShipping again and
                    // shows the vehicle's location instead of navigating.
                    if (userManager.isShipping()) {
                        btnAction.setOnClickListener(onClickAction);
                        btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                    } else if (pacJob.isMultiDest()) {
                        btnAction.setOnClickListener(onClickActionForMultiDest);
                        btnAction.setText(activity.getString(R.string.navigator));
                    } else {
                        btnAction.setOnClickListener(onClickAction);
                        if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                            btnAction.setText(activity.getString(R.string.title_go_to_location_receive));
                        } else {
                            btnAction.setText(activity.getString(R.string.title_go_to_location_shipping));
                        }
                    }
                }

                //// SIGNATURE
                if (btnSignature != null) {
                    // Shipping users never sign, so the signature button is hidden for them in
                    // both waiting statuses.
                    if (userManager.isShipping()) { // for shipping only
                        btnSignature.setVisibility(View.GONE);
                    } else {
                        btnSignature.setVisibility(View.VISIBLE);
                        if (pacJob.isMultiDest()) {
                            // A new chooser is built on each manipulate call, so its check-in
                            // entry reflects the zones as they are at this moment.
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                                btnSignature.setOnClickListener(new OnClickCheckInZoneOrSignatureForMultiDest());
                                btnSignature.setText(activity.getString(R.string.title_check_in_shipping_or_signature));
                            } else {
                                // While still receiving, a multi-destination job goes straight to
                                // zone selection for a signature.
                                btnSignature.setOnClickListener(onClickSignatureForMultiDest);
                                btnSignature.setText(activity.getString(R.string.title_fill_signature));
                            }
                        } else {
                            // For a single destination the next zone without a signature for this
                            // status decides the button. Example: in WAIT_SHIPPING, a shipping
                            // zone with no check-in time makes it a check-in button; after
                            // check-in, or for any other zone, it becomes the sender or receiver
                            // signature.
                            PacJobZone pacJobZone = DataUtils.getNextUnSignaturedPacJobZoneByPacJobStatusCode(pacJob.getPacjobZone(), pacJobStatusCode);
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && pacJobZone != null
                                    && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING
                                    && BeanUtils.isNull(pacJobZone.getZoneCheckInTime())) {
                                btnSignature.setOnClickListener(new OnClickCheckInZone(pacJobZone));
                                btnSignature.setText(activity.getString(R.string.title_check_in_shipping));
                            } else {
                                btnSignature.setOnClickListener(onClickSignature);
                                if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                                    btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                } else {
                                    btnSignature.setText(activity.getString(R.string.title_signature_receiver));
                                }
                            }
                        }
                    }
                }


                //// CHECK-IN
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.VISIBLE);


                    // Check-in is shown only to non-shipping users in WAIT_SHIPPING when a
                    // breakpoint is set; every other case hides it.
                    if (userManager.isShipping()) { // for shipping only
                        btnCheckIn.setVisibility(View.GONE);
                    } else if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && BeanUtils.isNotEmpty(breakpointToCheckIn)) {
                        btnCheckIn.setVisibility(View.VISIBLE);
                    } else { // for other status
                        btnCheckIn.setVisibility(View.GONE);
                    }
                }
                break;
            // In the closing statuses only the action button stays, and its onClickAction branch
            // asks to close the last signed zone.
            case WAIT_RECEIVE_CLOSE:
            case WAIT_SHIPPING_CLOSE:
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(onClickAction);
                    if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                        btnAction.setText(activity.getString(R.string.title_pacjob_close_receive));
                    else
                        btnAction.setText(activity.getString(R.string.title_pacjob_close_shipping));
                }

                // Check-in and signature are hidden while a zone is waiting to be closed.
                if (btnCheckIn != null)
                    btnCheckIn.setVisibility(View.GONE);
                if (btnSignature != null)
                    btnSignature.setVisibility(View.GONE);
                break;
            // Shown with the close handler only for a non-shipping user, with onJobClosedSuccess
            // set, a non-empty job and no checkout mileage yet. Otherwise it is hidden and its
            // listener cleared, so a stale handler cannot fire.
            case FINISHED:
                if (btnAction != null) {
                    btnAction.setText(activity.getString(R.string.title_pacjob_close));
                    if (onJobClosedSuccess != null && !UserManager.getInstance().isShipping() && BeanUtils.isNotEmpty(pacJob) && TextUtils.isEmpty(pacJob.getMileageCheckOut())) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setOnClickListener(onClickPacJobClose);
                    } else {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setOnClickListener(null);
                    }
                }

                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }

                break;
            case CLOSED:
            case CANCELLED:
                if (btnAction != null) {
                    // Closed and cancelled jobs clear the action text as well as hiding every
                    // action except back and detail.
                    btnAction.setText(null);
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                break;
            // Shipping users get a vehicle-location label; others get a visible confirm button
            // that opens the confirmer's signature through onClickAction.
            case WAIT_CONFIRM:
                if (btnAction != null) {
                    btnAction.setOnClickListener(onClickAction);
                    if (userManager.isShipping()) {
                        btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                    } else {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setText(activity.getString(R.string.confirm_job));
                    }
                }

                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                break;
            // Unhandled statuses hide every button, including detail.
            default:
                if (btnAction != null) {
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnDetail != null) {
                    btnDetail.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Sends the in-place patched pacJob to the listener, if one is set.
     */
    private void notifyPacJobDataChanged() {
        if (onPacJobDataChangedListener != null)
            onPacJobDataChangedListener.onPacJobChanged(pacJob);
    }

    /**
     * Opens the detail screen with the current job and waits for a result under
     * REQUEST_CODE_DETAIL.
     */
    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, AppConstant.REQUEST_CODE_DETAIL);
        }
    };

    /**
     * Lets the user choose which zone to sign for; the choice continues in
     * onLocationSelectedForSignature.
     */
    private OnOneClickListener onClickSignatureForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            LocationChoiceDialog locationChoiceDialog = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForSignature, true);
            locationChoiceDialog.show();
        }
    };


    /**
     * Accept handler for the shared signature dialog. It uploads the bitmap for pacJob and the
     * zone last stored through setPacJobZone, and does not use the name or the extra bundle passed
     * in.
     */
    private class OnAcceptPacJobSignatureListeners implements OnAcceptSignatureListeners {
        private PacJobZone pacJobZone;

        public PacJobZone getPacJobZone() {
            return pacJobZone;
        }

        public void setPacJobZone(PacJobZone pacJobZone) {
            this.pacJobZone = pacJobZone;
        }

        @Override
        public void onAccept(Bitmap signature, String name, Bundle extraBundle) {
            UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, pacJobZone,
                    signature, onUploadSignatureSuccess);
            // THREAD_POOL_EXECUTOR runs the upload alongside other AsyncTasks instead of queueing
            // it on the default serial executor.
            uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Single-destination signature path. It finds the next unsigned zone at click time, stores it
     * in the shared acceptor and the dialog bundle, and titles the pad for sender or receiver. A
     * null zone is still stored and wrapped.
     */
    private OnOneClickListener onClickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            PacJobZone pacJobZone = DataUtils.getNextUnSignaturedPacJobZoneByPacJobStatusCode(pacJob.getPacjobZone(), pacJobStatusCode);
            onAcceptPacJobSignatureListeners.setPacJobZone(pacJobZone);

            // The dialog's extra bundle is replaced on each click, so it carries the current job
            // and zone rather than the ones from the constructor.
            Bundle extraBundle = new Bundle();
            extraBundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            extraBundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));

            signatureDialog.putExtraBundle(extraBundle);

            switch (pacJobStatusCode) {
                case WAIT_RECEIVE:
                    signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.sender));
                    break;
                case WAIT_SHIPPING:
                    signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.receiver));
                    break;
                default:
                    break;
            }

            // Only delivery signatures are distance-checked; receive signatures open the pad
            // without it.
            if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                checkDistanceBetweenUserAndPacJobZone(pacJobZone);
            } else {
                showSignatureDialog();
            }
        }
    };

    /**
     * Shared action handler whose behaviour depends on the user type and on the status when it is
     * clicked, not when it was bound.
     */
    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (userManager.isShipping()) { // visible for shipping only
                if (BeanUtils.isNotEmpty(pacJob)) {
                    showVehicleCurrentLocation(pacJob.getObjectId());
                }
            } else {
                switch (pacJobStatusCode) {
                    case WAIT_RECEIVE:
                    case WAIT_SHIPPING:
                        showConfirmNavigation();
                        break;
                    case WAIT_RECEIVE_CLOSE:
                    // Maps the closing status back to the status whose zones were signed, plus the
                    // flag for the CONFIRM_CLOSING option. Example: WAIT_RECEIVE_CLOSE gives
                    // WAIT_RECEIVE and "AFTER_RECEIVE"; WAIT_SHIPPING_CLOSE gives WAIT_SHIPPING
                    // and "AFTER_DELIVERY".
                    case WAIT_SHIPPING_CLOSE: {
                        PacJobStatusCode pacJobStatus;
                        if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                            pacJobStatus = PacJobStatusCode.WAIT_RECEIVE;
                        else
                            pacJobStatus = PacJobStatusCode.WAIT_SHIPPING;

                        String configFlag;
                        if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                            configFlag = "AFTER_RECEIVE";
                        else
                            configFlag = "AFTER_DELIVERY";

                        final PacJobZone pacJobZone = DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, pacJobStatus);
                        final PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", configFlag);
                        // Without both the matching option and a last signed zone no dialog
                        // appears, and the click does nothing.
                        if (pacJobOption != null && pacJobZone != null) {
                            String point;
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE)
                                point = activity.getString(R.string.title_zone_receive);
                            else
                                point = activity.getString(R.string.title_zone_shipping);

                            // The prompt names the zone kind and the zone's name, or an empty
                            // string when the name is empty.
                            String txt = String.format(
                                    activity.getString(R.string.confirm_close_pacjob_zone),
                                    point,
                                    (!TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : ""));
                            DialogUtils.showConfirmDialog(activity,
                                    txt,
                                    new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            // The task gets the closing status itself, not the
                                            // mapped one, and reports through
                                            // onPacJobZoneClosedListener.
                                            ClosePacJobZoneAsyncTask closePacJobZoneAsyncTask = new ClosePacJobZoneAsyncTask(activity,
                                                    pacJob, pacJobZone, pacJobOption, pacJobStatusCode, onPacJobZoneClosedListener);
                                            closePacJobZoneAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }, new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel)
                            );
                        }

                    }
                    break;
                    // Job confirmation reuses the signature pad with the confirmer title; the
                    // upload takes whatever zone the acceptor last held.
                    case WAIT_CONFIRM:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.job_confirmer));
                        showSignatureDialog();
                        break;
                }
            }
        }
    };

    /**
     * Warns that the user is far from the zone, naming it by name or by detail when the name is
     * empty, and shows the distance divided by 1000 to two decimals, e.g. 1500 becomes 1.50. On
     * confirm, shipping zones go on to the location-update offer and other zones open the
     * signature; cancel drops the signature.
     */
    private void showCautionFarFromPacJobZoneLocation(final PacJobZone pacJobZone, float dist) {
        String msg = activity.getString(R.string.confirm_signature_when_far_from_location);
        msg = String.format(msg,
                ((!TextUtils.isEmpty(pacJobZone.getZoneName())) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail()),
                DataUtils.convertNumberToCommaFormat(dist / 1000, 2)
        );
        DialogUtils.showConfirmDialog(activity,
                activity.getString(R.string.title_caution) + "\n\n" + msg,
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                            showConfirmChangeZoneLocation(pacJobZone);
                        } else {
                            showSignatureDialog();
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel)
        );

    }

    /**
     * Offers to replace the zone's stored location with the device's last location. Both answers
     * lead to the signature: "not update" opens it directly and "update" opens it after the
     * success alert. On error or failure only an alert shows and no signature follows.
     */
    private void showConfirmChangeZoneLocation(final PacJobZone pacJobZone) {
        String msg = activity.getString(R.string.confirm_update_pacjob_zone_location);
        String zoneType;
        // Only shipping zones reach this method from the caution dialog, so the receive label is
        // used only when it is called some other way.
        if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
            zoneType = activity.getString(R.string.title_zone_shipping);
        } else {
            zoneType = activity.getString(R.string.title_zone_receive);
        }
        msg = String.format(msg,
                zoneType,
                !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail()
        );
        DialogUtils.showConfirmDialog(activity,
                msg,
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be cancelled and is dismissed first in each
                        // response branch.
                        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.updating), false);
                        String lastLocation = BaseActivity.getLocationTracker().getLocation();
                        // Sends the job's pac id, the zone id and the raw location string from the
                        // tracker.
                        Call<ObjectResponse> req = ApiRequester.getService().updatePacJobZoneLocation(pacJob.getPacId(), pacJobZone.getZoneId(), lastLocation);
                        ApiRequester.Request(req, PacJobZone.class, new ResponseAsyncListener<PacJobZone>() {
                            @Override
                            public void OnSuccess(PacJobZone newPacJobZone) {
                                DialogUtils.dismissProgressDialog();

                                // Replaces the first list entry whose zone id matches the returned
                                // zone, then notifies the listener with the patched job. With no
                                // match the list is unchanged, but the listener is still notified.
                                if (BeanUtils.isNotEmpty(newPacJobZone) && BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                                    for (int i = 0; i < pacJob.getPacjobZone().size(); i++) {
                                        PacJobZone existingPacJobZone = pacJob.getPacjobZone().get(i);
                                        if (existingPacJobZone != null && existingPacJobZone.getZoneId() == newPacJobZone.getZoneId()) {
                                            pacJob.getPacjobZone().set(i, newPacJobZone);
                                            break;
                                        }
                                    }
                                    notifyPacJobDataChanged();
                                }

                                // The signature pad opens only after the user acknowledges the
                                // success alert.
                                DialogUtils.showAlertDialog(activity,
                                        null,
                                        activity.getString(R.string.alert_location_updated),
                                        new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                showSignatureDialog();
                                            }
                                        });
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                            }
                        });
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        showSignatureDialog();
                    }
                }, activity.getString(R.string.title_update), activity.getString(R.string.title_not_update)
        );
    }

    /**
     * A zone with no point skips the check and opens the signature at once. Otherwise the distance
     * from the tracker's last location to the zone point selects either the caution dialog or the
     * signature.
     */
    private void checkDistanceBetweenUserAndPacJobZone(final PacJobZone pacJobZone) {
        String dest = pacJobZone.getZonePoint();
        if (!TextUtils.isEmpty(dest)) {
            String lastLocation = BaseActivity.getLocationTracker().getLocation();
            float dist = LocationTracker.calculateDistance(lastLocation, dest);
            // warn when farther than 300 m from the zone
            if (dist > AppConstant.DEFAULT_DISTANCE_FOR_SIGNATURE) {
                showCautionFarFromPacJobZoneLocation(pacJobZone, dist);
            } else {
                showSignatureDialog();
            }
        } else {
            showSignatureDialog();
        }
    }

    /**
     * Public entry that checks out the job only when the status is FINISHED. Any open alert or
     * confirm dialog is dismissed before the checkout request starts.
     */
    public void checkAndCloseJobAfterAllShippingClosed() {
        if (pacJob != null && pacJobStatusCode == PacJobStatusCode.FINISHED) {
            if (DialogUtils.isAlertOrConfirmDialogShowing()) {
                DialogUtils.dissmissAlertOrConfirmDialog();
            }
            triggerCloseJob();
        }
    }

    /**
     * Confirms, then navigates from the current location to the first zone whose type matches the
     * status: the shipping zone for WAIT_SHIPPING, the receive zone for WAIT_RECEIVE.
     */
    private void showConfirmNavigation() {
        String s = pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING ?
                activity.getString(R.string.confirm_navigate_to_location_shipping) :
                activity.getString(R.string.confirm_navigate_to_location_receive);

        DialogUtils.showConfirmDialog(
                activity,
                s,
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        String lastLocation = BaseActivity.getLocationTracker().getLocation();
                        String dest = "";

                        // Null entries are skipped. When no zone matches or its point is empty,
                        // dest stays empty and the user gets an error alert instead of the map.
                        List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();
                        if (BeanUtils.isNotNull(pacJobZoneList) && pacJobZoneList.size() > 0) {
                            for (PacJobZone pacJobZone : pacJobZoneList) {
                                if (BeanUtils.isNotNull(pacJobZone)) {
                                    if ((pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING && pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) ||
                                            (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE && pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE)) {
                                        dest = pacJobZone.getZonePoint();
                                        break;
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(dest)) {
                            GoogleMapManager.launchGoogleMapAppWithNavigation(activity, lastLocation, dest);
                        } else {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                activity.getString(R.string.yes),
                activity.getString(R.string.no)
        );
    }

    public PacJobDirectionList getBreakpointToCheckIn() {
        return breakpointToCheckIn;
    }

    public void setBreakpointToCheckIn(PacJobDirectionList breakpointToCheckIn) {
        this.breakpointToCheckIn = breakpointToCheckIn;
    }

    /**
     * Needs both a breakpoint and a device location, and each missing one has its own alert. The
     * location is read before the confirm dialog, so the request sends where the user was when
     * tapping.
     */
    private OnOneClickListener onClickCheckIn = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (BeanUtils.isNotNull(breakpointToCheckIn)) {
                final String userLocation = BaseActivity.getLocationTracker().getLocation();
                if (BeanUtils.isNotNull(userLocation)) {
                    // The breakpoint is named by its address, or by its coordinates when the
                    // address is empty.
                    String s = !TextUtils.isEmpty(breakpointToCheckIn.getDirectionAddress()) ? breakpointToCheckIn.getDirectionAddress() : breakpointToCheckIn.getDirectionLatLng();
                    String confirmText = String.format(activity.getString(R.string.confirm_check_in), s);

                    DialogUtils.showConfirmDialog(activity,
                            confirmText,
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Sends the breakpoint's direction id and list order with the
                                    // captured location; the server answers with an address for
                                    // that location.
                                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.checking_in), false);
                                    Call<ObjectResponse> req = ApiRequester.getService().checkInBreakPoint(
                                            breakpointToCheckIn.getDirectionId(),
                                            breakpointToCheckIn.getDirectionListOrder(),
                                            userLocation);
                                    ApiRequester.Request(req, CurrentAddress.Address.class, new ResponseAsyncListener<CurrentAddress.Address>() {
                                        @Override
                                        public void OnSuccess(CurrentAddress.Address address) {

                                            // Only the first direction of the job is searched. The
                                            // entry matching both direction id and list order is
                                            // marked checked in (1) in place, before
                                            // onCheckedInSuccess receives the job.
                                            if (BeanUtils.isNotNull(pacJob.getPacjobDirection())
                                                    && BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0))) {
                                                if (BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0).getDirectionList())) {
                                                    for (int i = 0; i < pacJob.getPacjobDirection().get(0).getDirectionList().size(); i++) {
                                                        if (pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionId() == breakpointToCheckIn.getDirectionId()
                                                                && pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionListOrder() == breakpointToCheckIn.getDirectionListOrder()) {
                                                            pacJob.getPacjobDirection().get(0).getDirectionList().get(i).setDirectionCheckIn(1);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if (onCheckedInSuccess != null)
                                                onCheckedInSuccess.checkedIn(pacJob);

                                            DialogUtils.dismissProgressDialog();
                                            // The dialog shows the server's short address when one
                                            // came back, otherwise the raw location, and the
                                            // breakpoint's address or, if empty, its coordinates.
                                            CheckedInDialog dialog = new CheckedInDialog(activity,
                                                    BeanUtils.isNotEmpty(address) ? address.getShortAddress() : userLocation,
                                                    BeanUtils.isNotEmpty(breakpointToCheckIn.getDirectionAddress()) ? breakpointToCheckIn.getDirectionAddress() : breakpointToCheckIn.getDirectionLatLng());
                                            dialog.show();
                                        }

                                        @Override
                                        public void OnError(String error) {
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
                                        }

                                        @Override
                                        public void OnFailure(String message, Throwable t) {
                                            DialogUtils.dismissProgressDialog();
                                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                        }
                                    });
                                }
                            }, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel)
                    );
                } else {
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_check_in_user_location_not_found));
                }
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_check_in_next_breakpoint_not_found));
            }
        }
    };


    /**
     * A shipping zone must be checked in before its receiver can sign; otherwise an alert names
     * the zone and nothing else happens. Other zones are stored in the acceptor and bundle, titled
     * receiver for shipping or sender otherwise, and always go through the distance check, unlike
     * onClickSignature, which checks only in WAIT_SHIPPING.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForSignature = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(PacJobZone pacJobZone) {
            if (BeanUtils.isNotEmpty(pacJobZone)) {
                if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING && BeanUtils.isNull(pacJobZone.getZoneCheckInTime())) {
                    String msg = String.format(activity.getString(R.string.alert_not_check_in_shipping), pacJobZone.getZoneName());
                    DialogUtils.showAlertDialog(activity,
                            null,
                            msg
                    );
                } else {
                    onAcceptPacJobSignatureListeners.setPacJobZone(pacJobZone);

                    Bundle extraBundle = new Bundle();
                    extraBundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                    extraBundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));

                    signatureDialog.putExtraBundle(extraBundle);
                    signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) +
                            (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ? activity.getString(R.string.receiver) : activity.getString(R.string.sender))
                    );
                    checkDistanceBetweenUserAndPacJobZone(pacJobZone);
                }
            }
        }
    };

    /**
     * Confirms navigation to the picked zone, named by name or detail, and launches Google Maps
     * from the last location. An empty zone point gives an error alert, and an empty selection is
     * ignored.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForNavigator = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(final PacJobZone pacJobZone) {
            if (BeanUtils.isNotEmpty(pacJobZone)) {
                String name = !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail();
                String confirmText =
                        pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ?
                                String.format(activity.getString(R.string.confirm_navigate_to_location_shipping_2), name) :
                                String.format(activity.getString(R.string.confirm_navigate_to_location_receive_2), name);

                DialogUtils.showConfirmDialog(
                        activity, confirmText,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                String lastLocation = BaseActivity.getLocationTracker().getLocation();
                                String dest = pacJobZone.getZonePoint();
                                if (!TextUtils.isEmpty(dest)) {
                                    GoogleMapManager.launchGoogleMapAppWithNavigation(activity, lastLocation, dest);
                                } else {
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                                }
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no)
                );
            }
        }
    };

    /**
     * Fetches the object's current location by id and opens it in Google Maps; an empty result or
     * an empty location gives an error alert. Each response branch dismisses the progress dialog
     * first.
     */
    private void showVehicleCurrentLocation(int objectId) {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.title_loading_vehicle_location), false);
        Call<ObjectResponse> req = ApiRequester.getService().getCurrentLocationByObject(objectId);
        ApiRequester.Request(req, ObjectLocation.class, new ResponseAsyncListener<ObjectLocation>() {
            @Override
            public void OnSuccess(ObjectLocation address) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotEmpty(address) && BeanUtils.isNotEmpty(address.getLocation()))
                    GoogleMapManager.launchGoogleMapAppWithLocation(activity, address.getLocation());
                else
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_current_location_not_found));
            }

            @Override
            public void OnError(String error) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), error);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Chooser for multi-destination jobs in WAIT_SHIPPING. It offers check-in only when the
     * pre-built check-in dialog lists at least one zone, and always offers signature. itemMapping
     * ties list positions to actions, e.g. with zones to check in {0: CHECK_IN, 1: SIGNATURE},
     * without them {0: SIGNATURE}.
     */
    private class OnClickCheckInZoneOrSignatureForMultiDest extends OnOneClickListener {
        private List<String> items = new ArrayList<>();
        private Map<Integer, String> itemMapping = new HashMap<>();

        private AlertDialog choiceDialog;
        LocationChoiceDialog locationChoiceDialogForCheckIn = null;

        private DialogInterface.OnClickListener onChoiceSelectListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                dialog.dismiss();
                // Dispatches on the mapped action key rather than the raw position, since
                // positions shift when the check-in entry is absent.
                switch (itemMapping.get(pos)) {
                    case "CHECK_IN":
                        // Reuses the dialog built in the constructor, whose zones were counted at
                        // that time.
                        locationChoiceDialogForCheckIn.show();
                        break;
                    case "SIGNATURE":
                        LocationChoiceDialog locationChoiceDialog = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForSignature, true);
                        locationChoiceDialog.show();
                        break;
                }
            }
        };

        public OnClickCheckInZoneOrSignatureForMultiDest() {
            // init runs here so getLocationCount is known before the choice list is built; picks
            // go to onLocationSelectedForCheckInZone.
            this.locationChoiceDialogForCheckIn = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForCheckInZone, false, true);
            this.locationChoiceDialogForCheckIn.init();

            if (this.locationChoiceDialogForCheckIn.getLocationCount() > 0) {
                items.add(activity.getString(R.string.title_check_in_shipping));
                itemMapping.put(items.size() - 1, "CHECK_IN");
            }

            items.add(activity.getString(R.string.title_fill_signature));
            itemMapping.put(items.size() - 1, "SIGNATURE");


            // The adapter's click listener dismisses the chooser and then dispatches by position.
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppAlertDialog);
            ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, items);
            dialogBuilder.setAdapter(adapter, onChoiceSelectListener);
            this.choiceDialog = dialogBuilder.create();
        }

        @Override
        public void onOneClick(View v) {
            choiceDialog.show();
        }
    }

    /**
     * Passes the picked zone on to checkInZone, which asks for confirmation first.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForCheckInZone = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(PacJobZone pacJobZone) {
            checkInZone(pacJobZone);
        }
    };

    /**
     * Each click builds a new zone picker whose choice goes to onLocationSelectedForNavigator.
     */
    private OnOneClickListener onClickActionForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            LocationChoiceDialog locationChoiceDialog = new LocationChoiceDialog(activity, pacJob, onLocationSelectedForNavigator);
            locationChoiceDialog.show();
        }
    };

    /**
     * Holds the zone found during manipulate, so a click checks in that zone even if the job is
     * replaced before the tap.
     */
    private class OnClickCheckInZone extends OnOneClickListener {
        private PacJobZone pacJobZone;

        public OnClickCheckInZone(@NonNull PacJobZone pacJobZone) {
            this.pacJobZone = pacJobZone;
        }

        @Override
        public void onOneClick(View v) {
            checkInZone(pacJobZone);
        }
    }

    /**
     * Confirms, then checks the zone in by its own pac id and zone id; a null zone does nothing.
     * The server's PacJob is passed to onPacJobDataChangedListener, and the pacJob field is not
     * reassigned here.
     */
    private void checkInZone(final PacJobZone pacJobZone) {
        if (pacJobZone != null) {
            String msg = String.format(activity.getString(R.string.confirm_check_in_pac_job_zone_shipping), pacJobZone.getZoneName());
            DialogUtils.showConfirmDialog(activity,
                    msg,
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
                            Call<ObjectResponse> req = ApiRequester.getService().checkInZone(pacJobZone.getPacId(), pacJobZone.getZoneId());
                            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                                @Override
                                public void OnSuccess(PacJob pacJob) {
                                    DialogUtils.dismissProgressDialog();
                                    if (onPacJobDataChangedListener != null)
                                        onPacJobDataChangedListener.onPacJobChanged(pacJob);
                                }

                                @Override
                                public void OnError(String message) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }

                                @Override
                                public void OnFailure(String message, Throwable t) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                                }
                            });
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel)
            );

        }
    }

    /**
     * Given to UploadSignatureAsyncTask together with the job and the zone that was signed.
     */
    public interface OnUploadSignatureSuccess {
        void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone);
    }

    /**
     * Called after a breakpoint check-in with the job whose matching direction entry is already
     * marked.
     */
    public interface OnCheckedInSuccess {
        void checkedIn(PacJob pacJob);
    }

    /**
     * Called with the job returned by either checkout request, the plain one or the one with
     * mileage.
     */
    public interface OnJobClosedSuccess {
        void jobClosed(PacJob pacJob);
    }

    /**
     * Confirms with the job's transport order number before triggerCloseJob; a null job does
     * nothing.
     */
    private OnOneClickListener onClickPacJobClose = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (pacJob != null) {
                String confirmText = String.format(activity.getString(R.string.confirm_close_job), pacJob.getTransportOrderNo());
                DialogUtils.showConfirmDialog(activity,
                        confirmText,
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                triggerCloseJob();
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, activity.getString(R.string.confirm), activity.getString(R.string.cancel)
                );
            }
        }
    };

    /**
     * Closes any progress dialog first so only one shows, then checks the job out with the current
     * location. pacJob must be set, as its pac id is read directly.
     */
    public void triggerCloseJob() {
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.dismissProgressDialog();
        }
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);

        String location = BaseActivity.getLocationTracker().getLocation();
        Call<ObjectResponse> req = ApiRequester.getService().checkoutJob(pacJob.getPacId(), location);
        // Any other error message, or a transport failure, only shows an alert; the close-job
        // button stays as it was.
        ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(final PacJob newPacJob) {
                DialogUtils.dismissProgressDialog();

                if (onJobClosedSuccess != null) {
                    onJobClosedSuccess.jobClosed(newPacJob);
                }

            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                // no mileage log for the vehicle: ask the user to enter the mileage
                if (message != null &&
                        (message.equalsIgnoreCase("LOG_NOT_FOUND")
                                || message.equalsIgnoreCase("OBJECT_NOT_FOUND"))) {
                    InputMileageDialog mileageDialog = new InputMileageDialog(activity, inputCloseJobMileageCallback);
                    mileageDialog.show();
                } else {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }
        });
    }

    /**
     * Second checkout path. It sends the entered mileage together with the pac id and location in
     * one request, and the mileage dialog is cancelled only on success.
     */
    private InputMileageDialog.InputMileageCallback inputCloseJobMileageCallback = new InputMileageDialog.InputMileageCallback() {
        @Override
        public void onConfirm(final InputMileageDialog dialog, int mileage) {
            // As in triggerCloseJob, any visible progress dialog is closed before the closing one
            // is shown.
            if (DialogUtils.isProgressDialogVisible()) {
                DialogUtils.dismissProgressDialog();
            }
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);

            String location = BaseActivity.getLocationTracker().getLocation();
            Call<ObjectResponse> req = ApiRequester.getService().saveMileageAndCheckOutJob(pacJob.getPacId(), mileage, location);
            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(final PacJob newPacJob) {
                    DialogUtils.dismissProgressDialog();
                    if (dialog != null)
                        dialog.cancel();

                    if (onJobClosedSuccess != null) {
                        onJobClosedSuccess.jobClosed(newPacJob);
                    }
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);

                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }
            });
        }
    };


    /**
     * Every signature path ends here. When the job asks for remark confirmation (remarkConfirm 1)
     * and has a remark, the remark is shown first and the pad opens only from its signature
     * button, while cancel drops the signature. Otherwise the pad opens directly.
     */
    private void showSignatureDialog() {
        if (pacJob != null
                && pacJob.getRemarkConfirm() == 1
                && !TextUtils.isEmpty(pacJob.getRemark())) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.title_pacjob_remark),
                    pacJob.getRemark(), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            signatureDialog.show();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    },
                    activity.getString(R.string.gesture_signature), activity.getString(R.string.cancel));
        } else {
            signatureDialog.show();
        }
    }
}

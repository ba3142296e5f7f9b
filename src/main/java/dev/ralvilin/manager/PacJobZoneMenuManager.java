/*
 * Builds a one-time pick-list dialog of actions for a single zone of a job, then runs the entry
 * the user taps. The constructor works out the job status and fills a list of labels plus a
 * label-to-action-code map, and builds one AlertDialog from them; showMenuList only shows it. The
 * click listener turns the tapped label into its code and opens a map route, the vehicle weight
 * picture dialog, a signature image fetched from the server, or the remark dialog. A saved remark
 * replaces the held job with the server's copy and passes it to the registered data-changed
 * listener. That listener is read when an item is clicked or a save returns, so it can be set any
 * time after construction.
 */
package dev.ralvilin.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.SignaturePath;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.dialog.InputRemarkDialog;
import dev.ralvilin.dialog.VehicleWeightPictureDialog;
import dev.ralvilin.dialog.ViewImageDialog;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Managing pacjob zone menu list
 */

public class PacJobZoneMenuManager {

    /**
     * Host activity, used for strings, dialogs, the fragment manager and starting the map app.
     */
    private AppCompatActivity activity;

    /**
     * When null at construction, no menu is built; after a successful remark save it is replaced
     * by the job the server returns.
     */
    private PacJob pacJob;

    private PacJobZone pacJobZone;

    /**
     * Labels in display order; an adapter position passed to onClick indexes this list.
     */
    List<String> items = new ArrayList<>();

    /**
     * Maps each label to a fixed action code 0 to 3, because positions shift when optional entries
     * are left out. For example, with no weight picture entry and a job that is not
     * multi-destination, the remark entry sits at position 1 but still maps to code 3.
     */
    Map<String, Integer> itemsMatching = new HashMap<>();

    /**
     * Stays null when the job or zone was null, which makes showMenuList do nothing.
     */
    private AlertDialog choiceDialog;

    /**
     * Left null when no job is given; a null status passes all the status checks in
     * prepareMenuList.
     */
    private PacJobStatusCode pacJobStatusCode;

    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public PacJobZoneMenuManager(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        if (this.pacJob != null) {
            pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);
        }

        // The list is built only once, so later changes to the job status or signature date do not
        // change the entries.
        prepareMenuList();
    }

    private void prepareMenuList() {
        // Without both a job and a zone, nothing is added and no dialog is created.
        if (pacJob != null && pacJobZone != null) {

            // Launch direction
            items.add(activity.getString(R.string.title_watch_direction));
            // The direction and remark entries are added unconditionally, so a built menu always
            // has at least two entries.
            itemsMatching.put(activity.getString(R.string.title_watch_direction), 0);

            // Vehicle weight picture
            if (!UserManager.getInstance().isShipping() &&
                    pacJobStatusCode != PacJobStatusCode.FINISHED &&
                    pacJobStatusCode != PacJobStatusCode.CLOSED &&
                    pacJobStatusCode != PacJobStatusCode.CANCELLED) {
                // Offered only to users for whom isShipping is false, and only while the job is
                // not finished, closed or cancelled.
                items.add(activity.getString(R.string.title_vehicle_weight_picture));
                itemsMatching.put(activity.getString(R.string.title_vehicle_weight_picture), 1);
            }

            // Watch signature for multi dest pacjob
            if (pacJob.isMultiDest()) {
                // Offered only for multi-destination jobs whose zone already carries a signature
                // date.
                if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
                    items.add(activity.getString(R.string.signature_dialog_title));
                    itemsMatching.put(activity.getString(R.string.signature_dialog_title), 2);
                }
            }

            // Input driver remark
            items.add(activity.getString(R.string.title_input_driver_remark));
            itemsMatching.put(activity.getString(R.string.title_input_driver_remark), 3);


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
            // The adapter is backed by the items list, so its positions match items.get(pos) in
            // the click listener.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
            dialogBuilder.setAdapter(adapter, onItemClickListener);

            choiceDialog = dialogBuilder.create();
        }
    }

    public void showMenuList() {
        // Does nothing when the constructor built no dialog.
        if (choiceDialog != null && items.size() > 0) {
            choiceDialog.show();
        }
    }

    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            // Resolves the tapped position to its label, then the label to its action code.
            String selectedItem = items.get(pos);
            int matchingIndex = itemsMatching.get(selectedItem);
            // The menu is closed before the chosen action starts.
            dialog.dismiss();

            switch (matchingIndex) {
                case 0: { //Launch google map

                    // The tracker comes from a static on BaseActivity; when it is null or the zone
                    // has no point, an error alert is shown instead.
                    LocationTracker locationTracker = BaseActivity.getLocationTracker();

                    if (BeanUtils.isNotNull(locationTracker) && BeanUtils.isNotNull(pacJobZone)
                            && BeanUtils.isNotEmpty(pacJobZone.getZonePoint())) {

                        // Opens directions from the device's current location to the zone's point.
                        GoogleMapManager.launchGoogleMapAppWithDirection(activity, locationTracker.getLocation(),
                                pacJobZone.getZonePoint());
                    } else {
                        DialogUtils.showAlertDialog(activity, null,
                                activity.getString(R.string.error_cannot_get_target_location));
                    }

                } break;
                case 1: { // Vehicle picture

                    // Job and zone are wrapped with Parceler under the keys "PACJOB" and
                    // "PACJOB_ZONE".
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                    bundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                    VehicleWeightPictureDialog vehicleWeightPictureDialog = new VehicleWeightPictureDialog();
                    vehicleWeightPictureDialog.setArguments(bundle);

                    // Passes on this manager's listener so changes made in the picture dialog
                    // reach the same receiver as remark saves.
                    vehicleWeightPictureDialog.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
                    vehicleWeightPictureDialog.show(ft, this.getClass().getSimpleName());

                } break;
                case 2: { // Signature image

                    // Rechecks the signature date; when it is empty nothing happens and no request
                    // is sent.
                    if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {

                        // Loading signature url
                        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
                        // The lookup uses the zone's own job id together with its zone id.
                        Call<ObjectResponse> call = ApiRequester.getService().getSignaturePathByZoneId(pacJobZone.getPacId(),
                                pacJobZone.getZoneId());
                        ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
                            @Override
                            public void OnSuccess(SignaturePath response) {

                                DialogUtils.dismissProgressDialog();

                                if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {

                                    String path = response.getPath();
                                    // The returned path is appended directly to the server base
                                    // from HttpManager, with no separator added between them.
                                    path = HttpManager.getInstance().getServer() + path;

                                    // Caption is the signature time label, a colon, then the
                                    // zone's signature date in day/month/year hour:minute form.
                                    String txt = activity.getString(R.string.title_signature_time) + ": " +
                                            DateUtils.formatDate(pacJobZone.getZoneSignatureDate(), "dd/MM/yyyy HH:mm");
                                    ViewImageDialog viewImageDialog = new ViewImageDialog(activity, path, txt);
                                    viewImageDialog.show();

                                } else {
                                    // A null response or an empty path is reported as an image
                                    // error.
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error),
                                            activity.getString(R.string.error_cannot_get_image_please_try_again));
                                }
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();
                                // The server's message is shown as the alert text.
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error),
                                        message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                // Network failures show their message the same way as server
                                // errors.
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error),
                                        message);
                            }
                        });

                    }

                } break;
                case 3: {
                    // Input remark

                    if (pacJobZone != null) {
                        InputRemarkDialog inputRemarkDialog = new InputRemarkDialog(activity, inputRemarkCallback);
                        inputRemarkDialog.setInputRemarkTitle(activity.getString(R.string.title_input_driver_remark));
                        // An existing remark is prefilled only when it is non-empty.
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                            inputRemarkDialog.setExistRemark(pacJobZone.getZoneDriverRemark());
                        }
                        inputRemarkDialog.show();
                    }

                } break;
                // Only codes 0 to 3 are ever put in itemsMatching, so this branch takes no action.
                default:
            }
        }
    };

    /**
     * Input remark callback
     */
    private InputRemarkDialog.InputRemarkCallback inputRemarkCallback = new InputRemarkDialog.InputRemarkCallback() {
        // Called by the remark dialog with the text the user confirmed, which may match the
        // existing remark.
        @Override
        public void onConfirmed(final String remarkText) {
            // The progress dialog is closed in each callback of the save request.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);

            // Saves under the held job's id and the zone's id; the server answers with an updated
            // job.
            Call<ObjectResponse> call = ApiRequester.getService().savePacJobZoneDriverRemark(pacJob.getPacId(),
                    pacJobZone.getZoneId(), remarkText);

            ApiRequester.Request(call, PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(PacJob newPacJob) {

                    DialogUtils.dismissProgressDialog();
                    // On success the zone keeps the new remark, the held job becomes the server's
                    // copy, and the listener, if set, receives that copy.
                    pacJobZone.setZoneDriverRemark(remarkText);
                    pacJob = newPacJob;

                    if (onPacJobDataChangedListener != null) {
                        onPacJobDataChangedListener.onPacJobChanged(newPacJob);
                    }

                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    // The error text from the server is shown as is.
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                }
            });

            // Runs as soon as the request is queued, so the zone holds the new remark before the
            // server answers; OnSuccess sets it again.
            if (pacJobZone != null) {
                pacJobZone.setZoneDriverRemark(remarkText);
            }
        }
    };

    /**
     * Listener handed to the weight picture dialog on click and notified after remark saves.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }
}

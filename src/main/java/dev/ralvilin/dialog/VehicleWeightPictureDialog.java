/*
 * Shows a dialog with a "before" and an "after" weight photo for one zone of a job, and lets the
 * user take, view, save or delete each photo. onActivityCreated unpacks the job, zone and status
 * from the arguments, and initialView draws both slots from the zone's attachments through Glide.
 * It also gives each slot a listener that drives the camera, the photo slider and a long-press
 * menu. Camera results come back through onActivityResult, which picks a photo type from 1 to 4
 * and starts an upload. A finished upload or delete returns a new PacJob, which loadPacJob stores
 * before it redraws the view. onCreateView must bind the views and create the camera manager
 * before onActivityCreated runs, and the OK button hands the current job to the registered
 * listener.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ralvilin.R;
import dev.ralvilin.adapter.ContextMenuAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.UploadPacJobPhotoAsyncTask;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.ImageUtils;
import dev.ralvilin.data.PacJobAttachType;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.fragment.PacJobAttachSliderDialogFragment;
import dev.ralvilin.listeners.OnPacJobDataChangedListener;
import dev.ralvilin.manager.CameraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;

/**
 * Dialog fragment for one zone's weight photos; pacJob, pacJobZone and pacJobStatusCode are shared
 * by every listener and are replaced whenever an upload or delete returns a new job.
 */
public class VehicleWeightPictureDialog extends DialogFragment {


    /**
     * Request code for the "before" slot; it is passed to the camera, matched in onActivityResult,
     * and used by the save menu entry to pick photoWeightBefore.
     */
    public static final int REQUEST_CODE_TAKE_WEIGHT_PHOTO_BEFORE = 22;
    /**
     * Request code for the "after" slot; any other code reaching the save menu entry resolves to
     * photoWeightAfter.
     */
    public static final int REQUEST_CODE_TAKE_WEIGHT_PHOTO_AFTER = 23;
    private ImageView photoWeightBefore;
    private ImageView photoWeightAfter;
    private TextView txtPhotoWeightDateBefore;
    private TextView txtPhotoWeightDateAfter;
    private TextView txtPhotoWeightLocation;
    private TextView txtPhotoWeightBefore;
    private TextView txtPhotoWeightAfter;

    private Button btnOk;

    private CameraManager cameraManager;
    private RequestOptions glideRequestOptions;
    /**
     * Attachment ids whose Glide load failed, filled by GlideRequestListener; the save entry
     * checks it, because after a failure the view holds the error drawable instead of the photo.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    /**
     * Replaced by loadPacJob after each upload or delete, so the OK button always hands back the
     * latest job.
     */
    private PacJob pacJob;
    /**
     * The zone being shown; loadPacJob swaps it for the entry with the same zone id in the new
     * job, and keeps the old one if no entry matches.
     */
    private PacJobZone pacJobZone;
    /**
     * Status from DataUtils; CANCELLED, FINISHED and CLOSED make both slots read-only in
     * initialView and in the click listener.
     */
    private PacJobStatusCode pacJobStatusCode;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    /**
     * Created once in onCreateView and reused by every long press; each press sets a new adapter
     * on it before creating the menu dialog.
     */
    private AlertDialog.Builder weightPhotoChoiceDialogBuilder;
    /**
     * Kept as a field so onChoiceSelected can turn the clicked position back into a MenuChoice;
     * each long press replaces it.
     */
    private ContextMenuAdapter weightPhotoChoiceAdapter;

    //region Override methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_vehicle_weight_picture, container, false);

        //region widget binding
        photoWeightBefore = (ImageView) dialogView.findViewById(R.id.photoWeightBefore);
        photoWeightAfter = (ImageView) dialogView.findViewById(R.id.photoWeightAfter);
        txtPhotoWeightBefore = (TextView) dialogView.findViewById(R.id.txtPhotoWeightBefore);
        txtPhotoWeightAfter = (TextView) dialogView.findViewById(R.id.txtPhotoWeightAfter);
        txtPhotoWeightDateBefore = (TextView) dialogView.findViewById(R.id.txtPhotoWeightDateBefore);
        txtPhotoWeightDateAfter = (TextView) dialogView.findViewById(R.id.txtPhotoWeightDateAfter);
        txtPhotoWeightLocation = (TextView) dialogView.findViewById(R.id.txtPhotoWeightLocation);
        btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        //endregion

        //region listeners
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (onPacJobDataChangedListener != null){
                    onPacJobDataChangedListener.onPacJobChanged(pacJob);
                }

                dismiss();
            }
        });
        //endregion

        cameraManager = new CameraManager(getActivity(), 60);
        // The camera manager and this builder are created here because initialView, the slot
        // listeners and onActivityResult all use them, and onActivityCreated runs after
        // onCreateView.
        weightPhotoChoiceDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppAlertDialog);

        return dialogView;
    }

    /**
     * Optional; the OK button skips the callback when this was never set.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    //endregion

    //region Private methods

    private void initialData() {
        // Reads the Parceler-wrapped "PACJOB" and "PACJOB_ZONE" arguments; without a job the
        // status stays null, and without a bundle all three fields stay null.
        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            this.pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            if (this.pacJob != null) {
                this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
            }

            this.pacJobZone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
        }

        // Options for every slot image: centered inside the view, a gray placeholder while
        // loading, and a red error drawable when a load fails; they must exist before initialView
        // builds requests.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
    }

    /**
     * Resets both slots and then fills them from the zone. loadPacJob calls it again, so it must
     * clear icons, dates and listeners, so that a photo deleted since the last draw leaves nothing
     * behind.
     */
    private void initialView() {

        // The location label shows "-" when the zone has no name.
        if (BeanUtils.isNotEmpty(pacJobZone)) {
            txtPhotoWeightLocation.setText(TextUtils.isEmpty(pacJobZone.getZoneName()) ? "-" : pacJobZone.getZoneName());

            // Only receive and shipping zones get their own labels; any other zone type keeps the
            // text from the layout.
            if (BeanUtils.isNotEmpty(pacJobZone.getZoneType())) {
                switch (pacJobZone.getZoneType()) {
                    case PacJobZone.ZONE_TYPE_RECEIVE:
                        txtPhotoWeightBefore.setText(getString(R.string.title_weight_receive_before));
                        txtPhotoWeightAfter.setText(getString(R.string.title_weight_receive_after));
                        break;

                    case PacJobZone.ZONE_TYPE_SHIPPING:
                        txtPhotoWeightBefore.setText(getString(R.string.title_weight_shipping_before));
                        txtPhotoWeightAfter.setText(getString(R.string.title_weight_shipping_after));
                        break;
                }
            }

        }

        // Read-only jobs show empty slots; open jobs show a camera-plus icon tinted to the theme's
        // primary color, which invites a first photo.
        if (pacJobStatusCode == PacJobStatusCode.CANCELLED ||
                pacJobStatusCode == PacJobStatusCode.FINISHED ||
                pacJobStatusCode == PacJobStatusCode.CLOSED) {

            photoWeightBefore.setImageDrawable(null);
            photoWeightAfter.setImageDrawable(null);
        } else {
            photoWeightBefore.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_plus_theme));
            photoWeightAfter.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_plus_theme));
            DataUtils.applyDrawableToThemeColorPrimary(getActivity(), photoWeightBefore.getDrawable());
            DataUtils.applyDrawableToThemeColorPrimary(getActivity(), photoWeightAfter.getDrawable());
        }

        // Dates are cleared so that a slot with no matching attachment after a reload shows no
        // stale date.
        txtPhotoWeightDateBefore.setText(null);
        txtPhotoWeightDateAfter.setText(null);

        // Fresh listeners on every draw; each one gets an attachment only when a matching one is
        // found below, and a null attachment is what makes a click open the camera.
        OnClickWeightPhotoListeners onClickWeightPhotoBefore = new OnClickWeightPhotoListeners(REQUEST_CODE_TAKE_WEIGHT_PHOTO_BEFORE);
        OnClickWeightPhotoListeners onClickWeightPhotoAfter = new OnClickWeightPhotoListeners(REQUEST_CODE_TAKE_WEIGHT_PHOTO_AFTER);

        if (BeanUtils.isNotEmpty(pacJobZone.getZoneAttach())) {

            // Attachments without both a path and a name are skipped; if two attachments map to
            // the same slot, the later one in the list sets that slot's image, date and listener
            // attachment last.
            for (PacJobAttach pacJobAttach : pacJobZone.getZoneAttach()) {
                if (!TextUtils.isEmpty(pacJobAttach.getPath()) &&
                        !TextUtils.isEmpty(pacJobAttach.getName())) {

                    // Becomes "( dd/MM/yyyy HH:mm:ss )" when the attachment has a creation date,
                    // and an empty string otherwise.
                    StringBuilder date = new StringBuilder();
                    if (BeanUtils.isNotEmpty(pacJobAttach.getCreatedDate())) {
                        date.append("( ")
                                .append(DateUtils.formatDate(pacJobAttach.getCreatedDate(), "dd/MM/yyyy HH:mm:ss"))
                                .append(" )");
                    }

                    String path = DataUtils.generatePacJobAttachURL(pacJobAttach);

                    // The listener is keyed by attachment id, so a failed load is recorded in
                    // photoErrorId for the save menu entry.
                    RequestBuilder<Drawable> requestManager = Glide.with(getActivity())
                            .load(path)
                            .apply(glideRequestOptions)
                            .listener(new GlideRequestListener(pacJobAttach.getAttachId()));

                    // Receive and shipping types share the same slot for each side; attachment
                    // types that are neither before nor after weights are not shown.
                    PacJobAttachType pacJobAttachType = PacJobAttachType.getType(pacJobAttach.getType());
                    if (pacJobAttachType == PacJobAttachType.WEIGHT_BEFORE_RECEIVE ||
                            pacJobAttachType == PacJobAttachType.WEIGHT_BEFORE_SHIPPING) {

                        requestManager.into(photoWeightBefore);
                        txtPhotoWeightDateBefore.setText(date.toString());
                        onClickWeightPhotoBefore.setPacJobAttach(pacJobAttach);
                    } else if (pacJobAttachType == PacJobAttachType.WEIGHT_AFTER_RECEIVE ||
                            pacJobAttachType == PacJobAttachType.WEIGHT_AFTER_SHIPPING) {

                        requestManager.into(photoWeightAfter);
                        txtPhotoWeightDateAfter.setText(date.toString());
                        onClickWeightPhotoAfter.setPacJobAttach(pacJobAttach);
                    }

                }
            }

        }

        // One object serves both click and long click on a slot, so both see the same attachment
        // and request code.
        photoWeightBefore.setOnClickListener(onClickWeightPhotoBefore);
        photoWeightBefore.setOnLongClickListener(onClickWeightPhotoBefore);

        photoWeightAfter.setOnClickListener(onClickWeightPhotoAfter);
        photoWeightAfter.setOnLongClickListener(onClickWeightPhotoAfter);

    }

    /**
     * Takes the job returned by an upload or delete, recomputes its status, picks the zone with
     * the same id from the new job, and redraws everything through initialView.
     */
    private void loadPacJob(PacJob pacJob) {

        if (BeanUtils.isNotNull(pacJob)) {
            this.pacJob = pacJob;

            if (this.pacJob != null) {
                this.pacJobStatusCode = DataUtils.getPacJobStatusCode(this.pacJob);

                if (BeanUtils.isNotEmpty(this.pacJob.getPacjobZone())) {
                    for (PacJobZone data : this.pacJob.getPacjobZone()) {
                        // pacJobZone must already be set from the arguments, since its id picks
                        // the matching zone in the new job.
                        if (this.pacJobZone.getZoneId() == data.getZoneId()) {
                            this.pacJobZone = data;
                            break;
                        }
                    }
                }

                initialView();
            }
        }
    }

    //endregion

    //region Override events

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initialData must run before initialView, which needs the zone, the status and the Glide
        // options.
        super.onActivityCreated(savedInstanceState);

        initialData();
        initialView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera manager sees every result first, so it holds the captured photo that
        // saveWeightPhotoAndUpload later reads with getPhotoAsBitmap.
        cameraManager.resultTakePhoto(requestCode, resultCode, data);

        // Photo types by slot and zone: before plus receive gives 1, before plus shipping gives 3,
        // after plus receive gives 2, and after plus shipping gives 4. Cancelled captures and
        // other zone types upload nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_WEIGHT_PHOTO_BEFORE) {
                switch (pacJobZone.getZoneType()) {
                    case PacJobZone.ZONE_TYPE_RECEIVE:
                        saveWeightPhotoAndUpload(1);
                        break;
                    case PacJobZone.ZONE_TYPE_SHIPPING:
                        saveWeightPhotoAndUpload(3);
                        break;
                }
            } else if (requestCode == REQUEST_CODE_TAKE_WEIGHT_PHOTO_AFTER) {
                switch (pacJobZone.getZoneType()) {
                    case PacJobZone.ZONE_TYPE_RECEIVE:
                        saveWeightPhotoAndUpload(2);
                        break;
                    case PacJobZone.ZONE_TYPE_SHIPPING:
                        saveWeightPhotoAndUpload(4);
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission answers go to the camera manager, which handles the camera permission flow.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    //endregion

    //region Private methods

    private void saveWeightPhotoAndUpload(final int photoType) {
        // Does nothing when the camera manager holds no bitmap. The progress dialog shown here is
        // dismissed on the empty-path and exception branches, but not on the upload branch.
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
            try {
                // Writes a compressed JPEG named "temp" into the app's temp folder; an empty
                // returned path is treated as a failed save.
                String dest = cameraManager.savePhotoWithCompress(
                        "temp",
                        AppConstant.DIR_APP_TMP,
                        MagicalCamera.JPEG,
                        50,
                        720,
                        480);

                if (!TextUtils.isEmpty(dest)) {
                    // The upload gets the job, photo type, zone id and file path, and its listener
                    // keeps the photo type so success knows which slot to fill.
                    UploadPacJobPhotoAsyncTask uploadPacJobPhotoAsyncTask = new UploadPacJobPhotoAsyncTask(
                            getActivity(),
                            pacJob,
                            photoType,
                            pacJobZone.getZoneId(),
                            dest,
                            new OnUploadPhotoListeners(photoType));
                    // Runs on the shared thread pool, not on AsyncTask's serial default executor,
                    // so it does not wait behind other tasks.
                    uploadPacJobPhotoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                }

            } catch (Exception e) {
                // Any exception while saving or starting the upload closes the progress dialog and
                // shows its message as a toast.
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();

                AppUtils.showToast(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * Opens the slider on a one-item list at position 0, filtered to this attachment's type, and
     * passes the status name to the slider.
     */
    private void viewWeightPhoto(PacJobAttach pacJobAttach) {
        ArrayList<PacJobAttach> list = new ArrayList<>();
        list.add(pacJobAttach);

        if (list.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_ATTACH_LIST", Parcels.wrap(list));
            bundle.putInt("PACJOB_ATTACH_POSITION", 0);
            bundle.putInt("PACJOB_ATTACH_TYPE_FILTER", pacJobAttach.getType());
            bundle.putString("PACJOB_STATUS_CODE", pacJobStatusCode.name());

            // The slider is shown through the activity's fragment manager and tagged with this
            // class's simple name; it gets the same delete listener, so a delete made there
            // reloads this dialog too.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            // Create and show the dialog.
            PacJobAttachSliderDialogFragment newFragment = PacJobAttachSliderDialogFragment.newInstance();
            newFragment.setArguments(bundle);
            newFragment.setOnDeletePacJobAttachListener(onDeletePacJobAttachListener);
            newFragment.show(ft, getClass().getSimpleName());
        }
    }

    /**
     * Asks for confirmation, then deletes through the API by job id and attachment id; the new job
     * returned by the API goes to the shared delete listener, and errors and failures show an
     * alert.
     */
    private void deleteWeightPhoto(final PacJobAttach pacJobAttach) {
        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.deleting), false);

                            Call<ObjectResponse> req = ApiRequester.getService().deletePacJobPhoto(pacJobAttach.getPacId(), pacJobAttach.getAttachId());
                            ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                                @Override
                                public void OnSuccess(PacJob newPacJob) {
                                    DialogUtils.dismissProgressDialog();

                                    try {
                                        // Going through the same listener as the slider means both
                                        // delete paths reload the job the same way, through
                                        // loadPacJob.
                                        if(onDeletePacJobAttachListener != null){
                                            onDeletePacJobAttachListener.onDeleted(newPacJob);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), e.getMessage());
                                    }
                                }

                                @Override
                                public void OnError(String message) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                }

                                @Override
                                public void OnFailure(String message, Throwable t) {
                                    DialogUtils.dismissProgressDialog();
                                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                }
                            });
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
        }
    }

    /**
     * Shared by the slider and the long-press delete; a successful delete redraws this dialog from
     * the job the API returned.
     */
    private PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener onDeletePacJobAttachListener = new PacJobAttachSliderDialogFragment.OnDeletePacJobAttachListener() {
        @Override
        public void onDeleted(PacJob newPacJob) {
            loadPacJob(newPacJob);
        }
    };

    //endregion

    //region Inner class

    private class OnClickWeightPhotoListeners extends OnOneClickListener implements View.OnLongClickListener {

        /**
         * One of the two request codes; it names the slot for the camera request and for the save
         * menu entry.
         */
        private int photoCode;
        /**
         * Null until initialView finds an attachment for this slot; null means there is no photo
         * yet.
         */
        private PacJobAttach pacJobAttach;

        public OnClickWeightPhotoListeners(int photoCode) {
            this.photoCode = photoCode;
        }

        public PacJobAttach getPacJobAttach() {
            return pacJobAttach;
        }

        public void setPacJobAttach(PacJobAttach pacJobAttach) {
            this.pacJobAttach = pacJobAttach;
        }

        @Override
        public void onOneClick(View v) {
            // For read-only jobs a click views an existing photo and otherwise does nothing. For
            // open jobs it views the photo, or opens the camera with this slot's code when there
            // is none; exceptions are logged to Crashlytics.
            try {
                if (pacJobStatusCode == PacJobStatusCode.CANCELLED ||
                        pacJobStatusCode == PacJobStatusCode.FINISHED ||
                        pacJobStatusCode == PacJobStatusCode.CLOSED) {

                    if (BeanUtils.isNotEmpty(pacJobAttach)) {
                        viewWeightPhoto(pacJobAttach);
                    }

                } else {
                    if (BeanUtils.isNotEmpty(pacJobAttach)) {
                        viewWeightPhoto(pacJobAttach);
                    } else {
                        cameraManager.takePhotoInFragment(VehicleWeightPictureDialog.this, photoCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                ArrayList<ContextMenuAdapter.MenuChoice> weightPhotoChoiceList = new ArrayList<>();

                // Here UNKNOWN also counts as read-only, unlike in onOneClick. For example, an
                // open job with a photo gets codes 1, 2 and 3 (save, take, delete), and one
                // without a photo gets only 2.
                if (pacJobStatusCode == PacJobStatusCode.CANCELLED ||
                        pacJobStatusCode == PacJobStatusCode.FINISHED ||
                        pacJobStatusCode == PacJobStatusCode.CLOSED ||
                        pacJobStatusCode == PacJobStatusCode.UNKNOWN) {

                    if (BeanUtils.isNotEmpty(pacJobAttach)) {
                        weightPhotoChoiceList.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_save_picture), 1));
                    }
                } else {
                    if (pacJobAttach == null) {
                        weightPhotoChoiceList.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_take_photo), 2));
                    } else {
                        weightPhotoChoiceList.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_save_picture), 1));
                        weightPhotoChoiceList.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_take_photo), 2));
                        weightPhotoChoiceList.add(new ContextMenuAdapter.MenuChoice(getString(R.string.delete), 3));
                    }
                }

                // An empty menu returns false, so the long press is not consumed and no dialog
                // appears.
                if (weightPhotoChoiceList.size() > 0) {
                    weightPhotoChoiceAdapter = new ContextMenuAdapter(getActivity(), weightPhotoChoiceList);
                    // onChoiceSelected belongs to this slot's listener, so the chosen action uses
                    // this slot's photoCode and attachment.
                    weightPhotoChoiceDialogBuilder.setAdapter(weightPhotoChoiceAdapter, onChoiceSelected);

                    AlertDialog dialog = weightPhotoChoiceDialogBuilder.create();
                    dialog.show();

                    return true;
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                return false;
            }
        }

        /**
         * Runs the chosen menu code (1 save, 2 retake, 3 delete) and then always dismisses the
         * menu, including on the early return path.
         */
        private DialogUtils.OnOneClickListener onChoiceSelected = new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, final int pos) {
                if (weightPhotoChoiceAdapter != null) {
                    ContextMenuAdapter.MenuChoice menuChoice = weightPhotoChoiceAdapter.getItem(pos);
                    if (menuChoice != null) {
                        switch (menuChoice.getCode()) {
                            case 1:

                                // The save entry reads the bitmap straight from the slot's view
                                // instead of downloading the file again.
                                ImageView imageView = photoCode == REQUEST_CODE_TAKE_WEIGHT_PHOTO_BEFORE ? photoWeightBefore : photoWeightAfter;

                                if (BeanUtils.isNotEmpty(pacJobAttach) && BeanUtils.isNotEmpty(imageView)) {
                                    try {
                                        // Refuses to save when this attachment's Glide load
                                        // failed, because the view then shows the error drawable.
                                        if (BeanUtils.isNotEmpty(photoErrorId.get(pacJobAttach.getAttachId())) &&
                                                photoErrorId.get(pacJobAttach.getAttachId())) {

                                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                                            return;
                                        }

                                        // Expects the view to hold a BitmapDrawable; any other
                                        // drawable throws here and is caught below with the retry
                                        // toast.
                                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                                        DataUtils.downloadPhoto(getActivity(), bitmap, new ImageUtils.OnImageGeneratedListeners() {
                                            @Override
                                            public void onImageGenerated(String dest) {
                                                AppUtils.showToast(getActivity(), getString(R.string.info_picture_saved));
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                                    }
                                }
                                break;

                            case 2:
                                // The camera result comes back through onActivityResult with this
                                // slot's code, and a successful upload then reloads the job.
                                cameraManager.takePhotoInFragment(VehicleWeightPictureDialog.this, photoCode);
                                break;

                            case 3:
                                deleteWeightPhoto(OnClickWeightPhotoListeners.this.pacJobAttach);
                                break;
                        }
                    }
                }

                dialog.dismiss();
            }
        };

    }

    /**
     * Records failed loads by attachment id; both callbacks return false, so Glide still sets the
     * loaded image or the error drawable on the view.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(this.attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Handles the result of a photo upload, using the photo type it was created with to choose the
     * slot.
     */
    class OnUploadPhotoListeners implements UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners {

        private int photoType;

        public OnUploadPhotoListeners(int photoType) {
            this.photoType = photoType;
        }

        @Override
        public void onUploadSuccess(PacJob newPacJob) {
            // The job is reloaded first, so initialView redraws both slots; the captured photo is
            // then shown in the slot that matches the type, with 1 or 3 for before and 2 or 4 for
            // after.
            loadPacJob(newPacJob);

            if (photoType == 1 || photoType == 3) {
                cameraManager.showPhotoToImageView(photoWeightBefore);
            } else if (photoType == 2 || photoType == 4) {
                cameraManager.showPhotoToImageView(photoWeightAfter);
            }
        }

        @Override
        public void onUploadFailed(String errMsg) {
            // A failed upload shows the error message in an alert; the job and the views are left
            // as they were.
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errMsg);
        }
    }

    //endregion
}

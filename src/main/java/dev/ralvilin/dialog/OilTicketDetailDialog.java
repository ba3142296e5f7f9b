/*
 * Shows one oil ticket of a job in a dialog that a touch outside it does not close, lets the
 * driver and the gas station staff each sign it, and lets a recorded signature be viewed. The view
 * is built on the first show() and reused, and displayData() fills it after each show and after
 * each successful upload. On a side with no signature date, the button opens a SignatureDialog,
 * and the accepted bitmap goes to UploadOilTicketSignatureAsyncTask. On success the ticket field
 * is replaced, the view is redrawn and the optional outside listener is called. On a signed side
 * the button is hidden and the underlined date fetches the stored image path and opens it in
 * ViewImageDialog.
 */
package dev.ralvilin.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.api.model.SignaturePath;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.UploadOilTicketSignatureAsyncTask;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;
import dev.ralvilin.plugin.signature.OnAcceptSignatureListeners;
import dev.ralvilin.plugin.signature.SignatureDialog;

import retrofit2.Call;

public class OilTicketDetailDialog {
    // Signature types sent to the server
    private static final int SIGNATURE_DRIVER = 1;
    private static final int SIGNATURE_GAS_STATION_STAFF = 2;

    private AppCompatActivity activity;
    private PacJob pacJob;
    /**
     * Replaced by the ticket handed back after each successful upload, so later redraws and
     * uploads work on that newer object.
     */
    private PacJobOilTicket pacJobOilTicket;

    /**
     * Optional outside callback, called after this dialog has refreshed itself; when it is null,
     * nothing is forwarded.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener;

    /**
     * Null until the first show(), so dismiss() and cancel() do nothing before then.
     */
    private AlertDialog alertDialog;
    private TextView ticketNo;
    private TextView ticketDetail;
    private TextView ticketLitre;
    private TextView ticketRemark;
    private TextView ticketStationName;
    private TextView ticketSignatureDriverDate;
    private TextView ticketSignatureGasStationStaffDate;

    private ImageButton btnSignatureDriver;
    private ImageButton btnSignatureGasStationStaff;
    private ImageButton btnGoToStation;
    private Button btnClose;

    public OilTicketDetailDialog(AppCompatActivity activity, PacJob pacJob, PacJobOilTicket pacJobOilTicket) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobOilTicket = pacJobOilTicket;
    }

    /**
     * Inflated with no parent because the view is handed to the builder; touches outside the
     * finished dialog do not close it.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_oil_ticket_detail, null);

        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Only looks up views and wires Close; the signature and map buttons get their listeners in
     * displayData(), because what they do depends on the ticket data.
     */
    private void initInstance(View dialogView) {
        ticketNo = (TextView) dialogView.findViewById(R.id.ticketNo);
        ticketDetail = (TextView) dialogView.findViewById(R.id.ticketDetail);
        ticketLitre = (TextView) dialogView.findViewById(R.id.ticketLitre);
        ticketRemark = (TextView) dialogView.findViewById(R.id.ticketRemark);
        ticketStationName = (TextView) dialogView.findViewById(R.id.ticketStationName);
        ticketSignatureDriverDate = (TextView) dialogView.findViewById(R.id.ticketSignatureDriverDate);
        ticketSignatureGasStationStaffDate = (TextView) dialogView.findViewById(R.id.ticketSignatureGasStationStaffDate);

        btnGoToStation = (ImageButton) dialogView.findViewById(R.id.btnGoToStation);
        btnSignatureDriver = (ImageButton) dialogView.findViewById(R.id.btnSignatureDriver);
        btnSignatureGasStationStaff = (ImageButton) dialogView.findViewById(R.id.btnSignatureGasStationStaff);

        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Skips all filling when the ticket is empty, and any exception is shown in an error alert
     * instead of being thrown; fields set before the failure keep their values.
     */
    private void displayData() {
        try {
            if (BeanUtils.isNotEmpty(pacJobOilTicket)) {
                ticketNo.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketNumber()) ? pacJobOilTicket.getTicketNumber() : "-");
                ticketDetail.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketDetail()) ? pacJobOilTicket.getTicketDetail() : "-");
                // Zero or negative litres show "-"; a value of 35 shows as the number, a space and
                // the litre title string.
                ticketLitre.setText(pacJobOilTicket.getTicketLiter() > 0 ? pacJobOilTicket.getTicketLiter() + " " + activity.getString(R.string.title_litre) : "-");
                ticketRemark.setText(!TextUtils.isEmpty(pacJobOilTicket.getTicketRemark()) ? pacJobOilTicket.getTicketRemark() : "-");

                // Prefers the ticket name, falls back to the zone name, and shows "-" only when
                // both are empty.
                String gasStationName;
                if (!TextUtils.isEmpty(pacJobOilTicket.getTicketName())) {
                    gasStationName = pacJobOilTicket.getTicketName();
                } else {
                    gasStationName = pacJobOilTicket.getTicketZoneName();
                }
                if (TextUtils.isEmpty(gasStationName)) {
                    gasStationName = "-";
                }

                ticketStationName.setText(gasStationName);

                // A driver signature date hides the sign button and turns the date into an
                // underlined link to the stored signature image.
                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketSignatureDriverDate())) {
                    btnSignatureDriver.setVisibility(View.GONE);

                    SpannableString underlinedDate = new SpannableString(DateUtils.formatDate(pacJobOilTicket.getTicketSignatureDriverDate(), "dd/MM/yyyy HH:mm"));
                    // The underline covers the whole formatted date, from index 0 to its length.
                    underlinedDate.setSpan(new UnderlineSpan(), 0, underlinedDate.length(), 0);
                    ticketSignatureDriverDate.setText(underlinedDate);
                    // The lookup uses the ticket's id together with the signature type.
                    ticketSignatureDriverDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobOilTicket.getTicketId(), SIGNATURE_DRIVER));
                } else {
                    // With no date, the button stays visible and opens the driver signature pad,
                    // while the date shows "-" and gets no click listener.
                    btnSignatureDriver.setOnClickListener(onClickSignatureDriver);
                    ticketSignatureDriverDate.setText("-");
                }

                // Same rule as the driver side, using the issuer date and the gas station staff
                // type.
                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketSignatureIssuerDate())) {
                    btnSignatureGasStationStaff.setVisibility(View.GONE);

                    SpannableString underlinedDate = new SpannableString(DateUtils.formatDate(pacJobOilTicket.getTicketSignatureIssuerDate(), "dd/MM/yyyy HH:mm"));
                    underlinedDate.setSpan(new UnderlineSpan(), 0, underlinedDate.length(), 0);
                    ticketSignatureGasStationStaffDate.setText(underlinedDate);
                    ticketSignatureGasStationStaffDate.setOnClickListener(new OnClickSignatureTimeListeners(pacJobOilTicket.getTicketId(), SIGNATURE_GAS_STATION_STAFF));
                } else {
                    btnSignatureGasStationStaff.setOnClickListener(onClickSignatureGasStationStaff);
                    ticketSignatureGasStationStaffDate.setText("-");
                }

                // The map button opens the zone position in Google Maps when a position exists;
                // otherwise it is hidden.
                if (BeanUtils.isNotEmpty(pacJobOilTicket.getTicketZoneLatLng())) {
                    btnGoToStation.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            GoogleMapManager.launchGoogleMapAppWithLocation(activity, pacJobOilTicket.getTicketZoneLatLng());
                        }
                    });
                } else {
                    btnGoToStation.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The exception message may be null, and in that case the alert has no body text.
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Click handler for a signed date; it keeps the ticket id and type given when displayData()
     * ran, and asks the server for that stored image path.
     */
    private class OnClickSignatureTimeListeners extends OnOneClickListener {
        private int signatureType;
        private int ticketId;

        public OnClickSignatureTimeListeners(int ticketId, int signatureType) {
            this.signatureType = signatureType;
            this.ticketId = ticketId;
        }

        @Override
        public void onOneClick(View v) {
            // Each of the three callbacks below closes this progress dialog, so every outcome of
            // the request clears it.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
            // The type goes as a string; for example SIGNATURE_GAS_STATION_STAFF is sent as "2".
            Call<ObjectResponse> call = ApiRequester.getService().getPacJobOilTicketSignaturePath(ticketId, Integer.toString(signatureType));
            ApiRequester.Request(call, SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
                @Override
                public void OnSuccess(SignaturePath response) {
                    DialogUtils.dismissProgressDialog();

                    // A null response or an empty path is treated as a failure and shows the
                    // cannot-get-image error.
                    if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getPath())) {
                        String path = response.getPath();
                        // The returned path is appended to the HttpManager server value to form
                        // the full image address.
                        path = HttpManager.getInstance().getServer() + path;
                        ViewImageDialog viewImageDialog = new ViewImageDialog(activity, path);
                        viewImageDialog.show();
                    } else {
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_image_please_try_again));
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
    }

    /**
     * Builds the dialog only on the first call and reuses it after that; the data is redrawn on
     * every show.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }

        alertDialog.show();
        displayData();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), Android's cancel() also fires any cancel listener set on the dialog.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Opens the driver signature pad with its name field disabled and not required, so only the
     * drawn bitmap is used.
     */
    private OnOneClickListener onClickSignatureDriver = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            SignatureDialog signatureDialog = new SignatureDialog(activity, new OnAcceptOilTicketSignatureListeners(SIGNATURE_DRIVER));
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + "\n" + activity.getString(R.string.title_driver));
            signatureDialog.show();
        }
    };

    /**
     * Same setup as the driver pad; only the type and the second title line differ.
     */
    private OnOneClickListener onClickSignatureGasStationStaff = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            SignatureDialog signatureDialog = new SignatureDialog(activity, new OnAcceptOilTicketSignatureListeners(SIGNATURE_GAS_STATION_STAFF));
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + "\n" + activity.getString(R.string.title_gas_station_staff));
            signatureDialog.show();
        }
    };

    /**
     * Carries the signature type into the upload; the name and extra bundle given by the pad are
     * ignored.
     */
    private class OnAcceptOilTicketSignatureListeners implements OnAcceptSignatureListeners {
        private int type;

        public OnAcceptOilTicketSignatureListeners(int type) {
            this.type = type;
        }

        @Override
        public void onAccept(Bitmap signature, String name, Bundle extraBundle) {
            UploadOilTicketSignatureAsyncTask task = new UploadOilTicketSignatureAsyncTask(activity, pacJob, pacJobOilTicket, type, signature, onOilTicketSignatureUploaded);
            // THREAD_POOL_EXECUTOR runs the upload in parallel with other AsyncTasks, instead of
            // on the default serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Swaps in the returned ticket before redrawing, so a new signature date hides its button; the
     * outside listener is called last.
     */
    private UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded onOilTicketSignatureUploaded = new UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded() {
        @Override
        public void uploadSuccess(PacJobOilTicket newPacJobOilTicket) {
            pacJobOilTicket = newPacJobOilTicket;
            displayData();

            if (signatureUploadedListener != null) {
                signatureUploadedListener.uploadSuccess(newPacJobOilTicket);
            }
        }
    };

    public UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded getSignatureUploadedListener() {
        return signatureUploadedListener;
    }

    /**
     * Can be set or replaced at any time; it is read only when an upload succeeds.
     */
    public void setSignatureUploadedListener(UploadOilTicketSignatureAsyncTask.OnOilTicketSignatureUploaded signatureUploadedListener) {
        this.signatureUploadedListener = signatureUploadedListener;
    }
}

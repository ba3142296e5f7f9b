/*
 * Uploads a fuel-ticket signature drawn as a Bitmap. The task saves the bitmap as a temporary PNG,
 * then sends it with the ticket's ids and the signature type as a multipart request.
 * doInBackground makes sure the app's root and temp directories exist and saves the image.
 * ImageUtils' callback then hands the saved path to uploadSignature, which starts the request with
 * the shared responseAsyncListener field. That listener calls onPostExecute with the outcome.
 * doInBackground returns null once the save is started, so only the listener or an exception
 * produces a real result. On success, the temp file is deleted and the updated ticket goes to the
 * caller's OnOilTicketSignatureUploaded.
 */
package dev.ralvilin.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.common.util.ImageUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadOilTicketSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    /**
     * Values a caller can pass as signatureType; the value is sent as the "type" form field.
     */
    public static final int OIL_TICKET_TYPE_DRIVER = 1;
    public static final int OIL_TICKET_TYPE_GAS_STATION_STAFF = 2;

    private Activity activity;
    private PacJob pacJob;
    private PacJobOilTicket pacJobOilTicket;
    /**
     * Set in uploadSignature to the saved PNG, then deleted in onPostExecute after a successful
     * upload.
     */
    private File signatureFile;
    private Bitmap signature;
    private String errorMsg;
    private int signatureType;
    private OnOilTicketSignatureUploaded onOilTicketSignatureUploaded;

    public UploadOilTicketSignatureAsyncTask(Activity activity, PacJob pacJob, PacJobOilTicket pacJobOilTicket,
                                                   int signatureType, Bitmap signature,
                                                   OnOilTicketSignatureUploaded onOilTicketSignatureUploaded){
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobOilTicket = pacJobOilTicket;
        this.signatureType = signatureType;
        this.onOilTicketSignatureUploaded = onOilTicketSignatureUploaded;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null when the save and upload are handed off, so onPostExecute ignores the return
        // value and waits for the listener.
        Boolean isSuccess = null;
        // One temp path per job. For example, pac id 42 gives DIR_APP_TMP/signature_temp_42.png,
        // so repeated uploads for the same job reuse the same file name.
        String imageDest = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJob.getPacId() + ".png";

        try {
            // Both directories are created if missing, so the image save has a place to write.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }

            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }

            ImageUtils.saveImageFile(activity, imageDest, signature, Bitmap.CompressFormat.PNG,
                    new ImageUtils.OnImageGeneratedListeners() {
                        @Override
                        public void onImageGenerated(String dest) {
                            uploadSignature(dest);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            // Some exceptions carry no message, so the exception's toString is used instead. This
            // makes sure the error alert has text.
            errorMsg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if(isSuccess != null){
            // The dialog is dismissed without a visibility check, unlike the evaluation tasks.
            DialogUtils.dismissProgressDialog();
            if(!isSuccess){
                // If the error message is empty, no alert is shown and the failure passes silently
                // after the dialog closes.
                if(!TextUtils.isEmpty(errorMsg)){
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            }else{
                try {
                    if (signatureFile != null) {
                        // The result of the delete is ignored; the temp PNG is only removed on
                        // success, so a failed upload leaves it in the temp directory.
                        signatureFile.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (onOilTicketSignatureUploaded != null) {
                    onOilTicketSignatureUploaded.uploadSuccess(pacJobOilTicket);
                }
            }
            super.onPostExecute(isSuccess);
        }
    }

    /**
     * A single listener is shared by the upload. On success it replaces pacJobOilTicket with the
     * server's copy, which is the object later passed to uploadSuccess.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJobOilTicket>() {
        @Override
        public void OnSuccess(PacJobOilTicket newPacJobOilTicket) {
            pacJobOilTicket = newPacJobOilTicket;
            onPostExecute(true);
        }

        @Override
        public void OnError(String message) {
            errorMsg = message;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            errorMsg = message;
            onPostExecute(false);
        }
    };

    /**
     * Called from ImageUtils' callback with the path that was written. It remembers the file so it
     * can be deleted after success.
     */
    private void uploadSignature(String dest){

        signatureFile = new File(dest);
        RequestBody reqFile = ApiRequester.createRequestBodyImage(signatureFile);
        // The image goes in the "signature" form field, under the saved file's name.
        MultipartBody.Part partFile = ApiRequester.createFormData("signature", signatureFile.getName(), reqFile);
        // The pac id comes from the ticket, not from pacJob; pacJob is used only to build the temp
        // file name.
        RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketPacId()));
        RequestBody ticketId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobOilTicket.getTicketId()));
        RequestBody type = ApiRequester.createRequestBodyParam(Integer.toString(signatureType));

        Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobOilTicketSignature(pacId, ticketId, type, partFile);
        ApiRequester.Request(req, PacJobOilTicket.class, responseAsyncListener);

    }

    public interface OnOilTicketSignatureUploaded
    {
        void uploadSuccess(PacJobOilTicket pacJobOilTicket);
    }

}

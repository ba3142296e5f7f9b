/*
 * Uploads a photo file for a job, optionally tied to a zone, and reports the outcome to the
 * caller. onPreExecute shows an uploading progress dialog, or reuses one that is already open.
 * doInBackground builds a multipart request from the file, the pac id, the photo type and a
 * positive zone id if there is one, then starts it through ApiRequester.Request. The response
 * listener calls onPostExecute itself, while doInBackground returns null after starting the
 * request. A non-null result closes the dialog and passes the updated job or the error message to
 * OnUploadPhotoListeners.
 */
package dev.ralvilin.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.util.DialogUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadPacJobPhotoAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Activity activity;
    private String dest, errorMsg;
    private PacJob pacJob;
    /**
     * Nullable; a null or non-positive value means the photo has no zone.
     */
    private Integer zoneId;
    private int photoType;
    private OnUploadPhotoListeners onUploadPhotoListeners;

    public UploadPacJobPhotoAsyncTask(Activity activity, @NonNull PacJob pacJob, @NonNull int photoType,
                                      Integer zoneId, @NonNull String dest,
                                      OnUploadPhotoListeners onUploadPhotoListeners){
        this.activity = activity;
        this.dest = dest;
        this.pacJob = pacJob;
        this.photoType = photoType;
        this.zoneId = zoneId;
        this.onUploadPhotoListeners = onUploadPhotoListeners;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If a dialog is already showing, only its text is changed, so an earlier step's dialog is
        // reused rather than a second one being stacked on top.
        if(DialogUtils.isProgressDialogVisible()){
            DialogUtils.setProgressDialogMessage(activity.getString(R.string.uploading));
        }else{
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading), false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null once the request is started, so the listener, not this return value, decides
        // the result.
        Boolean isSuccess = null;
        try{
            File file = new File(dest);
            RequestBody reqFile = ApiRequester.createRequestBodyImage(file);
            // A null body from createRequestBodyImage is treated as a missing photo, and the
            // request is not sent.
            if(reqFile != null) {
                MultipartBody.Part partFile = ApiRequester.createFormData("photo", file.getName(), reqFile);
                RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
                RequestBody photoTypeReq = ApiRequester.createRequestBodyParam(Integer.toString(photoType));
                RequestBody zoneIdBody = null;
                // Retrofit leaves out a null part, so a zone id of 0 or null sends no zone field
                // at all.
                if(zoneId != null && zoneId > 0) {
                    zoneIdBody = ApiRequester.createRequestBodyParam(Integer.toString(zoneId));
                }

                Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobPhoto(pacId, zoneIdBody, photoTypeReq, partFile);
                ApiRequester.Request(req, PacJob.class, new ResponseAsyncListener<PacJob>() {
                    @Override
                    public void OnSuccess(PacJob pacjob) {
                        // The server's updated job replaces the local one, and that updated job is
                        // what onUploadSuccess receives.
                        pacJob = pacjob;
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
                });

            }else{
                // The caller receives this fixed code through onUploadFailed rather than a
                // readable message.
                errorMsg = "EMPTY_PHOTO";
                isSuccess = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            // The message can be null here, and it goes unchanged to onUploadFailed.
            errorMsg = e.getMessage();
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if(isSuccess != null){
            // The dialog is dismissed on both outcomes, even when it was reused from an earlier
            // step.
            DialogUtils.dismissProgressDialog();
            // Without a listener, the only visible effect is that the dialog closes; nothing
            // reports success or failure.
            if(onUploadPhotoListeners != null){
                if(isSuccess){
                    onUploadPhotoListeners.onUploadSuccess(pacJob);
                }else{
                    onUploadPhotoListeners.onUploadFailed(errorMsg);
                }
            }
            super.onPostExecute(isSuccess);
        }
    }

    /**
     * Caller hooks for the outcome: onUploadSuccess gets the job the server returned, and
     * onUploadFailed gets the error message, which may be null.
     */
    public interface OnUploadPhotoListeners{

        void onUploadSuccess(PacJob pacJob);

        void onUploadFailed(String message);

    }
}

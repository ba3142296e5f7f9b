/*
 * Saves a signature bitmap as a PNG in the app temp directory, then uploads it as a multipart
 * request with the job id, signature type and optional zone id, while a progress dialog is shown.
 * onPreExecute opens the dialog. doInBackground writes the file, and the image-saved callback
 * starts the upload. The outcome reaches onPostExecute through responseAsyncListener, not through
 * doInBackground's return value: that value is null unless file preparation throws, and
 * onPostExecute ignores null. On success the temp file is deleted and the caller's callback
 * receives the job the server returned.
 */
package dev.ralvilin.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.common.util.ImageUtils;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.data.SignatureType;
import dev.ralvilin.manager.PacJobButtonManager;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadSignatureAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Activity activity;
    private Bitmap signature;
    private File signatureFile;
    /**
     * Derived once in the constructor. It stays null when BeanUtils reports the job as empty, and
     * is passed to DataUtils.getSignatureType as it is.
     */
    private PacJobStatusCode pacJobStatusCode;

    /**
     * Set by the listener or by a caught exception before onPostExecute(false). When it is null or
     * empty, the dialog closes without an alert.
     */
    private String errorMsg;
    /**
     * Starts as the job passed in and is replaced by the server's job on success, so the success
     * callback receives the returned job.
     */
    private PacJob pacJob;
    private PacJobZone pacJobZone;

    private PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess;

    /**
     * Each branch calls onPostExecute directly with a non-null value, and only a non-null value
     * makes onPostExecute close the dialog and report.
     */
    private ResponseAsyncListener responseAsyncListener = new ResponseAsyncListener<PacJob>() {
        @Override
        public void OnSuccess(PacJob response) {
            pacJob = response;
            onPostExecute(true);
        }

        @Override
        public void OnError(String errMsg) {
            errorMsg = errMsg;
            onPostExecute(false);
        }

        @Override
        public void OnFailure(String errMsg, Throwable t) {
            errorMsg = errMsg;
            onPostExecute(false);
        }
    };

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob, @NonNull Bitmap signature, @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        // Delegates with a null zone, so no zone id part is built.
        this(activity, pacJob, null, signature, onUploadSignatureSuccess);
    }

    public UploadSignatureAsyncTask(Activity activity, @NonNull PacJob pacJob, PacJobZone pacJobZone, @NonNull Bitmap signature, @NonNull PacJobButtonManager.OnUploadSignatureSuccess onUploadSignatureSuccess) {
        this.activity = activity;
        this.signature = signature;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.onUploadSignatureSuccess = onUploadSignatureSuccess;
        if (BeanUtils.isNotEmpty(pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog stays up until onPostExecute receives a non-null result from the listener or
        // from a caught exception.
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.uploading),false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // null means the result is delivered later by the upload listener
        Boolean result = null;
        // The job id goes into the name, e.g. job 42 gives temp/signature_temp_42.png under the
        // app root. The literal prefix matches SIGNATURE_IMAGE_TEMP_FILE_NAME.
        String imageDest = AppConstant.DIR_APP_TMP + File.separator + "signature_temp_" + pacJob.getPacId() + AppConstant.EXTENSION_PNG;
        try {
            // The root is created first so that the temp directory's parent exists when the temp
            // directory is created.
            if (!FilesUtils.isExist(AppConstant.DIR_APP_ROOT)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            }

            if (!FilesUtils.isExist(AppConstant.DIR_APP_TMP)) {
                FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            }

            // The upload starts from the callback, using the path ImageUtils reports rather than
            // imageDest.
            ImageUtils.saveImageFile(activity, imageDest, signature, Bitmap.CompressFormat.PNG, new ImageUtils.OnImageGeneratedListeners(){

                @Override
                public void onImageGenerated(String dest) {
                    uploadSignature(dest);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while creating directories or saving the image ends the task with
            // false, and its message becomes the alert text.
            errorMsg = e.getMessage();
            result = false;
        }

        // Stays null on the normal path, because the result arrives later through the listener.
        return result;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess != null) {
            DialogUtils.dismissProgressDialog();
            if (!isSuccess) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            } else {
                try {
                    // signatureFile is set only once uploadSignature has run. A failed delete is
                    // only logged and does not block the success callback.
                    if (signatureFile != null) {
                        signatureFile.delete();
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                }

                if (onUploadSignatureSuccess != null) {
                    onUploadSignatureSuccess.uploadSuccess(pacJob, pacJobZone);
                }
            }

            super.onPostExecute(isSuccess);
        }
    }

    private void uploadSignature(String dest) {
        signatureFile = new File(dest);

        // create RequestBody instance from file
        RequestBody reqFile = ApiRequester.createRequestBodyImage(signatureFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part partFile = ApiRequester.createFormData("signature", signatureFile.getName(), reqFile);

        // add another part within the multipart request
        RequestBody pacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));

        // The type string fills the type part and also decides which service overload is called
        // below.
        String strType = DataUtils.getSignatureType(pacJob, pacJobStatusCode);
        RequestBody type = ApiRequester.createRequestBodyParam(strType);
        // Stays null when there is no zone and is passed to the service as null.
        RequestBody zoneId = null;

        if (pacJobZone != null) {
            zoneId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobZone.getZoneId()));
        }

        // Driver signatures use the overload with an extra argument of 1, and every other type
        // uses the shorter call. Both parse the response as PacJob into the same listener.
        if (SignatureType.getTypeValue(strType) == SignatureType.DRIVER) {
            Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobSignature(pacId, zoneId, type, partFile, 1);
            ApiRequester.Request(req, PacJob.class, responseAsyncListener);
        } else {
            Call<ObjectResponse> req = ApiRequester.getService().uploadPacJobSignature(pacId, zoneId, type, partFile);
            ApiRequester.Request(req, PacJob.class, responseAsyncListener);
        }
    }
}

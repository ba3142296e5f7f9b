/*
 * Sends one satisfaction rating for a job, zone and option, and reports the outcome through
 * dialogs. onPreExecute shows a progress dialog. doInBackground checks its inputs and starts the
 * request through ApiRequester.Request. The response listener then calls onPostExecute itself with
 * true or false, which closes the dialog and shows a thank-you or retry alert. The null that
 * doInBackground returns after starting the request reaches onPostExecute as a no-op, so each
 * outcome is handled once. On success, the value the server returns is passed to the caller's
 * OnSatisfactionRatingSaved.
 */
package dev.ralvilin.async;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOption;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;

import retrofit2.Call;

public class SavePacJobSatisfactionRatingAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;
    private String errorMsg;
    private OnSatisfactionRatingSaved onSavedListeners;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    /**
     * Filled by the success listener before onPostExecute(true) runs, so onSaved receives the
     * server's parsed value rather than anything built locally.
     */
    private PacJobOptionValue pacJobOptionValueResult;
    private int rating;

    /**
     * Callback for the caller, run only on success; a null listener is allowed and skipped.
     */
    public interface OnSatisfactionRatingSaved {

        void onSaved(PacJobOptionValue pacJobOptionValue);

    }

    public SavePacJobSatisfactionRatingAsyncTask(Context context, PacJob pacJob, PacJobZone pacJobZone,
                                                 PacJobOption pacJobOption, int rating, OnSatisfactionRatingSaved onSavedListeners){
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.rating = rating;
        this.onSavedListeners = onSavedListeners;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(context, null, context.getString(R.string.alert_sending_evaluate_result), false);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try{
            // If any of the three is empty, no request is sent and failure is returned.
            if(BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJobZone)
                    && BeanUtils.isNotEmpty(pacJobOption)){
                // The server call takes the job's pac id, the zone id, the option id and the raw
                // rating, which is sent unchanged with no range check.
                Call<ObjectResponse> req = ApiRequester.getService().savePacJobSatisfactionRating(pacJob.getPacId(),
                        pacJobZone.getZoneId(), pacJobOption.getId(), rating);
                // Although the call is typed as ObjectResponse, the payload is parsed as a
                // PacJobOptionValue.
                ApiRequester.Request(req, PacJobOptionValue.class, new ResponseAsyncListener<PacJobOptionValue>() {
                    @Override
                    public void OnSuccess(PacJobOptionValue pacJobOptionValue) {
                        pacJobOptionValueResult = pacJobOptionValue;
                        // The listener runs the result path itself; the field is set first because
                        // onPostExecute reads it.
                        onPostExecute(true);
                    }

                    @Override
                    public void OnError(String message) {
                        // The message is kept in the field, but the failure branch of
                        // onPostExecute shows a fixed retry text rather than this message.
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
                return false;
            }
        }catch (Exception e){
            // An exception such as a failed request build is sent to Crashlytics and returns
            // false, so the user still sees the retry alert.
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // A null result comes from doInBackground's return after a request was sent and is
        // ignored. A call from the listener, or a failure returned, dismisses the dialog and
        // shows an alert.
        if(isSuccess != null){
            // The dialog is dismissed only if it is showing, so a second result call does not fail
            // on an already closed dialog.
            if(DialogUtils.isProgressDialogVisible()) DialogUtils.dismissProgressDialog();
            if(isSuccess) {
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_thank_you_for_evaluate));
                if(onSavedListeners != null){
                    // The listener is skipped on failure, so callers react only to a saved value.
                    onSavedListeners.onSaved(pacJobOptionValueResult);
                }
            }else{
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_please_try_again));
            }

            super.onPostExecute(isSuccess);
        }
    }
}

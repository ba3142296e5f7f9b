/*
 * Closes one zone of a pac job in the background, then reports the outcome to the user and to an
 * optional listener. onPreExecute shows a progress dialog titled after the receive or shipping
 * zone. doInBackground checks that the job, zone and option are present and passes a
 * closePacJobZone call to ApiRequester. The request callbacks store the returned PacJobOptionValue
 * or the error text, then call onPostExecute themselves with true or false. onPostExecute closes
 * the dialog, shows a "closed" or "try again" alert, and on success hands the option value to
 * OnPacJobZoneClosedListener.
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
import dev.ralvilin.data.PacJobStatusCode;

import retrofit2.Call;

public class ClosePacJobZoneAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    private OnPacJobZoneClosedListener onClosedListener;
    /**
     * Set only by the OnSuccess callback and read in onPostExecute, so it stays null on every
     * failure path.
     */
    private PacJobOptionValue pacJobOptionValueResult;
    private PacJobStatusCode pacJobStatusCode;

    // error handler
    private String errorMsg;

    public ClosePacJobZoneAsyncTask(Context context,
                                    PacJob pacJob,
                                    PacJobZone pacJobZone,
                                    PacJobOption pacJobOption,
                                    PacJobStatusCode pacJobStatusCode,
                                    OnPacJobZoneClosedListener onClosedListener) {
        this.context = context;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.pacJobStatusCode = pacJobStatusCode;
        this.onClosedListener = onClosedListener;
    }

    @Override
    protected void onPreExecute() {
        String zoneTitle;
        // Only WAIT_RECEIVE_CLOSE selects the receive-zone title. Any other code, including null,
        // gets the shipping title, and onPostExecute repeats the same choice.
        if(pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
            zoneTitle = context.getString(R.string.title_zone_receive);
        } else{
            zoneTitle = context.getString(R.string.title_zone_shipping);
        }

        String txt = String.format(context.getString(R.string.alert_closing_zone), zoneTitle);
        DialogUtils.showProgressDialog(context, null, txt, false);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // All three beans must pass BeanUtils.isNotEmpty because their ids make up the
            // request. If any fails, no request is sent and the false result closes the dialog.
            if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJobZone) && BeanUtils.isNotEmpty(pacJobOption)) {
                Call<ObjectResponse> req = ApiRequester.getService()
                        .closePacJobZone(
                                pacJob.getPacId(),
                                pacJobZone.getZoneId(),
                                pacJobOption.getId());
                ApiRequester.Request(req, PacJobOptionValue.class, new ResponseAsyncListener<PacJobOptionValue>() {
                    @Override
                    public void OnSuccess(PacJobOptionValue response) {
                        pacJobOptionValueResult = response;
                        onPostExecute(true);
                    }

                    @Override
                    public void OnError(final String message) {
                        errorMsg = message;
                        onPostExecute(false);
                    }

                    @Override
                    public void OnFailure(final String message, Throwable t) {
                        errorMsg = message;
                        onPostExecute(false);
                    }
                });
            } else {
                // Reported through the framework, which calls onPostExecute on the UI thread.
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        // When a request was sent, the null return makes the framework's own onPostExecute call
        // hit the null guard and return.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {

        // Only the direct calls from the callbacks, the missing-data branch or an exception carry
        // a real result.
        if (isSuccess == null) {
            return;
        }

        // The visibility check lets every result path run this safely, whether or not the dialog
        // is still showing.
        if (DialogUtils.isProgressDialogVisible()) {
            DialogUtils.dismissProgressDialog();
        }

        if (isSuccess) {
            String zoneTitle;
            if(pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
                zoneTitle = context.getString(R.string.title_zone_receive);
            } else {
                zoneTitle = context.getString(R.string.title_zone_shipping);
            }
            String txt = String.format(context.getString(R.string.alert_zone_closed), zoneTitle);
            DialogUtils.showAlertDialog(context, null, txt);
            // The listener is optional. When it is null the callback is skipped, but the success
            // alert still appears.
            if (onClosedListener != null) {
                onClosedListener.onClosed(pacJobOptionValueResult);
            }

        } else {
            DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_please_try_again));
        }

        super.onPostExecute(isSuccess);
    }

    /**
     * Receives the value stored by OnSuccess, and is called only on success.
     */
    public interface OnPacJobZoneClosedListener {
        void onClosed(PacJobOptionValue pacJobOptionValue);
    }
}

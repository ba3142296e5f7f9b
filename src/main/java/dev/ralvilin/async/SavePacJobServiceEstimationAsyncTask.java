/*
 * Uploads a whole list of option values, as service estimations, in a single request and reports
 * the outcome with dialogs. The list is turned into one JSON string and sent through
 * ApiRequester.RequestList. The response is parsed back into a list of PacJobOptionValue. As in
 * the rating task, the response listener calls onPostExecute with true or false. doInBackground
 * itself returns null after starting the request and false when it cannot start one. On success,
 * the returned list goes to the caller's OnServiceEstimationSaved.
 */
package dev.ralvilin.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SavePacJobServiceEstimationAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;
    private String errorMsg;
    private OnServiceEstimationSaved onServiceEstimationSaved;
    /**
     * Starts as an empty list but is replaced by the constructor argument, so the empty default
     * only matters if null is passed in.
     */
    private List<PacJobOptionValue> pacJobOptionValueList = new ArrayList<>();
    /**
     * Replaced by the server's list on success. If the server never succeeds, onSaved is not
     * called, so the empty default is not handed out.
     */
    private List<PacJobOptionValue> pacJobOptionValueListResult = new ArrayList<>();

    /**
     * Success-only callback that receives the server's version of the list; the caller may pass
     * null for no callback.
     */
    public interface OnServiceEstimationSaved {

        void onSaved(List<PacJobOptionValue> pacJobOptionValueList);

    }

    public SavePacJobServiceEstimationAsyncTask(Context context, @NonNull List<PacJobOptionValue> pacJobOptionValueList,
                                                OnServiceEstimationSaved onServiceEstimationSaved){
        this.context = context;
        this.onServiceEstimationSaved = onServiceEstimationSaved;
        this.pacJobOptionValueList = pacJobOptionValueList;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(context, null, context.getString(R.string.alert_sending_evaluate_result), false);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try{
            // With a null or empty list, no request is made and failure is returned.
            if(BeanUtils.isNotEmpty(pacJobOptionValueList)){
                // The whole list travels as one JSON string parameter rather than as separate
                // fields. For example, three values produce one JSON array with three elements.
                String jsonPacJobOptionValueList = JsonUtils.toJson(pacJobOptionValueList);
                Call<ListResponse> req = ApiRequester.getService().saveServiceEstimation(jsonPacJobOptionValueList);
                // RequestList parses the response as a list of PacJobOptionValue, unlike
                // ApiRequester.Request, which parses a single object.
                ApiRequester.RequestList(req, PacJobOptionValue.class, new ResponseAsyncListener<List<PacJobOptionValue>>() {
                    @Override
                    public void OnSuccess(List<PacJobOptionValue> resultList) {
                        // The reference is taken as delivered, so the callback gets the same list
                        // object the listener received.
                        pacJobOptionValueListResult = resultList;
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
                // Reaches onPostExecute as false, which closes the progress dialog and shows the
                // retry alert.
                return false;
            }
        }catch (Exception e){
            // Exceptions from JSON conversion or request building are reported to Crashlytics and
            // end as a failed result.
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // A null result, which doInBackground returns once a request is sent, shows nothing.
        // Unlike the other tasks, super.onPostExecute below runs for every result, null included.
        if(isSuccess != null){
            // Guarded dismiss, because a listener call and a false return could both reach this
            // point.
            if(DialogUtils.isProgressDialogVisible()) DialogUtils.dismissProgressDialog();
            if(isSuccess) {
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_thank_you_for_evaluate));
                if(onServiceEstimationSaved != null){
                    // Only the success path calls back, and it passes the server's list, not the
                    // list that was sent.
                    onServiceEstimationSaved.onSaved(pacJobOptionValueListResult);
                }
            }else{
                DialogUtils.showAlertDialog(context, null, context.getString(R.string.alert_please_try_again));
            }
        }

        super.onPostExecute(isSuccess);
    }
}

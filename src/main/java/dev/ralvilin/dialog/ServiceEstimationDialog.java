/*
 * Builds a dialog where a user rates the service for one zone of a job. It offers a standard
 * checklist, only for shipping zones, and a satisfaction star rating, each shown only when the job
 * enables the matching option. The constructor inflates and wires the views once, and show()
 * refills them from the job data each time before displaying. Confirm collects the checklist
 * values from the adapter plus one value built from the rating, saves them on a background thread,
 * then dismisses the dialog and passes the saved list to the caller's listener.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import dev.ralvilin.R;
import dev.ralvilin.adapter.PacJobStandardCheckListAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOption;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.async.SavePacJobServiceEstimationAsyncTask;
import dev.ralvilin.common.listeners.OnOneClickListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceEstimationDialog {
    private Activity activity;
    private AlertDialog alertDialog;
    private PacJob pacjob;
    private PacJobZone pacJobZone;

    private LinearLayout standardCheckListContainer;
    private LinearLayout satisfactionContainer;

    private RecyclerView standardCheckListList;
    private RatingBar satisfactionRatingBar;
    private Button btnConfirm;

    private PacJobStandardCheckListAdapter pacJobStandardCheckListAdapter;

    /**
     * Both stay null until displayData finds the matching enabled option, and confirm uses null
     * here to leave that section out of the saved values.
     */
    private PacJobOption optionStandardShipping;
    private PacJobOption optionSatisfaction;

    /**
     * Supplied by the caller and may be null; it is called only after a successful save and after
     * the dialog has been dismissed.
     */
    private SavePacJobServiceEstimationAsyncTask.OnServiceEstimationSaved onServiceEstimatedSaved;

    public ServiceEstimationDialog(Activity activity, PacJob pacjob, PacJobZone pacJobZone, SavePacJobServiceEstimationAsyncTask.OnServiceEstimationSaved onServiceEstimatedSaved) {
        this.activity = activity;
        this.pacjob = pacjob;
        this.pacJobZone = pacJobZone;
        this.onServiceEstimatedSaved = onServiceEstimatedSaved;

        initialDialog();
    }

    /**
     * Because the dialog cannot be cancelled by back press or an outside touch, it closes only
     * through the save callback or the public dismiss and cancel methods.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // The parent is null because the AlertDialog provides the container once setView attaches
        // this view.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_service_estimation, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    private void initInstance(View dialogView) {
        standardCheckListContainer = (LinearLayout) dialogView.findViewById(R.id.standardCheckListContainer);
        satisfactionContainer = (LinearLayout) dialogView.findViewById(R.id.satisfactionContainer);

        standardCheckListList = (RecyclerView) dialogView.findViewById(R.id.standardCheckListList);
        satisfactionRatingBar = (RatingBar) dialogView.findViewById(R.id.satisfactionRatingBar);
        btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(onClickConfirm);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        standardCheckListList.setLayoutManager(llm);
    }

    /**
     * Values are gathered when the button is pressed, so they reflect whatever the user changed
     * after show() filled the views.
     */
    private OnOneClickListener onClickConfirm = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            List<PacJobOptionValue> pacJobOptionValueList = new ArrayList<>();

            // The adapter is only created when the job has a non-empty standard list, so the
            // option can be set while the adapter is still null.
            if (optionStandardShipping != null && pacJobStandardCheckListAdapter != null) {
                pacJobOptionValueList.addAll(pacJobStandardCheckListAdapter.getPacJobStandardValueList());
            }

            if (optionSatisfaction != null && satisfactionRatingBar != null) {
                PacJobOptionValue satisfactionValue = new PacJobOptionValue();
                // The cast drops any fraction, so a rating of 3.5 stars is saved as "3".
                int rating = (int) satisfactionRatingBar.getRating();
                satisfactionValue.setOptionId(optionSatisfaction.getId());
                satisfactionValue.setPacId(optionSatisfaction.getPacId());
                // The zone comes from this dialog, while the option and pac ids come from the
                // satisfaction option, matching the lookup keys displayData uses to read the
                // rating back.
                satisfactionValue.setZoneId(pacJobZone.getZoneId());
                satisfactionValue.setOptionValue(rating + "");

                pacJobOptionValueList.add(satisfactionValue);
            }

            // The task reports the saved list through this callback, which closes the dialog
            // before notifying the outer listener.
            SavePacJobServiceEstimationAsyncTask savePacJobServiceEstimationAsyncTask = new SavePacJobServiceEstimationAsyncTask(activity, pacJobOptionValueList, new SavePacJobServiceEstimationAsyncTask.OnServiceEstimationSaved() {
                @Override
                public void onSaved(List<PacJobOptionValue> pacJobOptionValueList) {
                    dismiss();
                    if (onServiceEstimatedSaved != null) {
                        onServiceEstimatedSaved.onSaved(pacJobOptionValueList);
                    }
                }
            });
            // The thread pool executor lets this save run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            savePacJobServiceEstimationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Runs on every show(), deciding each container's visibility and preloading earlier answers
     * from the job.
     */
    private void displayData() {
        if (pacjob != null && pacJobZone != null) {
            // Displays list of Standard Check list
            if (DataUtils.checkPacJobOptionEnabled(pacjob, "STANDARD_SHIPPING") && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                // The checklist is visible only if the option is enabled, the zone is a shipping
                // zone, the option is found and the job has at least one standard item. In every
                // other case the container is hidden.
                optionStandardShipping = DataUtils.getPacjobOptionByConfigKey(pacjob, "STANDARD_SHIPPING");
                if (optionStandardShipping != null) {
                    if (pacjob.getPacjobStandardList() != null && pacjob.getPacjobStandardList().size() > 0) {
                        standardCheckListContainer.setVisibility(View.VISIBLE);
                        // Only the values already stored for this pac, zone and option are passed
                        // to the adapter, so the checklist reopens with earlier answers.
                        List<PacJobOptionValue> pacJobStandardValueList = DataUtils.filterPacJobOptionValueList(pacjob.getPacId(), pacJobZone.getZoneId(), optionStandardShipping.getId(), pacjob.getPacjobOptionValueList());
                        pacJobStandardCheckListAdapter = new PacJobStandardCheckListAdapter(activity, pacJobZone, optionStandardShipping, pacjob.getPacjobStandardList(), pacJobStandardValueList);
                        standardCheckListList.setAdapter(pacJobStandardCheckListAdapter);
                    } else {
                        standardCheckListContainer.setVisibility(View.GONE);
                    }
                } else {
                    standardCheckListContainer.setVisibility(View.GONE);
                }
            } else {
                standardCheckListContainer.setVisibility(View.GONE);
            }

            // Displays service satisfaction rating
            if (DataUtils.checkPacJobOptionEnabled(pacjob, "SATISFACTION")) {
                optionSatisfaction = DataUtils.getPacjobOptionByConfigKey(pacjob, "SATISFACTION");
                if (optionSatisfaction != null) {
                    satisfactionContainer.setVisibility(View.VISIBLE);

                    // The rating bar keeps its current value when the job has no stored option
                    // values.
                    if (satisfactionRatingBar != null && pacjob.getPacjobOptionValueList() != null
                            && pacjob.getPacjobOptionValueList().size() > 0) {
                        // Stops at the first value whose pac, zone and option ids all match. If
                        // that value's text is empty, the bar is left unchanged. For example, a
                        // stored "4" shows four stars.
                        for (PacJobOptionValue val : pacjob.getPacjobOptionValueList()) {
                            if (val != null
                                    && val.getPacId() == optionSatisfaction.getPacId()
                                    && val.getZoneId() == pacJobZone.getZoneId()
                                    && val.getOptionId() == optionSatisfaction.getId()) {
                                if (!TextUtils.isEmpty(val.getOptionValue())) {
                                    satisfactionRatingBar.setRating(Float.parseFloat(val.getOptionValue()));
                                }
                                break;
                            }
                        }
                    }
                } else {
                    satisfactionContainer.setVisibility(View.GONE);
                }
            } else {
                satisfactionContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is shown without a job. Data is rebound before each display, so reopening reflects
     * the job's current values.
     */
    public void show() {
        if (pacjob != null && alertDialog != null) {
            displayData();
            alertDialog.show();
        }
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, this goes through the dialog's cancel path, which then dismisses it.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}

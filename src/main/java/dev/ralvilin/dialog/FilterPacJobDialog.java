/*
 * Lets the user edit the job filter (free text, a multi-select of job statuses and a receive-date
 * range) and keeps it in SharedPreferences under the FILTER_PACJOB keys. The constructor finds the
 * views and loads the status items once. Each show call first reloads the stored values into the
 * views and rebuilds both date pickers, so the pickers exist only after the first show. Picking a
 * date writes the formatted text into the matching field. Close saves every field and calls
 * onConfirm with no arguments. Clear removes the stored keys and reloads defaults without saving
 * or notifying.
 */
package dev.ralvilin.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;

import dev.ralvilin.R;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.view.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPacJobDialog implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener{

    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private FilterPacJobCallback filterPacJobCallback;
    private EditText filterText;
    private MultiSelectionSpinner statusListSpinner;
    private Button btnClose;
    private Button btnClear;
    private EditText receiveDateFrom;
    private DatePickerDialog receiveDateFromDialog;
    private EditText receiveDateTo;
    private DatePickerDialog receiveDateToDialog;

    /**
     * Maps status key to display text, as returned by DataUtils; preparePacJobStatusData fills it.
     */
    private Map<String,String> pacjobStatusList = new HashMap<>();
    /**
     * The reverse of pacjobStatusList, display text to key, so saveFilter stores keys rather than
     * the shown texts.
     */
    private Map<String,String> pacjobStatusMapping = new HashMap<>();
    /**
     * Display texts in spinner order; saveFilter compares its size with the selection to tell
     * whether every status is chosen.
     */
    private List<String> pacjobStatusTextListForShow = new ArrayList<>();


    public FilterPacJobDialog(AppCompatActivity activity, FilterPacJobCallback filterPacJobCallback) {
        this.activity = activity;
        this.filterPacJobCallback = filterPacJobCallback;

        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_filter_pacjob, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {

        filterText = (EditText) dialogView.findViewById(R.id.filterText);
        statusListSpinner = (MultiSelectionSpinner) dialogView.findViewById(R.id.statusListSpinner);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilter();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Removes the stored filter, including two shipping-date keys this class does not
                // otherwise read, then reloads the views. Nothing is saved and the callback is not
                // called, so the caller sees the cleared filter only after Close.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_STATUS");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_TO");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_SHIPPING_DATE_FROM");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_PACJOB_SHIPPING_DATE_TO");

                displayData();
            }
        });

        receiveDateFrom = (EditText) dialogView.findViewById(R.id.receiveDateFrom);
        receiveDateTo = (EditText) dialogView.findViewById(R.id.receiveDateTo);

        // With focus off, a tap does not start text editing; it reaches onClick, which opens the
        // matching date picker.
        receiveDateFrom.setFocusable(false);
        receiveDateTo.setFocusable(false);
        receiveDateFrom.setOnClickListener(this);
        receiveDateTo.setOnClickListener(this);

        // Must run after statusListSpinner is found, because it loads the spinner's items.
        preparePacJobStatusData();
    }

    private void preparePacJobStatusData() {
        // Replaces the field's initial empty map; if the result is null or empty, the spinner gets
        // no items and the mapping stays empty.
        pacjobStatusList = DataUtils.getPacJobStatusListForSpinner(activity);

        if (pacjobStatusList != null && pacjobStatusList.size() > 0) {

            // Support Multi Language
            for (Map.Entry<String, String> entry : pacjobStatusList.entrySet()) {
                // If two keys share one display text, the mapping keeps only the later key while
                // the shown list holds the text twice. The spinner order follows the returned
                // map's iteration order.
                pacjobStatusMapping.put(entry.getValue(), entry.getKey());
                pacjobStatusTextListForShow.add(entry.getValue());
            }

            if (statusListSpinner != null) {
                statusListSpinner.setItems(pacjobStatusTextListForShow);
            }
        }
    }

    /**
     * Handles taps on the two date fields. displayData creates the pickers, so before the first
     * show the null checks make a tap do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == receiveDateFrom) {
                if (receiveDateFromDialog != null) {
                    receiveDateFromDialog.show(activity.getFragmentManager(), "receiveDateFromDialog");
                }
            } else if (v == receiveDateTo) {
                if (receiveDateToDialog != null) {
                    receiveDateToDialog.show(activity.getFragmentManager(), "receiveDateToDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * The picker object tells which field to update. Only the field text changes here; saveFilter
     * reads each picker's selected day, not this text.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            if (view == receiveDateFromDialog) {
                if (receiveDateFrom != null) {
                    receiveDateFrom.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            } else if (view == receiveDateToDialog) {
                if (receiveDateTo != null) {
                    receiveDateTo.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Moves stored values into the views and creates fresh date pickers seeded from them. Any
     * exception shows its message as a toast and skips the fields after it.
     */
    private void displayData(){
        try{
            if(filterText!=null){
                String filterTextValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_TEXT");
                filterText.setText(filterTextValue);
            }

            if(statusListSpinner!=null){
                String filteredStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_STATUS");
                // An empty stored status means no status filter, shown as every status selected.
                // Otherwise the value is comma-joined keys such as "2,5", each turned back into
                // its display text through pacjobStatusList.
                if(!TextUtils.isEmpty(filteredStatus)){
                    String[] filteredStatusValue = filteredStatus.split(",");
                    if(filteredStatusValue.length>0){
                        List<String> filteredStatusTmp = new ArrayList<>();
                        for(String val : filteredStatusValue){
                            filteredStatusTmp.add(pacjobStatusList.get(val));
                        }

                        statusListSpinner.setSelection(filteredStatusTmp);
                    }
                }else{
                    statusListSpinner.setSelection(pacjobStatusTextListForShow);
                }
            }

            if(receiveDateFrom!=null){
                String filteredReceiveDateFrom = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_FROM");
                Calendar calendarReceiveDateFrom = Calendar.getInstance();

                if(!TextUtils.isEmpty(filteredReceiveDateFrom)){
                    calendarReceiveDateFrom.setTime(DateUtils.parseDate(filteredReceiveDateFrom, "dd/MM/yyyy"));
                }else{
                    // With no stored start date, the field defaults to the first day of the
                    // current month; any day in March gives 01/03 of that year.
                    calendarReceiveDateFrom.set(Calendar.DATE, calendarReceiveDateFrom.getActualMinimum(Calendar.DATE));
                }

                receiveDateFromDialog = DatePickerDialog.newInstance(
                        this,
                        calendarReceiveDateFrom.get(Calendar.YEAR),
                        calendarReceiveDateFrom.get(Calendar.MONTH),
                        calendarReceiveDateFrom.get(Calendar.DAY_OF_MONTH)
                );
                receiveDateFromDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
                // Setting the text here makes the field show a date before the user ever opens the
                // picker.
                receiveDateFrom.setText(DateUtils.formatDate(calendarReceiveDateFrom.getTime(), "dd/MM/yyyy"));
            }

            if(receiveDateTo!=null){
                String filteredReceiveDateTo = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_TO");
                Calendar calendarReceiveDateTo = Calendar.getInstance();

                if(!TextUtils.isEmpty(filteredReceiveDateTo)){
                    calendarReceiveDateTo.setTime(DateUtils.parseDate(filteredReceiveDateTo, "dd/MM/yyyy"));
                }else{
                    // With no stored end date, the field defaults to the last day of the current
                    // month, e.g. 30/04 in April or 29/02 in a leap-year February.
                    calendarReceiveDateTo.set(Calendar.DATE, calendarReceiveDateTo.getActualMaximum(Calendar.DATE));
                }

                receiveDateToDialog = DatePickerDialog.newInstance(
                        this,
                        calendarReceiveDateTo.get(Calendar.YEAR),
                        calendarReceiveDateTo.get(Calendar.MONTH),
                        calendarReceiveDateTo.get(Calendar.DAY_OF_MONTH)
                );
                receiveDateToDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
                receiveDateTo.setText(DateUtils.formatDate(calendarReceiveDateTo.getTime(), "dd/MM/yyyy"));
            }

        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /**
     * Writes the dialog's state to preferences, then calls onConfirm so the caller can reload with
     * the new filter.
     */
    private void saveFilter(){
        // get value form dialog for Save
        String filterTextValue = null;
        String filterStatusValue = null;

        if(filterText!=null){
            // An empty field is stored as an empty string, not null.
            filterTextValue = filterText.getText().toString();
        }

        List<String> filterStatus;
        if(statusListSpinner != null){
            filterStatus = statusListSpinner.getSelectedStrings();
        }else{
            filterStatus = Collections.emptyList();
        }

        // Storing null when no status or every status is selected means no filter. For example,
        // with statuses A, B and C keyed 1, 2 and 3, choosing A and C stores "1,3", while choosing
        // all three stores null. The test compares counts only.
        if(filterStatus.size()>0 && filterStatus.size() != pacjobStatusTextListForShow.size()){
            List<String>  filterStatusTmp = new ArrayList<>();
            for(String str : filterStatus){
                filterStatusTmp.add(pacjobStatusMapping.get(str));
            }

            filterStatusValue = TextUtils.join(",", filterStatusTmp);
        }

        // set value to SharedPreferences
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_PACJOB_TEXT", filterTextValue);
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_PACJOB_STATUS", filterStatusValue);

        // Each date comes from the picker's selected day. The picker is null until displayData has
        // run, and then nothing is written for that date.
        if(receiveDateFromDialog!=null){
            MonthAdapter.CalendarDay calendarDay = receiveDateFromDialog.getSelectedDay();

            Calendar calTemp = Calendar.getInstance();
            // calTemp keeps the current time of day, which has no effect because only dd/MM/yyyy
            // is stored.
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());

            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_FROM", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }
        if(receiveDateToDialog!=null){
            MonthAdapter.CalendarDay calendarDay = receiveDateToDialog.getSelectedDay();

            Calendar calTemp = Calendar.getInstance();
            calTemp.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());

            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_TO", DateUtils.formatDate(calTemp.getTime(), "dd/MM/yyyy"));
        }

        if (filterPacJobCallback != null) {
            filterPacJobCallback.onConfirm();
        }
    }

    public void show(){
        // load filter value and display
        displayData();

        // displayData must run first because it creates the date pickers that onClick and
        // saveFilter use.
        alertDialog.show();
    }

    public void dismiss(){
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public void cancel(){
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }

    public interface FilterPacJobCallback {
        /**
         * Carries no values; the receiver reads the saved FILTER_PACJOB keys itself.
         */
        void onConfirm();
    }
}

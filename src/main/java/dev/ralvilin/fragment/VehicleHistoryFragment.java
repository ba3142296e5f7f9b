/*
 * Lets the user pick a vehicle, a day and a start and end time, then fetches that vehicle's
 * history and shows it on two pager pages: a map page first, then a detail list page.
 * onActivityCreated builds the criteria widgets, then the pager, then starts loading the vehicle
 * list, whose response fills a shared id-to-vehicle map and the spinner adapter. The date and time
 * fields open picker dialogs, and the pickers' listeners write formatted text back into the
 * fields. Search reads those texts back as request parameters, and the history response is handed
 * to both sub-fragments.
 */
package dev.ralvilin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dev.ralvilin.R;
import dev.ralvilin.adapter.VehicleSpinnerAdapter;
import dev.ralvilin.adapter.ViewPagerFragmentAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.customresponse.VehicleHistory;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class VehicleHistoryFragment extends Fragment {

    private RequestOptions glideRequestOptions;
    String imageSrcPath;
    /**
     * Vehicles keyed by object id, shared with the spinner adapter, which gets this same map in
     * setupCriteria; when a response holds two vehicles with the same id, the later one overwrites
     * the earlier.
     */
    private Map<Integer, Vehicle> vehicleList = new HashMap<>();
    private int endHistoryId = 0;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialogStart;
    private TimePickerDialog timePickerDialogEnd;

    private AppCompatSpinner fieldVehicle;
    private EditText fieldDate;
    private EditText fieldTimeStart;
    private EditText fieldTimeEnd;
    private ImageButton btnSearch;

    /**
     * Holds the last non-null history result; a null or failed response leaves the previous value
     * in place.
     */
    private VehicleHistory vehicleHistory;

    private ViewPager viewpagerSubVehicleHistory;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Page order follows insertion in setupPager, so the map page is index 0 and the detail page
     * is index 1.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    private VehicleSpinnerAdapter vehicleSpinnerAdapter;
    /**
     * Both sub-fragments are created with the fragment itself, so the response listener and the
     * public getters always refer to the same instances that setupPager puts into the pager.
     */
    private VehicleHistoryMapSubFragment vehicleHistoryMapSubFragment = new VehicleHistoryMapSubFragment();
    private VehicleHistoryDetailSubFragment vehicleHistoryDetailSubFragment = new VehicleHistoryDetailSubFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_history, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setupCriteria creates the spinner adapter that the vehicle list response
        // writes into, so loadVehicleList must run after it; any exception from the three steps
        // shows its message in an error alert.
        try {
            setupCriteria();
            setupPager();
            loadVehicleList();
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), e.getMessage());
        }
    }

    /**
     * Looks each widget up through the activity's view tree rather than the fragment's own view,
     * so these ids must already be attached when onActivityCreated runs.
     */
    private void setupCriteria() {
        fieldVehicle = (AppCompatSpinner) getActivity().findViewById(R.id.fieldVehicle);
        vehicleSpinnerAdapter = new VehicleSpinnerAdapter(getActivity(), vehicleList, false);
        fieldVehicle.setAdapter(vehicleSpinnerAdapter);

        fieldDate = (EditText) getActivity().findViewById(R.id.fieldDate);
        // A non-focusable EditText does not bring up the keyboard, so a tap only fires the click
        // listener, which opens the matching picker.
        fieldDate.setFocusable(false);
        fieldDate.setOnClickListener(onClickField);
        Calendar calendar = Calendar.getInstance();
        // The date picker starts on today, and the field shows today as a dd/MM/yyyy string, so a
        // search works without the user touching the date.
        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        fieldDate.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));

        fieldTimeStart = (EditText) getActivity().findViewById(R.id.fieldTimeStart);
        fieldTimeEnd = (EditText) getActivity().findViewById(R.id.fieldTimeEnd);

        fieldTimeStart.setFocusable(false);
        fieldTimeEnd.setFocusable(false);
        fieldTimeStart.setOnClickListener(onClickField);
        fieldTimeEnd.setOnClickListener(onClickField);
        // The start field defaults to 00:00 and the end field to 23:59, so an untouched search
        // covers the whole chosen day; the final true puts both pickers in 24-hour mode.
        Calendar timeC = Calendar.getInstance();
        timeC.set(Calendar.HOUR_OF_DAY, 0);
        timeC.set(Calendar.MINUTE, 0);

        timePickerDialogStart = TimePickerDialog.newInstance(new OnTimeSetListener(TimePickerTag.TIME_START), timeC.get(Calendar.HOUR_OF_DAY), timeC.get(Calendar.MINUTE), true);
        timePickerDialogStart.setAccentColor(getResources().getColor(R.color.green_dark));

        fieldTimeStart.setText(DateUtils.formatDate(timeC.getTime(), "HH:mm"));

        timeC.set(Calendar.HOUR_OF_DAY, 23);
        timeC.set(Calendar.MINUTE, 59);
        timePickerDialogEnd = TimePickerDialog.newInstance(new OnTimeSetListener(TimePickerTag.TIME_END), timeC.get(Calendar.HOUR_OF_DAY), timeC.get(Calendar.MINUTE), true);
        timePickerDialogEnd.setAccentColor(getResources().getColor(R.color.red_dark));

        fieldTimeEnd.setText(DateUtils.formatDate(timeC.getTime(), "HH:mm"));

        btnSearch = (ImageButton) getActivity().findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(onClickSearch);
    }

    private void setupPager() {
        try {

            vehicleHistoryMapSubFragment.setMainFragment(this);
            vehicleHistoryDetailSubFragment.setMainFragment(this);

            mFragmentList.add(vehicleHistoryMapSubFragment);
            mFragmentList.add(vehicleHistoryDetailSubFragment);

            viewpagerSubVehicleHistory = (ViewPager) getActivity().findViewById(R.id.viewpagerSubVehicleHistory);
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter((AppCompatActivity) getActivity(), mFragmentList);
            viewpagerSubVehicleHistory.setAdapter(viewPagerFragmentAdapter);
            // With two pages the limit is 1, which keeps both the map page and the detail page
            // alive while the user swipes between them.
            viewpagerSubVehicleHistory.setOffscreenPageLimit(mFragmentList.size() - 1);
        } catch (Exception e) {
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), e.getMessage());
        }
    }

    /**
     * A null or empty response leaves the previous map and spinner contents untouched; otherwise
     * both are cleared before refilling, so no stale vehicle remains; the progress dialog is
     * dismissed in every case.
     */
    ResponseAsyncListener<List<Vehicle>> vehicleListResponseAsyncListener = new ResponseAsyncListener<List<Vehicle>>() {
        @Override
        public void OnSuccess(List<Vehicle> respVehicleList) {
            if (respVehicleList != null && respVehicleList.size() > 0) {
                vehicleList.clear();
                vehicleSpinnerAdapter.clearList();
                for (Vehicle vehicle : respVehicleList) {
                    vehicleList.put(vehicle.getObjectId(), vehicle);
                }
                vehicleSpinnerAdapter.addItemList(vehicleList);
            }
            DialogUtils.dismissProgressDialog();
        }

        @Override
        public void OnError(String message) {
            try {
                DialogUtils.dismissProgressDialog();
                // The reply can arrive after the fragment has been detached, and getString and
                // getActivity need an attached fragment, so the dialog is skipped then.
                if (isAdded()) {
                    // Try again calls loadVehicleList, which opens a new progress dialog and sends
                    // the request again; cancel only closes the dialog.
                    DialogUtils.showConfirmDialog(getActivity(), getString(R.string.title_error) + " \r\n \r\n" + message, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            loadVehicleList();
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.title_try_again), getString(R.string.cancel));
                }
            } catch (Exception e) {
                // A failure while building the error dialog is logged and reported but not
                // rethrown, so the callback never throws back into the request code.
                AppUtils.logE(e.getMessage());
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            DialogUtils.dismissProgressDialog();
            if (isAdded())
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
        }
    };

    private void loadVehicleList() {
        // Shows the loading dialog first; each of the three outcomes of
        // vehicleListResponseAsyncListener dismisses it.
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), true);

        Call<ListResponse> call = ApiRequester.getService().getObjectList(0, null, null);
        ApiRequester.RequestList(call, Vehicle.class, vehicleListResponseAsyncListener);
    }

    ResponseAsyncListener<VehicleHistory> vehicleHistoryResponseAsyncListener = new ResponseAsyncListener<VehicleHistory>() {
        @Override
        public void OnSuccess(VehicleHistory newVehicleHistory) {
            // A non-null result is stored and then passed first to the map page and then to the
            // detail list.
            if (newVehicleHistory != null) {
                vehicleHistory = newVehicleHistory;
                vehicleHistoryMapSubFragment.displayRoute(vehicleHistory);
                vehicleHistoryDetailSubFragment.displayDetailList(vehicleHistory);
            }
            DialogUtils.dismissProgressDialog();
        }

        @Override
        public void OnError(String message) {
            try {
                DialogUtils.dismissProgressDialog();
                if (isAdded())
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
            } catch (Exception e) {
                AppUtils.logE(e.getMessage());
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void OnFailure(String message, Throwable t) {
            DialogUtils.dismissProgressDialog();
            if (isAdded())
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
        }
    };

    /**
     * One listener serves all three fields and picks the dialog by comparing the clicked view by
     * identity; it does nothing when the fragment is not attached.
     */
    OnOneClickListener onClickField = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            boolean added = VehicleHistoryFragment.this.isAdded();
            try {
                if (added) {
                    if (v == fieldDate) {
                        if (datePickerDialog != null) {
                            datePickerDialog.show(getActivity().getFragmentManager(), getClass().getSimpleName());
                        }
                    } else if (v == fieldTimeStart) {
                        if (timePickerDialogStart != null) {
                            // Preselect the time currently shown in the field
                            try {
                                // Parses the HH:mm text back into numbers, e.g. "07:30" gives 7
                                // and 30 as the preselected time; malformed text is only printed,
                                // and the dialog then opens with its previous time.
                                String[] t = fieldTimeStart.getText().toString().split(":");
                                timePickerDialogStart.setStartTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            timePickerDialogStart.show(getActivity().getFragmentManager(), getClass().getSimpleName());
                        }
                    } else if (v == fieldTimeEnd) {
                        if (timePickerDialogEnd != null) {
                            try {
                                // Same preselection as the start field, here for the end time.
                                String[] t = fieldTimeEnd.getText().toString().split(":");
                                timePickerDialogEnd.setStartTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            timePickerDialogEnd.show(getActivity().getFragmentManager(), getClass().getSimpleName());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                AppUtils.showToast(getActivity(), e.getMessage());
            }
        }
    };

    private OnOneClickListener onClickSearch = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The field texts are read as shown, so the date goes out in dd/MM/yyyy form and the
            // times in HH:mm form.
            String date = fieldDate.getText().toString();
            String startTime = fieldTimeStart.getText().toString();
            String endTime = fieldTimeEnd.getText().toString();
            String imei = null;
            Vehicle selectedVehicle = vehicleSpinnerAdapter.getItem(fieldVehicle.getSelectedItemPosition());
            // imei stays null when no vehicle is selected, and the empty check below then stops
            // the search.
            if (BeanUtils.isNotEmpty(selectedVehicle)) {
                imei = selectedVehicle.getObjectIMEI();
            }
            // The search is silently skipped unless all four values are non-empty; the same date
            // is sent as both start and end date, so the window always falls within one day, e.g.
            // 00:00 to 23:59.
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(imei)) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);

                // The old route is cleared before the request, so it is gone even if the new
                // request fails.
                vehicleHistoryMapSubFragment.clearMap();
                Call<ObjectResponse> call = ApiRequester.getService().getObjectHistory(imei, date, startTime, date, endTime);
                ApiRequester.Request(call, VehicleHistory.class, vehicleHistoryResponseAsyncListener);
            }
        }
    };

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            if (isAdded()) {
                try {
                    if (fieldDate != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        fieldDate.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), e.getMessage());
                }
            }
        }
    };

    /**
     * One class serves both time pickers; the tag given at construction decides which field
     * receives the text.
     */
    private class OnTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        TimePickerTag timePickerTag;

        public OnTimeSetListener(TimePickerTag timePickerTag) {
            this.timePickerTag = timePickerTag;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // Zero padding keeps the HH:mm shape the click handler splits on, e.g. hour 7 and
                // minute 5 become "07:05"; seconds are ignored.
                stringBuilder.append(String.format("%02d", hourOfDay));
                stringBuilder.append(":");
                stringBuilder.append(String.format("%02d", minute));

                switch (timePickerTag) {
                    case TIME_START:
                        if (fieldTimeStart != null)
                            fieldTimeStart.setText(stringBuilder.toString());
                        break;
                    case TIME_END:
                        if (fieldTimeEnd != null)
                            fieldTimeEnd.setText(stringBuilder.toString());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

                AppUtils.showToast(getContext(), e.getMessage());
            }
        }
    }

    /**
     * Tells the shared time listener whether it is writing the start field or the end field.
     */
    private enum TimePickerTag {
        TIME_START,
        TIME_END;
    }

    /**
     * Enables or disables the whole criteria bar together; calls made while the fragment is not
     * attached are ignored.
     */
    public void setFieldEnabled(boolean isEnabled) {
        if (isAdded()) {
            fieldVehicle.setEnabled(isEnabled);
            fieldDate.setEnabled(isEnabled);
            fieldTimeStart.setEnabled(isEnabled);
            fieldTimeEnd.setEnabled(isEnabled);
            btnSearch.setEnabled(isEnabled);
        }
    }

    /**
     * Scrolls the pager with animation to page pos, 0 for the map and 1 for the details by
     * insertion order, only while the fragment is attached.
     */
    public void setActivePage(int pos) {
        if (isAdded() && pos <= viewPagerFragmentAdapter.getCount()) {
            viewpagerSubVehicleHistory.setCurrentItem(pos, true);
        }
    }

    /**
     * Returns the map page instance that setupPager placed at index 0.
     */
    public VehicleHistoryMapSubFragment getVehicleHistoryMapSubFragment() {
        return vehicleHistoryMapSubFragment;
    }

    /**
     * Returns the detail page instance that setupPager placed at index 1.
     */
    public VehicleHistoryDetailSubFragment getVehicleHistoryDetailSubFragment() {
        return vehicleHistoryDetailSubFragment;
    }
}

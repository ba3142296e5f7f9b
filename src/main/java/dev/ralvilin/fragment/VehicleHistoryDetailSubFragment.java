/*
 * Shows a vehicle's history as a six-column table with total duration and distance, and links
 * table rows to a map page run by a parent VehicleHistoryFragment. The parent has to call
 * setMainFragment so that the map button and row clicks can switch pages. displayDetailList then
 * copies the given history into the table in reverse order and fills the totals. Views are looked
 * up once the activity exists, so displayDetailList depends on that step having run.
 */
package dev.ralvilin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import dev.ralvilin.R;
import dev.ralvilin.adapter.table.VehicleHistoryDetailBodyTableAdapter;
import dev.ralvilin.adapter.table.header.VehicleHistoryDetailHeaderTableAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.customresponse.VehicleHistory;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleHistoryDetailSubFragment extends Fragment {
    /**
     * Set from outside. Both click handlers do nothing while it is null.
     */
    private VehicleHistoryFragment mainFragment;
    private VehicleHistoryMapSubFragment vehicleHistoryMapSubFragment;

    private VehicleHistory vehicleHistory;

    private Button btnHistoryMap;
    private TableView historyDetailTable;
    private TextView txtTotalTimeDuration;
    private TextView txtTotalDistance;

    private VehicleHistoryDetailHeaderTableAdapter headerTableAdapter;
    private VehicleHistoryDetailBodyTableAdapter bodyTableAdapter;

    public VehicleHistoryDetailSubFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_history_detail_sub, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initInstance();
    }

    public VehicleHistoryFragment getMainFragment() {
        return mainFragment;
    }

    /**
     * The map sub-fragment is read from the parent once, here. If the parent has none yet, row
     * clicks do nothing until this method is called again.
     */
    public void setMainFragment(VehicleHistoryFragment mainFragment) {
        this.mainFragment = mainFragment;
        if (this.mainFragment != null){
            vehicleHistoryMapSubFragment = mainFragment.getVehicleHistoryMapSubFragment();
        }
    }

    public VehicleHistory getVehicleHistory() {
        return vehicleHistory;
    }

    public void setVehicleHistory(VehicleHistory vehicleHistory) {
        this.vehicleHistory = vehicleHistory;
    }

    private void initInstance(){
        // Views are found through the activity instead of this fragment's own view. This is why
        // the lookup waits for onActivityCreated.
        btnHistoryMap = (Button) getActivity().findViewById(R.id.btnHistoryMap);
        historyDetailTable = (TableView) getActivity().findViewById(R.id.historyDetailTable);
        txtTotalTimeDuration = (TextView) getActivity().findViewById(R.id.txtTotalTimeDuration);
        txtTotalDistance = (TextView) getActivity().findViewById(R.id.txtTotalDistance);

        btnHistoryMap.setOnClickListener(onClickBtnMap);


        setupTable();
    }
    private OnOneClickListener onClickBtnMap = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (mainFragment != null){
                mainFragment.setActivePage(0);
            }

        }
    };
    /**
     * clickedData is expected to be a VehicleHistory.History from the body adapter. A click moves
     * to page 0 and focuses the map marker with that entry's id. A failed cast is caught and shown
     * in a toast.
     */
    private TableDataClickListener rowClickListener = new TableDataClickListener() {
        @Override
        public void onDataClicked(int rowIndex, Object clickedData) {
            if (mainFragment != null && vehicleHistoryMapSubFragment != null && clickedData != null){
                try {
                    VehicleHistory.History h = (VehicleHistory.History) clickedData;
                    mainFragment.setActivePage(0);
                    vehicleHistoryMapSubFragment.focusMarker(h.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    AppUtils.showToast(getContext(), e.getMessage());
                }
            }
        }
    };

    private void setupTable() {
        AppUtils.getScreenWidth();

        List<String> headerList = new ArrayList<String>();
        headerList.add(getString(R.string.time));
        headerList.add(getString(R.string.status));
        headerList.add(getString(R.string.address));
        headerList.add("Spd.");
        headerList.add("Oil.");
        headerList.add("Tmp.");

        // Column widths come from weights over a total of 12. For example, the address column gets
        // 4/12, a third of the table, and each of the last three gets 1/12. A change to a weight
        // needs the same change in setWeightSum below.
        TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(headerList.size());
        columnWeightModel.setColumnWeight(0, 2);
        columnWeightModel.setColumnWeight(1, 3);
        columnWeightModel.setColumnWeight(2, 4);
        columnWeightModel.setColumnWeight(3, 1);
        columnWeightModel.setColumnWeight(4, 1);
        columnWeightModel.setColumnWeight(5, 1);


        historyDetailTable.setWeightSum(2 + 3 + 4 + 1 + 1 + 1);
        historyDetailTable.setColumnCount(headerList.size());
        historyDetailTable.setDividerPadding(0);


        historyDetailTable.setColumnModel(columnWeightModel);

        headerTableAdapter = new VehicleHistoryDetailHeaderTableAdapter(getActivity(), headerList);
        historyDetailTable.setHeaderAdapter(headerTableAdapter);

        historyDetailTable.addDataClickListener(rowClickListener);

    }

    /**
     * Builds a new VehicleHistory holding its own copy of the entry list, so reversing it for the
     * table leaves the caller's list in its first order. A null argument leaves the table and
     * totals as they were.
     */
    public void displayDetailList(VehicleHistory vehicleHistory) {
        if (vehicleHistory != null){
            this.vehicleHistory = new VehicleHistory();
            this.vehicleHistory.setHistoryData(new ArrayList<>());
            this.vehicleHistory.setObject(vehicleHistory.getObject());
            this.vehicleHistory.setSummary(vehicleHistory.getSummary());
            this.vehicleHistory.getHistoryData().clear();
            this.vehicleHistory.getHistoryData().addAll(vehicleHistory.getHistoryData());
            Collections.reverse(this.vehicleHistory.getHistoryData());
            bodyTableAdapter = new VehicleHistoryDetailBodyTableAdapter(getActivity(), this.vehicleHistory.getHistoryData());
            historyDetailTable.setDataAdapter(bodyTableAdapter);

            // The duration label changes only when there is summary text, so an earlier value
            // stays otherwise.
            if (this.vehicleHistory.getSummary() != null && !TextUtils.isEmpty(this.vehicleHistory.getSummary().getTimeDurationText())){
                txtTotalTimeDuration.setText(this.vehicleHistory.getSummary().getTimeDurationText());
            }

            // The distance uses the caller's list in its first order. A reversed list gives the
            // same total, because each leg is counted once in either direction.
            calculateDistance(vehicleHistory.getHistoryData());
        }
    }

    /**
     * Adds up the distances between each pair of neighbouring points and divides by 1000 to match
     * the km label. For example, legs of 1200 and 800 give 2000, shown as 2 km. With no points or
     * one point the total is 0. A pair with a null entry is skipped. An exception stops the loop,
     * keeps the partial sum and still shows it.
     */
    private void calculateDistance(List<VehicleHistory.History> historyList) {
        double distance = 0.0;
        if (historyList != null && historyList.size() > 0){
            try {
                VehicleHistory.History prevHistory, currentHistory;
                for (int i = 1; i < historyList.size(); i++) {
                    prevHistory = historyList.get(i - 1);
                    currentHistory = historyList.get(i);
                    if (prevHistory != null && currentHistory != null){
                        distance += GoogleMapManager.calculateDistanceBetween(prevHistory.getLatlng(), currentHistory.getLatlng());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            distance = distance / 1000.0;
        }
        StringBuilder b = new StringBuilder();
        b.append(getString(R.string.title_about)).append(" ")
                .append(DataUtils.parseNumberTo2DecimalFormat(distance)).append(" ")
                .append(getString(R.string.km));
        txtTotalDistance.setText(b.toString());
    }
}

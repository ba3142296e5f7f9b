/*
 * Lets the user edit the vehicle filter (free text, one asset from a spinner and a multi-select of
 * vehicle statuses) and keeps it in SharedPreferences under the FILTER_VEHICLE keys. The
 * constructor builds the views and maps the given statuses to display texts, converting them to
 * English when the app locale code is "en". Each show reloads the stored values and rebuilds the
 * asset adapter, with an "All" entry when enabled or when there are no assets. Close saves and
 * passes the text, asset id and joined statuses to the callback. Clear removes the keys and
 * reloads without saving.
 */
package dev.ralvilin.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dev.ralvilin.R;
import dev.ralvilin.adapter.AssetSpinnerAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.Asset;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.view.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterVehicleDialog {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private FilterVehicleCallback filterVehicleCallback;
    private EditText filterText;
    private AppCompatSpinner assetListSpinner;
    private MultiSelectionSpinner statusListSpinner;
    private Button btnClose;
    private Button btnClear;

    /**
     * Statuses as the caller gave them, which are what gets saved; statusListForShow holds the
     * spinner texts, index-aligned with them.
     */
    private List<String> statusList = new ArrayList<>();
    private List<String> statusListForShow = new ArrayList<>();

    private List<Asset> assetList = new ArrayList<>();

    private Map<Integer, String> assetMapper = new HashMap<>();

    private AssetSpinnerAdapter assetSpinnerAdapter;
    /**
     * Read by displayData on each show, so a change takes effect at the next show.
     */
    private boolean assetCanShowAll = false;

    /**
     * Maps shown text to the status as given, so the stored value is the same whatever the locale.
     */
    private Map<String, String> statusTextMapping = new HashMap<>();

    public FilterVehicleDialog(AppCompatActivity activity, FilterVehicleCallback filterVehicleCallback) {
        // mappingStatus skips an empty list, so the status spinner gets no items. The asset list
        // is a new ArrayList because displayData adds to it.
        this(activity, Collections.<String>emptyList(), new ArrayList<Asset>(), filterVehicleCallback);
    }

    public FilterVehicleDialog(AppCompatActivity activity, List<String> statusList, List<Asset> assetList, FilterVehicleCallback filterVehicleCallback) {
        this.activity = activity;
        this.statusList = statusList;
        this.assetList = assetList;
        this.filterVehicleCallback = filterVehicleCallback;

        // the status spinner must exist before the status items are mapped into it
        initialDialog();

        mappingStatus();
    }

    private void initialDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_filter_vehicle, null);

        initInstance(dialogView);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {

        filterText = (EditText) dialogView.findViewById(R.id.filterText);
        assetListSpinner = (AppCompatSpinner) dialogView.findViewById(R.id.assetListSpinner);
        statusListSpinner = (MultiSelectionSpinner) dialogView.findViewById(R.id.statusListSpinner);
        btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClear = (Button) dialogView.findViewById(R.id.btnClear);

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                saveFilterVehicle();
                dismiss();
            }
        });

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Clears the three keys and reloads defaults; nothing is saved and the callback
                // waits for Close.
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_VEHICLE_TEXT");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_VEHICLE_ASSET");
                SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.FILTER_VEHICLE_STATUS");

                displayData();
            }
        });
    }

    private void displayData(){
        if(filterText!=null){
            String filterTextValue = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_TEXT");
            filterText.setText(filterTextValue);
        }

        // The "All" entry has id -1, the same value that means no asset filter when saved. It is
        // also added when there are no assets, so the spinner is never empty. An earlier show's
        // "All" is taken out first, so there is only one.
        if (assetList.size() > 0 && assetList.get(0).getAssetId() == AppConstant.ADAPTER_SELECT_ALL_INT) {
            assetList.remove(0);
        }
        // These edits change assetList in place, so a list passed to the constructor or
        // setAssetList must allow add and remove, and its owner sees the extra entry.
        if (isAssetCanShowAll() || assetList.size() == 0) {
            // if Asset can show all
            Asset asset = new Asset();
            asset.setAssetId(AppConstant.ADAPTER_SELECT_ALL_INT);
            asset.setAssetName(activity.getString(R.string.title_all));

            if (assetList.size() > 0) {
                assetList.add(0, asset);
            } else {
                assetList.add(asset);
            }
        }

        // A new adapter is built on each show, so saveFilterVehicle maps positions against the
        // list as it stands now.
        assetSpinnerAdapter = new AssetSpinnerAdapter(activity, assetList);
        if (assetListSpinner != null) {
            assetListSpinner.setAdapter(assetSpinnerAdapter);
        }

        int filteredAsset = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ralvilin.FILTER_VEHICLE_ASSET");
        // -1 means no asset filter. Position 0 is then chosen, which is "All" when that entry is
        // present and otherwise the first asset.
        if (filteredAsset != -1) {
            int filteredAssetIdx = assetSpinnerAdapter.getPositionById(filteredAsset);
            assetListSpinner.setSelection(filteredAssetIdx);
        } else {
            assetListSpinner.setSelection(0);
        }

        String filteredStatus = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_STATUS");
        if(!TextUtils.isEmpty(filteredStatus)){
            String[] filteredStatusValue = filteredStatus.split(",");

            // Stored statuses are the given values. In the "en" locale the joined string is
            // converted to English and split, so it matches the shown texts.
            if(AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")){
                String[] statusArrayEng = DataUtils.convertVehicleStatusThaiToEnglish(filteredStatus).split(",");
                statusListSpinner.setSelection(statusArrayEng);
            }else{
                statusListSpinner.setSelection(filteredStatusValue);
            }
        }else{
            // No stored status means no filter, shown as every status selected.
            statusListSpinner.setSelection(statusListForShow);
        }
    }

    private void saveFilterVehicle(){
        // get value form dialog for Save
        String filterTextValue = null;
        int filterAsset = -1;
        String filterStatusValue = null;

        if(filterText!=null){
            filterTextValue = filterText.getText().toString();
        }
        if (assetListSpinner != null && assetSpinnerAdapter != null) {
            // Maps the selected position back to an asset id; choosing "All" yields -1, the
            // no-filter value.
            filterAsset = assetSpinnerAdapter.getAssetIdByPosition(assetListSpinner.getSelectedItemPosition());
        }

        List<String> filterStatus;
        if(statusListSpinner != null){
            filterStatus = statusListSpinner.getSelectedStrings();
        }else{
            filterStatus = Collections.emptyList();
        }

        // When no status or every status is selected, null is stored, meaning no filter. Otherwise
        // each shown text maps back to its given status; with statuses A, B and C in a non-English
        // locale, choosing A and C stores "A,C".
        if(filterStatus.size()>0 && filterStatus.size() != statusListForShow.size()){
            List<String>  filterStatusTmp = new ArrayList<>();
            for(String str : filterStatus){
                filterStatusTmp.add(statusTextMapping.get(str));
            }

            filterStatusValue = TextUtils.join(",", filterStatusTmp);
        }

        // set value to SharedPreferences
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_VEHICLE_TEXT", filterTextValue);
        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.FILTER_VEHICLE_ASSET", filterAsset);
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_VEHICLE_STATUS", filterStatusValue);

        if (filterVehicleCallback != null) {
            filterVehicleCallback.onConfirm(filterTextValue, filterAsset, filterStatusValue);
        }
    }

    /**
     * Rebuilds statusListForShow and statusTextMapping from statusList and loads the spinner. A
     * null or empty list leaves the earlier mapping and spinner items in place.
     */
    private void mappingStatus(){
        if (statusList != null && statusList.size() > 0) {
            // A new list replaces the statuses mapped before.
            statusListForShow.clear();
            statusTextMapping.clear();
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext())
                    .equals("en")) {
                String[] statusArray = statusList.toArray(new String[statusList.size()]);

                // Support Multi Language
                String[] statusArrayEng =
                        DataUtils.convertVehicleStatusThaiToEnglish(TextUtils.join(",", statusArray)).split(",");
                for (int x = 0; x < statusArray.length; x++) {
                    statusListForShow.add(statusArrayEng[x]);
                    statusTextMapping.put(statusArrayEng[x], statusArray[x]);
                }
            } else { // default thai
                statusListForShow.addAll(statusList);
                for (String status : statusList) {
                    statusTextMapping.put(status, status);
                }
            }

            statusListSpinner.setItems(statusListForShow);
        }
    }

    public void show(){
        // load filter value and display
        displayData();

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

    public List<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
        // Re-maps at once; statusListSpinner already exists because the constructor built the
        // views.
        mappingStatus();
    }

    public List<Asset> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<Asset> assetList) {
        // A list that BeanUtils.isEmpty reports empty becomes a fresh ArrayList, so displayData
        // can still add the "All" entry.
        this.assetList = BeanUtils.isEmpty(assetList) ? new ArrayList<Asset>() : assetList;
    }

    public boolean isAssetCanShowAll() {
        return assetCanShowAll;
    }

    public void setAssetCanShowAll(boolean assetCanShowAll) {
        this.assetCanShowAll = assetCanShowAll;
    }

    public interface FilterVehicleCallback {
        /**
         * filterAsset is -1 and filterStatus is null when that part is not filtered; filterText
         * may be an empty string.
         */
        void onConfirm(String filterText, int filterAsset, String filterStatus);
    }
}

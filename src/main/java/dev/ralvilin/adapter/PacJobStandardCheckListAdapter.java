/*
 * Shows a list of standards as checkboxes in a RecyclerView and records each tick as an option
 * value row matched on standard id, option id, pac id and zone id. Binding looks up the matching
 * row and checks the box only when its value is "1"; toggling a box updates the matching row in
 * place or appends a new one. The constructor keeps the caller's value list itself rather than a
 * copy, and getPacJobStandardValueList returns that same list, so the caller reads the edits from
 * it.
 */
package dev.ralvilin.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.api.model.PacJobOption;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobStandard;
import dev.ralvilin.api.model.PacJobZone;

import java.util.ArrayList;
import java.util.List;

public class PacJobStandardCheckListAdapter extends RecyclerView.Adapter<PacJobStandardCheckListAdapter.StandardCheckListViewHolder> {
    private List<PacJobStandard> pacJobStandardList = new ArrayList<>();
    /**
     * Rows here may belong to other options or zones; the four-key match used by both lookup and
     * listener skips them, so they are never read or changed by this adapter.
     */
    private List<PacJobOptionValue> pacJobStandardValueList = new ArrayList<>();
    private PacJobZone pacJobZone;
    private PacJobOption pacJobOption;
    private Activity activity;

    public PacJobStandardCheckListAdapter(Activity activity, @NonNull PacJobZone pacJobZone, @NonNull PacJobOption pacJobOption, @NonNull List<PacJobStandard> pacJobStandardList, @NonNull List<PacJobOptionValue> pacJobStandardValueList) {
        this.activity = activity;
        this.pacJobZone = pacJobZone;
        this.pacJobOption = pacJobOption;
        this.pacJobStandardValueList = pacJobStandardValueList;
        this.pacJobStandardList = pacJobStandardList;
    }

    @Override
    public StandardCheckListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_standard_checkbox_list, parent, false);
        return new StandardCheckListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StandardCheckListViewHolder holder, int position) {
        PacJobStandard pacJobStandard = getItem(position);
        if (pacJobStandard != null) {
            holder.parentView.setVisibility(View.VISIBLE);

            holder.chkBoxStandard.setTag(pacJobStandard);
            holder.chkBoxStandard.setText(pacJobStandard.getStandardName());
            // The old listener must be removed before setChecked, otherwise restoring the state of
            // a recycled holder would fire the previous item's listener and write a value for the
            // wrong standard.
            holder.chkBoxStandard.setOnCheckedChangeListener(null);

            PacJobOptionValue standardValue = getStandardValueFromStandardId(pacJobStandard.getStandardId());
            // A missing row counts as unchecked, and only the exact string "1" checks the box, so
            // "0" or any other stored value leaves it clear.
            if ((standardValue != null) && ("1".equals(standardValue.getOptionValue()))) {
                holder.chkBoxStandard.setChecked(true);
            } else {
                holder.chkBoxStandard.setChecked(false);
            }
            // Attached only after the checked state is set, so binding itself never writes a
            // value; only user toggles do.
            holder.chkBoxStandard.setOnCheckedChangeListener(new OnCheckStandardChangeListeners(pacJobStandard));

            if (!TextUtils.isEmpty(pacJobStandard.getStandardDetail())) {
                holder.txtStandardDetail.setVisibility(View.VISIBLE);
                holder.txtStandardDetail.setText(pacJobStandard.getStandardDetail());
            } else {
                holder.txtStandardDetail.setVisibility(View.GONE);
            }

        } else {
            holder.parentView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the same four keys that the lookup and the listener compare, so the next toggle of
     * this box finds and updates this row instead of appending another.
     */
    private void addNewStandardValue(PacJobStandard pacJobStandard, String val) {
        PacJobOptionValue value = new PacJobOptionValue();
        value.setRef(pacJobStandard.getStandardId());
        value.setOptionId(pacJobOption.getId());
        value.setPacId(pacJobOption.getPacId());
        value.setZoneId(pacJobZone.getZoneId());
        value.setOptionValue(val);
        pacJobStandardValueList.add(value);
    }

    @Override
    public int getItemCount() {
        return pacJobStandardList.size();
    }
    /**
     * Throws for a position outside the list rather than returning null; null comes back only when
     * the list field is null.
     */
    public PacJobStandard getItem(int position) {
        return pacJobStandardList != null ? pacJobStandardList.get(position) : null;
    }
    class OnCheckStandardChangeListeners implements CheckBox.OnCheckedChangeListener {
        PacJobStandard pacJobStandard;

        public OnCheckStandardChangeListeners(PacJobStandard pacJobStandard) {
            this.pacJobStandard = pacJobStandard;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (pacJobStandardValueList != null) {
                // Unticking stores "0" in the row rather than removing it, so a standard that was
                // ever toggled always keeps a row.
                String val = isChecked ? "1" : "0";
                boolean isUpdate = false;
                if (pacJobStandardValueList.size() > 0) {
                    for (int i = 0; i < pacJobStandardValueList.size(); i++) {
                        // Only the first matching row is updated; the loop stops there, so any
                        // later duplicate rows for the same keys keep their old value.
                        if (pacJobStandardValueList.get(i) != null && pacJobStandardValueList.get(i).getRef() == pacJobStandard.getStandardId() && pacJobStandardValueList.get(i).getOptionId() == pacJobOption.getId() && pacJobStandardValueList.get(i).getPacId() == pacJobOption.getPacId() && pacJobStandardValueList.get(i).getZoneId() == pacJobZone.getZoneId()) {
                            pacJobStandardValueList.get(i).setOptionValue(val);
                            isUpdate = true;
                            break;
                        }
                    }
                }

                if (!isUpdate) {
                    addNewStandardValue(pacJobStandard, val);
                }
            }
        }
    }
    /**
     * Linear scan with the same four-key test as the listener; returns the first match, or null
     * when none matches.
     */
    private PacJobOptionValue getStandardValueFromStandardId(int standardId) {
        PacJobOptionValue foundedValue = null;
        if (pacJobStandardValueList != null) {
            for (int i = 0; i < pacJobStandardValueList.size(); i++) {

                if (pacJobStandardValueList.get(i) != null && (pacJobStandardValueList.get(i).getRef() == standardId) && (pacJobStandardValueList.get(i).getOptionId() == pacJobOption.getId()) && (pacJobStandardValueList.get(i).getPacId() == pacJobOption.getPacId()) && (pacJobStandardValueList.get(i).getZoneId() == pacJobZone.getZoneId())) {
                    foundedValue = pacJobStandardValueList.get(i);
                    break;
                }
            }
        }
        return foundedValue;
    }
    public List<PacJobOptionValue> getPacJobStandardValueList() {
        return pacJobStandardValueList;
    }
    /**
     * Looks up the checkbox and detail text once per inflated row so binding does not search the
     * view tree again.
     */
    class StandardCheckListViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        CheckBox chkBoxStandard;
        TextView txtStandardDetail;

        public StandardCheckListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            chkBoxStandard = (CheckBox) itemView.findViewById(R.id.chkBoxStandard);
            txtStandardDetail = (TextView) itemView.findViewById(R.id.txtStandardDetail);

        }
    }
}

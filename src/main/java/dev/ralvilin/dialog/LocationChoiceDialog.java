/*
 * Lets the user pick one zone of a job from a list dialog and reports the chosen zone through a
 * callback. Construction only stores the job, the callback and two filter flags. The dialog and
 * its adapter are built by init() or by the first show(). At build time the job's zones are
 * filtered once: only unsigned zones, or only shipping zones without a check-in time, or all
 * zones. A tap on a row passes that zone to the callback and closes the dialog. The Close button
 * cancels it.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.ralvilin.R;
import dev.ralvilin.adapter.LocationChoiceAdapter;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceDialog {

    private Activity activity;
    private AlertDialog alertDialog;
    private PacJob pacJob;
    /**
     * When both flags are true, only this one applies, because it is tested first.
     */
    private boolean onlyNotSignatured = false;
    private boolean onlyNotCheckedInShipping = false;

    private ListView choiceList;
    private LocationChoiceAdapter locationChoiceAdapter;

    private OnLocationSelected onLocationSelected;

    public interface OnLocationSelected {
        void onSelected(PacJobZone pacJobZone);
    }

    /**
     * Both shorter constructors pass false for the flags they omit, so the default shows every
     * zone.
     */
    public LocationChoiceDialog(Activity activity, PacJob pacJob, OnLocationSelected onLocationSelected) {
       this(activity,pacJob,onLocationSelected,false);
    }

    public LocationChoiceDialog(Activity activity, PacJob pacJob, OnLocationSelected onLocationSelected,boolean onlyNotSignatured) {
        this(activity, pacJob, onLocationSelected, onlyNotSignatured, false);
    }

    public LocationChoiceDialog(Activity activity, PacJob pacJob, OnLocationSelected onLocationSelected,boolean onlyNotSignatured,boolean onlyNotCheckedInShipping) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onLocationSelected = onLocationSelected;
        this.onlyNotSignatured = onlyNotSignatured;
        this.onlyNotCheckedInShipping = onlyNotCheckedInShipping;
    }

    /**
     * Each call creates a new dialog and a new adapter, replacing the previous ones.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.setTitle(activity.getString(R.string.title_select_location));
    }

    /**
     * Lets a caller build early, for example to read getLocationCount() and decide whether to show
     * the dialog at all. Calling it again rebuilds the dialog.
     */
    public void init() {
        initialDialog();
    }

    private void initInstance(View dialogView) {
        choiceList = dialogView.findViewById(R.id.choiceList);
        List<PacJobZone> pacJobZoneList = new ArrayList<PacJobZone>();
        // A missing job or an empty zone list leaves the adapter with an empty list rather than
        // null.
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {

            if(onlyNotSignatured){
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate())) {
                        pacJobZoneList.add(pacJobZone);
                    }
                }
            }else if(onlyNotCheckedInShipping){
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    // Keeps a zone only when it is of the shipping type and has no check-in time.
                    if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING && BeanUtils.isNull(pacJobZone.getZoneCheckInTime())) {
                        pacJobZoneList.add(pacJobZone);
                    }
                }
            }else{
                // With no filter, the adapter gets the list exactly as the job returns it.
                pacJobZoneList = pacJob.getPacjobZone();
            }
        }

        locationChoiceAdapter = new LocationChoiceAdapter(activity, pacJobZoneList);
        choiceList.setAdapter(locationChoiceAdapter);
        // The position indexes the filtered list held by the adapter, so the callback receives the
        // zone the user saw.
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onLocationSelected != null) {
                    onLocationSelected.onSelected(locationChoiceAdapter.getItem(position));
                }
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns 0 before the dialog is built. After that it counts only the zones that passed the
     * filter. For example, with three zones, one already signed, and onlyNotSignatured set, it
     * returns 2.
     */
    public int getLocationCount() {
        return (locationChoiceAdapter != null) ? locationChoiceAdapter.getCount() : 0;
    }

    /**
     * Builds lazily on the first show(). Later shows reuse the same list, which is not refiltered
     * if the job changes.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

}

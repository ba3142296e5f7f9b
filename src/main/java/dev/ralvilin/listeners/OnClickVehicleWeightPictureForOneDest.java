/*
 * A click handler that opens a vehicle weight picture dialog for one job zone. The constructors
 * store the activity, job, zone and an optional data-changed listener. On each accepted click, the
 * job and zone are wrapped with Parceler into the dialog's arguments and the listener is handed to
 * the dialog. The dialog is then shown through the activity's support fragment manager.
 */
package dev.ralvilin.listeners;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.dialog.VehicleWeightPictureDialog;

import org.parceler.Parcels;

public class OnClickVehicleWeightPictureForOneDest extends OnOneClickListener {
    private AppCompatActivity activity;
    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
        this(activity, pacJob, pacJobZone, null);
    }

    public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone,
                                                 OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Replaces the listener for dialogs opened by later clicks. A dialog that is already showing
     * keeps the listener it was given when it was created.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    @Override
    public void onOneClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
        bundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));
        VehicleWeightPictureDialog vehicleWeightPictureDialog = new VehicleWeightPictureDialog();
        vehicleWeightPictureDialog.setArguments(bundle);
        vehicleWeightPictureDialog.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
        // The simple class name serves as the fragment tag for the shown dialog.
        vehicleWeightPictureDialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}

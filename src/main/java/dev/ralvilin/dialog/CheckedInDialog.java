/*
 * Shows a modal dialog with the current address, the breakpoint address and an OK button that
 * closes it. The constructor builds the whole view, so show can be called right after
 * construction, and a touch outside the dialog does not close it.
 */
package dev.ralvilin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;

public class CheckedInDialog {

    private Activity activity;
    private AlertDialog alertDialog;

    private TextView currentAddress;
    private TextView breakPointAddress;
    private Button btnOk;

    private String txtCurrentAddress;
    private String txtBreakpointAddress;

    public CheckedInDialog(Activity activity, String txtCurrentAddress, String txtBreakpointAddress) {
        this.activity = activity;
        this.txtCurrentAddress = txtCurrentAddress;
        this.txtBreakpointAddress = txtBreakpointAddress;

        initialDialog();
    }

    /**
     * Inflates dialog_check_in, fills both text views from the constructor's strings and wires OK
     * to dissmiss. It runs from the constructor, and show relies on the alertDialog it creates.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_check_in, null);

        currentAddress = (TextView) dialogView.findViewById(R.id.currentAddress);
        breakPointAddress = (TextView) dialogView.findViewById(R.id.breakPointAddress);
        btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        currentAddress.setText(txtCurrentAddress);
        breakPointAddress.setText(txtBreakpointAddress);
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dissmiss();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public void show(){
        alertDialog.show();
    }

    public void dissmiss(){
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, cancel also notifies any OnCancelListener set on the AlertDialog; this class
     * sets none.
     */
    public void cancel(){
        if(alertDialog != null){
            alertDialog.cancel();
        }
    }
}

/*
 * Lists a job's oil tickets in a dialog, passes the tapped ticket with its job to a callback, and
 * then closes. show() builds the dialog on the first call, and only when the job has a ticket list
 * with at least one entry; otherwise it shows a not-found alert. The adapter takes the job's list
 * when the dialog is built, and later shows reuse that adapter.
 */
package dev.ralvilin.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.ralvilin.R;
import dev.ralvilin.adapter.OilTicketChoiceAdapter;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;

public class OilTicketListDialog {
    private AlertDialog alertDialog;
    private OnOilTicketSelected onOilTicketSelected;
    private AppCompatActivity activity;
    private PacJob pacJob;

    public OilTicketListDialog(AppCompatActivity activity, PacJob pacJob, OnOilTicketSelected onOilTicketSelected) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onOilTicketSelected = onOilTicketSelected;
    }
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);

        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        // The Close button cancels rather than dismisses, so any cancel listener on the dialog
        // also runs.
        dialogBuilder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.setTitle(activity.getString(R.string.title_oil_ticket_list));
    }

    private ListView choiceList;
    private OilTicketChoiceAdapter oilTicketChoiceAdapter;
    private void initInstance(View dialogView) {
        choiceList = (ListView) dialogView.findViewById(R.id.choiceList);

        // The ticket list is read once here; changes to the job's list after the first show() do
        // not rebuild the adapter.
        oilTicketChoiceAdapter = new OilTicketChoiceAdapter(activity, pacJob.getPacjobOilTicketList());
        choiceList.setAdapter(oilTicketChoiceAdapter);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null callback is allowed; the tap still closes the dialog.
                if (onOilTicketSelected != null) {
                    onOilTicketSelected.onSelected(pacJob, oilTicketChoiceAdapter.getItem(position));
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public void show() {
        // The size check ensures at least one ticket, so a job with an empty list gets the
        // not-found alert and no dialog is built.
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList()) && pacJob.getPacjobOilTicketList().size() > 0) {
            if (alertDialog == null) {
                initialDialog();
            }

            alertDialog.show();
        } else {
            DialogUtils.showAlertDialog(activity,
                    null,
                    activity.getString(R.string.error_oil_ticket_list_not_found));
        }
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

    public interface OnOilTicketSelected {
        void onSelected(PacJob pacJob, PacJobOilTicket pacJobOilTicket);
    }
}

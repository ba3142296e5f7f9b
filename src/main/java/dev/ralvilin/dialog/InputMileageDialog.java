/*
 * Shows a modal dialog where the user types a mileage and confirms or cancels it. The constructor
 * inflates the layout and wires both buttons once, so one instance can be shown again and keeps
 * any text typed earlier. show() opens the window and then, after a short delay, focuses the text
 * field, whose focus listener raises the soft keyboard. Confirm with text hands the parsed int to
 * the caller's callback and closes the dialog. Confirm with an empty field shows an error alert
 * and leaves the dialog open.
 */
package dev.ralvilin.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.DialogUtils;

public class InputMileageDialog {

    private AppCompatActivity activity;
    private AlertDialog alertDialog;
    private InputMileageCallback inputMileageCallback;
    private Button btnConfirm,btnCancel;
    private EditText edtMileage;

    /**
     * Receives the dialog itself along with the value, so the caller can still reach the dialog
     * from inside the callback.
     */
    public interface InputMileageCallback {
        void onConfirm(InputMileageDialog inputMileageDialog, int mileage);
    }

    public InputMileageDialog(AppCompatActivity activity, InputMileageCallback inputMileageCallback) {
        this.activity = activity;
        this.inputMileageCallback = inputMileageCallback;
        initialDialog();
    }

    /**
     * Builds everything eagerly from the constructor. Turning off cancel-on-touch-outside means a
     * stray tap beside the window does not close it.
     */
    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_input_mileage, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }


    private void initInstance(View dialogView) {
        edtMileage = dialogView.findViewById(R.id.edtMileage);
        if (edtMileage != null) {
            edtMileage.setText(null);
            // hasFocus is not checked, so the keyboard request runs on both gaining and losing
            // focus. Posting it defers the request until the focus change has been handled.
            edtMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    edtMileage.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edtMileage, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
        }

        btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateAndCallback();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empty text goes to the error alert. Otherwise the text is parsed with Integer.parseInt; for
     * example "1250" reaches the callback as 1250. The callback runs before dismiss(), so the
     * dialog is still open while it works. Text that parseInt rejects throws before either the
     * callback or dismiss() runs.
     */
    private void validateAndCallback() {
        String mileage = null;
        if(edtMileage != null){
            mileage = edtMileage.getText().toString();
        }

        if (!TextUtils.isEmpty(mileage)) {
            if (inputMileageCallback != null) {
                inputMileageCallback.onConfirm(InputMileageDialog.this, Integer.parseInt(mileage));
            }
            dismiss();
        } else {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.alert_please_input_mileage));
        }
    }

    public void show() {
        alertDialog.show();

        if (edtMileage != null) {
            // The 500 ms delay lets the dialog window appear before focus is requested. Any
            // exception from requestFocus is printed and sent to Crashlytics instead of being
            // thrown.
            edtMileage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        edtMileage.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, 500);
        }
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), cancel() goes through the dialog's cancel path; no cancel listener is
     * registered in this class.
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}

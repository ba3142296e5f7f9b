/*
 * Shows a modal dialog for typing a free-text remark, with an optional title and optional starting
 * text. The layout is inflated and the buttons are wired once in the constructor, so an instance
 * can be reused. The caller may set the title and the existing remark before or after show().
 * show() opens the window and focuses the text field after a delay, and the field's focus listener
 * raises the keyboard. Save always passes the current text to the callback and closes the dialog.
 * Cancel only closes it.
 */
package dev.ralvilin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;

public class InputRemarkDialog {

    private AppCompatActivity activity;
    /**
     * Uses the platform AlertDialog, not the support-library one.
     */
    private android.app.AlertDialog alertDialog;
    /**
     * Package-private, so other classes in this package can replace the callback after
     * construction.
     */
    InputRemarkCallback inputRemarkCallback;

    private TextView txtRemarkTitle;
    private Button btnSave, btnCancel;
    private EditText edtRemark;

    public interface InputRemarkCallback {
        void onConfirmed(String remark);
    }

    public InputRemarkDialog(AppCompatActivity activity, InputRemarkCallback inputRemarkCallback) {
        this.activity = activity;
        this.inputRemarkCallback = inputRemarkCallback;
        initialDialog();
    }

    private void initialDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_input_remark, null);
        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        // If the layout has no title view, the field stays null and setInputRemarkTitle does
        // nothing.
        txtRemarkTitle = dialogView.findViewById(R.id.inputRemarkTitle);
        edtRemark = dialogView.findViewById(R.id.edtRemark);

        if (edtRemark != null) {
            edtRemark.setText(null);
            // hasFocus is ignored, so the posted keyboard request runs on every focus change.
            edtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    edtRemark.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(edtRemark, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
        }

        btnSave = dialogView.findViewById(R.id.btnSave);
        btnCancel = dialogView.findViewById(R.id.btnCancel);

        // Save does no validation, so an empty field reaches the callback as "". remark is null
        // only when the layout has no text field.
        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                String remark = null;
                if (edtRemark != null) {
                    remark = edtRemark.getText().toString();
                }

                if (inputRemarkCallback != null) {
                    inputRemarkCallback.onConfirmed(remark);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    public void setInputRemarkTitle(String remarkTitle) {
        if (txtRemarkTitle != null) {
            txtRemarkTitle.setText(remarkTitle);
        }
    }

    /**
     * Moves the cursor to the end of the given text. For example, "Late" puts the cursor at index
     * 4. Null or empty text skips setSelection, so length() is never called on null.
     */
    public void setExistRemark(String remarkText) {

        if (edtRemark != null) {
            edtRemark.setText(remarkText);
            if (!TextUtils.isEmpty(remarkText)) {
                edtRemark.setSelection(remarkText.length());
            }
        }
    }

    public void show() {
        alertDialog.show();

        if (edtRemark != null) {
            // The 500 ms delay lets the window appear first. Any exception from requestFocus is
            // logged to Crashlytics and swallowed.
            edtRemark.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        edtRemark.requestFocus();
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

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}

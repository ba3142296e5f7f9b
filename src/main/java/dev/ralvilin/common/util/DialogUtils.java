/*
 * Static helpers that show alert, confirm, progress, date and time dialogs. The last alert or
 * confirm dialog built and the current progress dialog are kept in static fields. The dismiss and
 * visibility methods therefore act only on the most recent one, and each new dialog replaces the
 * reference to the previous one. Button clicks go through the nested OnOneClickListener, which
 * ignores repeat clicks while its handler runs, and a null listener is replaced by one that
 * cancels the dialog. Picker dialogs write the chosen value into a TextView.
 */
package dev.ralvilin.common.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogUtils {

    /**
     * Set by every alert, confirm and generic dialog method; cleared only by
     * dissmissAlertOrConfirmDialog.
     */
    private static AlertDialog dialog;

    /**
     * Non-null from a successful showProgressDialog until dismissProgressDialog;
     * isProgressDialogVisible tests only this, not whether the dialog is still on screen.
     */
    static ProgressDialog mProgressDialog;

    public static void showProgressDialog(Context ctx, String title,
                                          String body, boolean isCancellable) {
        showProgressDialog(ctx, title, body, null, isCancellable);
    }

    public static void showProgressDialog(Context ctx, String title,
                                          String body, Drawable icon, boolean isCancellable) {
        // Shows nothing, and leaves the field as it was, when the context is not an Activity or
        // the activity is finishing. The dialog shown is indeterminate.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            mProgressDialog = ProgressDialog.show(ctx, title, body, true);
            mProgressDialog.setIcon(icon);
            mProgressDialog.setCancelable(isCancellable);
        }
    }
    public static boolean isProgressDialogVisible(){
        return  mProgressDialog != null;
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog had already been closed, so the next visibility check
        // reports false.
        mProgressDialog = null;
    }

    public static void setProgressDialogMessage(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
        }
    }

    public static boolean isAlertOrConfirmDialogShowing() {

        return dialog != null ? dialog.isShowing() : false;
    }

    public static void dissmissAlertOrConfirmDialog() {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    public static void showAlertDialog(Context ctx, String title, String body) {
        showAlertDialog(ctx, title, body, null);
    }

    public static void showAlertDialog(Context ctx, String title,
                                       String body, OnOneClickListener okListener) {
        // Without a listener, Ok just cancels the dialog.
        OnOneClickListener listener = okListener == null?new OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }:okListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setPositiveButton("Ok", listener);
        // HTML rendering is used only when the body holds both the opening and closing html tags;
        // compact mode is passed on Android N and later, where that overload exists.
        if(BeanUtils.isNotNull(body) && body.contains("<html>") && body.contains("</html>")){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                builder.setMessage(Html.fromHtml(body,Html.FROM_HTML_MODE_COMPACT));
            }else{
                builder.setMessage(Html.fromHtml(body));
            }
        }else{
            builder.setMessage(body);
        }

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        dialog = builder.create();
        // Neither Back nor an outside tap can close this dialog; only the button can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unlike the overload above, this one takes a button label and always shows the body as plain
     * text. It stays cancelable with Back, though not by touching outside.
     */
    public static void showAlertDialog(Context ctx, String title,
                                       String body, String labelOkButton, OnOneClickListener okListener) {

        OnOneClickListener listener = okListener == null?new OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }:okListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setMessage(body)
                .setPositiveButton(labelOkButton, listener);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showConfirmDialog(Context ctx, String message, OnOneClickListener yesListener, OnOneClickListener noListener) {
        // Defaults to no title and to Confirm and Cancel labels.
        showConfirmDialog(ctx, null, message, yesListener, noListener, "Confirm", "Cancel");
    }

    public static void showConfirmDialog(Context ctx, String message, OnOneClickListener yesListener
            , OnOneClickListener noListener
            , String yesLabel
            , String noLabel) {
        showConfirmDialog(ctx, null, message, yesListener, noListener, yesLabel, noLabel);
    }

    public static void showConfirmDialog(Context ctx, String title, String message, OnOneClickListener yesListener
            , OnOneClickListener noListener
            , String yesLabel
            , String noLabel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Either missing listener becomes one that simply cancels the dialog.
        OnOneClickListener listener = yesListener == null?new OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }:yesListener;
        OnOneClickListener noClickListener = noListener == null?new OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }:noListener;
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(yesLabel, listener)
                .setNegativeButton(noLabel, noClickListener);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The one listener serves both buttons, so it must tell them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE. A null listener throws NullPointerException before
     * anything is built.
     */
    public static void showDialog(Context ctx, String message, String positiveBtnLabel, String negativeBtnLabel, @NonNull OnOneClickListener dialogClickListener) {
        if(dialogClickListener == null)
            throw new NullPointerException("Action listener cannot be null");
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message)
                .setPositiveButton(positiveBtnLabel,  dialogClickListener)
                .setNegativeButton(negativeBtnLabel,  dialogClickListener);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showDatePickerDialog(Context mContext, final String format, final TextView mTextView) {
        // The picker opens on today; the captured Calendar is updated with the chosen day and
        // formatted into the TextView with the caller's SimpleDateFormat pattern.
        final Calendar dateTime = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
                        dateTime.set(year, monthOfYear, dayOfMonth);
                        mTextView.setText(dateFormatter.format(dateTime.getTime()).toString());
                    }
                }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public static void showTimePickerDialog(Context mContext, final TextView mTextView) {
        final Calendar dateTime = Calendar.getInstance();
        // A 12-hour picker opening on the current time. The choice is formatted with the "hh:mm a"
        // pattern, so in an English locale 14:05 becomes 02:05 PM.
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext
                , new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
                dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                dateTime.set(Calendar.MINUTE, minute);
                mTextView.setText(timeFormatter.format(dateTime.getTime()).toString());
            }
        }
                , dateTime.get(Calendar.HOUR_OF_DAY)
                , dateTime.get(Calendar.MINUTE)
                , false);
        timePickerDialog.show();
    }


    /**
     * Dialog counterpart of the view listener. The first click sets a flag, disables the positive
     * button and runs onOneClick, and clicks during that run are ignored. With autoReset, the
     * finally block re-enables the button; otherwise it stays disabled until reset is called. The
     * dialog is cast to the support AlertDialog, the type every builder here creates, and only the
     * positive button is toggled, whichever button was pressed.
     */
    public static abstract class OnOneClickListener implements DialogInterface.OnClickListener {

        private boolean isViewClicked = false;
        private DialogInterface dialogInterface;
        private boolean autoReset = true;

        public OnOneClickListener() {

        }

        public OnOneClickListener(boolean autoReset) {
            this.autoReset = autoReset;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (!isViewClicked) {
                try {
                    isViewClicked = true;
                    this.dialogInterface = dialog;
                    disableView();
                    onOneClick(dialog, which);
                } catch (Exception e) {
                    // Exceptions from onOneClick are printed and swallowed, and the finally block
                    // still resets.
                    e.printStackTrace();
                    new Exception(e);
                } finally {
                    if (autoReset)
                        reset();
                }
            }
        }

        public void reset() {
            isViewClicked = false;
            enableView();
        }

        public void disableView() {
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setFocusable(false);
        }

        public void enableView() {

            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setFocusable(true);

        }

        public abstract void onOneClick(DialogInterface dialog, int which);
    }
}

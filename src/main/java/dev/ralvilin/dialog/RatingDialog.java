/*
 * Asks for a star rating and passes it as a whole number to a callback when Confirm is pressed.
 * Unlike the ticket dialogs, this one is built in the constructor, so setRatingTitle() works
 * before show(). Confirm closes the dialog first and then calls the callback.
 */
package dev.ralvilin.dialog;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import dev.ralvilin.R;
import dev.ralvilin.common.listeners.OnOneClickListener;

public class RatingDialog {
    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private OnRatingConfirmed onRatingConfirmed;

    private TextView ratingTitle;
    private RatingBar ratingBar;
    private Button btnConfirm;

    public RatingDialog(AppCompatActivity activity, OnRatingConfirmed onRatingConfirmed) {
        this.activity = activity;
        this.onRatingConfirmed = onRatingConfirmed;

        // Built at once, so the views exist before any setter or show() call.
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);

        initInstance(dialogView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void initInstance(View dialogView) {
        ratingTitle = (TextView) dialogView.findViewById(R.id.ratingTitle);
        ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // already closing.
                dismiss();

                if (onRatingConfirmed != null) {
                    int rating = 0;
                    if (ratingBar != null) {
                        // Fractional ratings are cut toward zero; for example 3.5 stars gives 3.
                        rating = (int)ratingBar.getRating();
                    }

                    onRatingConfirmed.onConfirm(rating);
                }
            }
        });
    }

    public void setRatingTitle(String txt) {
        if (ratingTitle != null) {
            ratingTitle.setText(txt);
        }
    }

    /**
     * No null check is needed here, because the constructor always creates the dialog.
     */
    public void show() {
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

    public interface OnRatingConfirmed {
        void onConfirm(int rating);
    }
}

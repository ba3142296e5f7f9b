/*
 * Shows styled Snackbars over the activity's content view and keeps the last one in a static field
 * so it can be dismissed or queried later. Each show method creates and shows the bar, then
 * restyles it. The styling is bold, centered white text on the accent color, or on dark red with "
 * !" appended for errors.
 */
package dev.ralvilin.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import dev.ralvilin.R;

public class SnackBarUtils {

    /**
     * Holds only the most recent bar; dismissing and querying act on that one, and each show call
     * replaces it.
     */
    private static Snackbar snack;

    public static void showSnackBar(Activity activity, String msg) {
        // Defaults the duration to LENGTH_LONG.
        showSnackBar(activity, msg, Snackbar.LENGTH_LONG);
    }

    public static void showSnackBar(Activity activity, String msg, int duration) {
        // Anchored to the activity's content root, android.R.id.content.
        snack = Snackbar.make(activity.findViewById(android.R.id.content), msg, duration);
        snack.show();
        // Customize Font size, color with snack in parent activity
        View view = snack.getView();
        // Styling after show() still applies because it changes the same view the bar displays.
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        // snackbar_text is the message TextView inside the Snackbar's own layout.
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        // Only this variant sets a size, passing 6 through AppUtils.convertSizeToDP; setTextSize
        // reads the result as sp.
        tv.setTextSize(AppUtils.convertSizeToDP(activity, 6.0F));
        tv.setTextColor(Color.WHITE);
    }

    public static void showErrorSnackBar(Activity activity, String msg) {
        snack = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        snack.show();
        // Customize font style, color with snack in parent activity
        View view = snack.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.red_dark));
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextColor(Color.WHITE);
        // Appends to the message already set, so "Failed" is shown as "Failed !".
        tv.setText(tv.getText().toString().concat(" !"));
    }

    public static void showSnackBarWithOnClick(Activity activity, String msg, View.OnClickListener listener) {
        // The action label is fixed as "ACTION", and the listener runs when it is tapped.
        snack = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction("ACTION", listener);
        snack.show();
        // Customize font style, color with snack in parent activity
        View view = snack.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextColor(Color.WHITE);
    }

    public static void dissmissSnackBar() {
        // Nothing happens if no bar has been shown yet.
        if (snack != null) {
            snack.dismiss();
        }
    }

    public static boolean isSnackShown(){
        // Returns false when no bar has ever been shown; otherwise reports the last one only.
        if(snack != null){
            return snack.isShown();
        } else {
            return false;
        }
    }
}

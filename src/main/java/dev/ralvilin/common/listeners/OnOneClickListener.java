/*
 * Click listener that runs onOneClick once per click burst. The first click sets a flag and
 * disables the view, and later clicks are ignored until reset clears the flag and re-enables it.
 * With the default autoReset, reset runs in the finally block right after onOneClick; with
 * autoReset false, the view stays disabled until reset is called.
 */
package dev.ralvilin.common.listeners;

import android.view.View;

public abstract class OnOneClickListener implements View.OnClickListener {



    private boolean isViewClicked = false;
    private View view;
    private boolean autoReset = true;
    public OnOneClickListener(){

    }
    public OnOneClickListener(boolean autoReset){
        this.autoReset = autoReset;
    }
    @Override
    final public void onClick(final View v) {
        if (!isViewClicked) {
            try {
                isViewClicked = true;
                view = v;
                disableView();
                onOneClick(v);
            } catch (Exception e) {
                e.printStackTrace();
                new Exception(e);
            } finally {
                if(autoReset)
                    reset();
            }
        }
    }

    public void reset() {
        isViewClicked = false;
        enableView();
    }

    public void disableView() {
        // view is null until the first click, so these do nothing before then.
        if(view != null) {
            view.setEnabled(false);
            view.setClickable(false);
            view.setFocusable(false);
        }
    }
    public void enableView() {
        if(view != null) {
            view.setEnabled(true);
            view.setClickable(true);
            view.setFocusable(true);
        }
    }

    public abstract void onOneClick(View v);
}

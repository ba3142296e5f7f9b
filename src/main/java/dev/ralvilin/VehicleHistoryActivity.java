package dev.ralvilin;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import dev.ralvilin.adapter.ViewPagerFragmentAdapter;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.InitialActivity;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.SnackBarUtils;
import dev.ralvilin.fragment.VehicleHistoryFragment;

/**
 * Hosts a single VehicleHistoryFragment and asks for a second back press before leaving.
 */
public class VehicleHistoryActivity extends InitialActivity{
    /**
     * Static, and separate from VehicleActivity's timer.
     */
    private static long lastBackPressed;

    ViewPager viewPagerVehicleHistory;
    TabLayout tabVehicleHistory;
    FrameLayout frameFragment;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_history);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initInstance();
    }

    private void initInstance(){
        setupToolbar();
        setupLayout();
    }

    private void setupToolbar(){
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null){
            headerText.setText(getString(R.string.title_history_vehicle_data));
        }
    }

    private void setupLayout(){
        try {
            //Find Layout
            frameFragment = findViewById(R.id.frameFragment);

            //Set Layout
            if (frameFragment != null) {
                VehicleHistoryFragment vehicleHistoryFragment = new VehicleHistoryFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Tagged with the class name so the fragment can be found by that tag; replace
                // leaves only this fragment in the frame.
                fragmentTransaction.replace(frameFragment.getId(), vehicleHistoryFragment, VehicleHistoryFragment.class.getName());
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            DialogUtils.showAlertDialog(this, this.getString(R.string.title_error), e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms leave the screen; a slower press restarts the window.
        if ((lastBackPressed + AppConstant.BACK_PRESSED_DURATION) > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            lastBackPressed = System.currentTimeMillis();
            SnackBarUtils.showSnackBar(this, this.getString(R.string.alert_press_back_again_to_exit_menu), Snackbar.LENGTH_SHORT);
        }
    }
}

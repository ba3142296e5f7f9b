/*
 * Main screen for PacJob mode: three tabs (job list, alerts and a menu) in a ViewPager, a filter
 * button in the toolbar, and a label with the device's current address. The address is looked up
 * through ApiRequester from the location tracker's lat/lng. This happens once, one second after
 * creation, and also from a Timer that runs while the activity is resumed and queries every minute
 * when GPS is on. Results from the detail and full-screen signature screens, filter confirmations
 * and tab reselections are sent to the fragments by position, with the job list expected at
 * position 0. Back returns to the first tab, and closing the screen needs a second press within a
 * set time.
 */
package dev.ralvilin;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.ralvilin.adapter.ViewPagerFragmentAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.SnackBarUtils;
import dev.ralvilin.dialog.FilterPacJobDialog;
import dev.ralvilin.fragment.AlertFragment;
import dev.ralvilin.fragment.MenuFragment;
import dev.ralvilin.fragment.PacJobListFragment;
import dev.ralvilin.plugin.signature.SignatureFullScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

import retrofit2.Call;

public class PacJobActivity extends BaseActivity {

    // code/resource
    private final List<Fragment> mFragmentList = new ArrayList<>();
    ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    TabLayout tabMain;
    ViewPager viewPageMain;
    TextView currentAddress;

    // filter
    ImageButton btnToolbarFilter;
    /**
     * Created together with the filter button's listener in setupToolbar; onFilterClick also
     * creates it if it is still null.
     */
    FilterPacJobDialog filterPacJobDialog;
    // TimerTask
    Timer queryAddressTimer;
    final int QUERY_ADDRESS_INTERVAL = 1000 * 60; // 1 Minute.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // query nearest address once after a short delay.
        Handler handler = new Handler();
        // Runs on the main thread one second after creation, separately from the timer started in
        // onResume.
        handler.postDelayed(new Runnable() {
            public void run() {
                queryNearAddress();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // A new Timer is built on each resume because a cancelled Timer cannot schedule tasks
        // again.
        setupQueryAddressTimer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling stops the per-minute queries while the screen is hidden, and the null marks
        // that no timer is live.
        if(queryAddressTimer!=null){
            queryAddressTimer.cancel();
            queryAddressTimer = null;
        }
        super.onPause();
    }
    //  *** INITIAL INSTANCE ****************************************************************

    private void initInstance() {
        // 1. Initial toolbar.
        setupToolbar();
        // 2. Initial current address.
        currentAddress = (TextView) findViewById(R.id.currentAddress);

        // 3. Initial Tab and SetViewPager
        setupTabAndViewPageMain();
    }

    private void setupToolbar() {
        TextView headerText = (TextView) findViewById(R.id.headerText);
        // The null checks let a layout without a header text or filter button still load. Without
        // the button, no filter dialog is created here.
        if (headerText != null) {
            headerText.setText(getString(R.string.title_pac_job_list));
        }

        btnToolbarFilter = (ImageButton) findViewById(R.id.btnToolbarFilter);
        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterPacJobDialog = new FilterPacJobDialog(this, filterPacJobCallback);
        }

    }

    private void setupTabAndViewPageMain() {

        // Any exception during tab setup, such as a missing tab or view, is shown in an error
        // dialog instead of crashing the activity.
        try {
            // configure data to fragment.
            final Bundle menuBundle = new Bundle();
            // The alert and menu fragments both receive MENU_MODE set to the PacJob mode; the list
            // fragment gets no arguments.
            menuBundle.putInt("MENU_MODE", AppConstant.APP_MODE_PACJOB);

            // create fragment.
            PacJobListFragment pacJobListFragment = new PacJobListFragment();

            AlertFragment alertFragment = new AlertFragment();
            alertFragment.setArguments(menuBundle);

            MenuFragment menuFragment = new MenuFragment();
            menuFragment.setArguments(menuBundle);

            // add fragments to mFragmentList..
            mFragmentList.add(pacJobListFragment);
            mFragmentList.add(alertFragment);
            mFragmentList.add(menuFragment);

            tabMain = (TabLayout) findViewById(R.id.tabMain);
            viewPageMain = (ViewPager) findViewById(R.id.viewpagerMain);

            // create adapter
            viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);

            // set adapter
            viewPageMain.setAdapter(viewPagerFragmentAdapter);

            // setup tab, with view pager.
            tabMain.setupWithViewPager(viewPageMain);

            tabMain.setOnTabSelectedListener(onTabSelectedListener);

            tabMain.getTabAt(0).setIcon(R.drawable.ic_action_briefcase_dark_gray);
            // Only the first tab starts tinted with the primary color, because it is selected at
            // start. The other tabs use the gray icon color, and onTabSelectedListener moves the
            // tint later.
            tabMain.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(1).setIcon(R.drawable.ic_action_rss_dark_gray);
            tabMain.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            tabMain.getTabAt(2).setIcon(R.drawable.ic_action_hamburger_dark_gray);
            tabMain.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

            // With three tabs the limit is 2, so all three pages are kept alive while swiping
            // between them.
            viewPageMain.setOffscreenPageLimit(tabMain.getTabCount() - 1);
        } catch (Exception e) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }

    private void setupQueryAddressTimer(){
        queryAddressTimer = new Timer();

        // query every minutes.
        queryAddressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (AppUtils.isGPSEnabled(PacJobActivity.this)) {
                    queryNearAddress();
                }
            }
        }, 0, QUERY_ADDRESS_INTERVAL);
    }

    //  *** CODE ****************************************************************

    private void queryNearAddress() {

        // Display search address...
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BeanUtils.isNotNull(currentAddress)) {
                    currentAddress.setText(getString(R.string.title_address_finding));
                }
            }
        });

        String latLng = getLocationTracker().getLocation();
        // With no location, the label keeps the finding text and no request is sent.
        if (!TextUtils.isEmpty(latLng)) {
            Call<ObjectResponse> req = ApiRequester.getService().getCurrentAddress(latLng);
            ApiRequester.Request(req, CurrentAddress.class, new ResponseAsyncListener<CurrentAddress>() {
                @Override
                public void OnSuccess(CurrentAddress response) {
                    // An empty response leaves the label on the finding text. Otherwise the text
                    // is the short address followed, when a named POI exists, by " ( ", the
                    // near-from label, the POI name, an optional distance with the km label, and "
                    // ) ".
                    if (BeanUtils.isNotEmpty(response)) {
                        CurrentAddress.Address address = response.getAddress();
                        CurrentAddress.Poi poi = response.getPoi();

                        final StringBuilder txt = new StringBuilder();

                        if (BeanUtils.isNotNull(address) && !TextUtils.isEmpty(address.getShortAddress())) {
                            txt.append(address.getShortAddress());
                        }

                        // The bracketed part is added only when the POI has a name; a distance
                        // without a name is dropped.
                        if (BeanUtils.isNotNull(poi)) {
                            final StringBuilder txtPoi = new StringBuilder();
                            if (!TextUtils.isEmpty(poi.getName())) {
                                txtPoi.append(getString(R.string.title_near_from));
                                txtPoi.append(" ");
                                txtPoi.append(poi.getName());

                                if (BeanUtils.isNotEmpty(poi.getDistance())) {
                                    txtPoi.append(" ");
                                    // The distance is divided by 1000 before formatting, so 1530
                                    // becomes 1.53 and is shown with the km label.
                                    txtPoi.append(DataUtils.convertTo2DecimalNumber((poi.getDistance() / 1000d), 2));
                                    txtPoi.append(" ");
                                    txtPoi.append(getString(R.string.km));
                                }
                            }

                            if (txtPoi.length() > 0) {
                                txt.append(" ( ");
                                txt.append(txtPoi);
                                txt.append(" ) ");
                            }
                        }

                        if (BeanUtils.isNotNull(currentAddress)) {
                            // When neither the address nor a named POI produced text, the label
                            // shows the not-found message instead of staying empty.
                            if (txt.length() > 0) {
                                currentAddress.setText(txt.toString());
                            } else {
                                currentAddress.setText(getString(R.string.error_address_not_found));
                            }
                        }
                    }
                }

                @Override
                public void OnError(String message) {
                    // Errors and failures both show the same cannot-find message.
                    if (BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }

                @Override
                public void OnFailure(String message, Throwable t) {
                    if (BeanUtils.isNotNull(currentAddress)) {
                        currentAddress.setText(getString(R.string.error_cannot_find_address));
                    }
                }
            });
        }
    }

    //  *** ON ACTIVITY RESULT ****************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Handled only on RESULT_OK. The detail screen returns a wrapped PacJob under "PACJOB"
            // to update in the list. The full-screen signature hands its extras to the list
            // fragment for signature processing.
            case AppConstant.REQUEST_CODE_DETAIL:
                if (resultCode == RESULT_OK) {
                    PacJob pacJob = Parcels.unwrap(data.getParcelableExtra("PACJOB"));
                    // Position 0 of the adapter is expected to hold the PacJobListFragment added
                    // first; any other type there would make this cast throw.
                    PacJobListFragment pacJobListFragment = (PacJobListFragment)viewPagerFragmentAdapter.getItem(0);
                    if(BeanUtils.isNotNull(pacJobListFragment)){
                        pacJobListFragment.updatePacJob(pacJob);
                    }
                }
                break;
            case SignatureFullScreenActivity.REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN:
                if (resultCode == RESULT_OK) {
                    PacJobListFragment pacJobListFragment = (PacJobListFragment)viewPagerFragmentAdapter.getItem(0);
                    if(BeanUtils.isNotNull(pacJobListFragment)){
                        pacJobListFragment.processSignatureDataFromActivityResult(this, data.getExtras());
                    }
                }
                break;
        }
    }

    //  *** ON CLICK LISTENER ****************************************************************

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if(filterPacJobDialog==null){
                filterPacJobDialog = new FilterPacJobDialog(PacJobActivity.this, filterPacJobCallback);
            }
            filterPacJobDialog.show();
        }
    };

    private FilterPacJobDialog.FilterPacJobCallback filterPacJobCallback = new FilterPacJobDialog.FilterPacJobCallback(){

        @Override
        public void onConfirm() {
            PacJobListFragment pacJobListFragment = (PacJobListFragment)viewPagerFragmentAdapter.getItem(0);
            if(pacJobListFragment != null){
                // Confirming the filter reloads the whole job list through the list fragment.
                pacJobListFragment.loadAllNewPacJob();
            }
        }
    };

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The selected tab's icon is tinted with the primary color. An unselected tab loses
            // its color filter and goes back to its drawable's own gray.
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getIcon().setColorFilter(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the list tab or the alert tab scrolls that page to the top; the menu tab
            // at position 2 does nothing.
            if (tab.isSelected()) {

                int pos = tab.getPosition();
                switch (pos){
                    case 0:
                        PacJobListFragment pacJobListFragment = (PacJobListFragment) viewPagerFragmentAdapter.getItem(pos);
                        pacJobListFragment.scrollToTop();
                        break;
                    case 1:
                        AlertFragment alertFragment = (AlertFragment) viewPagerFragmentAdapter.getItem(pos);
                        alertFragment.scrollToTop();
                        break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

        // On any tab other than the first, back jumps to tab 0 and still records the time and
        // shows the hint. On tab 0, a press within BACK_PRESSED_DURATION of the recorded time
        // closes the screen; otherwise it records the time and shows the press-again hint.
        if(viewPageMain != null && viewPageMain.getCurrentItem()!=0){
            viewPageMain.setCurrentItem(0);
        }else if (lastBackPressed + AppConstant.BACK_PRESSED_DURATION > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }

        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    /**
     * Static, so every instance of this activity shares the last press time, and the value
     * survives recreation within the same process.
     */
    private static long lastBackPressed;
}

package dev.ralvilin;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import dev.ralvilin.adapter.ViewPagerFragmentAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.callback.CustomRetrofitCallback;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.Asset;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.customresponse.AssetList;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.listeners.OnOneClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.SnackBarUtils;
import dev.ralvilin.dialog.FilterVehicleDialog;
import dev.ralvilin.fragment.AlertFragment;
import dev.ralvilin.fragment.MenuFragment;
import dev.ralvilin.fragment.VehicleListFragment;
import dev.ralvilin.fragment.VehicleMapFragment;
import dev.ralvilin.manager.DbQueriesManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Main screen with four tabs in fixed order: vehicle list (0), map (1), alerts (2) and menu (3).
 * Casts in getFragmentByTabIndex callers depend on that order.
 */
public class VehicleActivity extends BaseActivity {

    TabLayout tabMap;
    ViewPager viewPageVehicle;

    ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    List<String> vehicleStatusList = new ArrayList<>();
    List<Asset> assetList = new ArrayList<>();

    ImageButton btnToolbarFilter;
    FilterVehicleDialog filterVehicleDialog;

    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so the two-press exit window is shared across instances of this activity.
     */
    private static long lastBackPressed;

    /**
     * Set from the launch intent in checkBundle and consumed once by onVehicleLoad after the first
     * successful list load.
     */
    boolean isFromNotification = false;
    /**
     * Stays 0 when the notification carries no OBJECT_ID.
     */
    int objectIdFromNotification = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart, once the content view is set and before the first
        // onResume.
        initInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the intent extras are cleared after use to keep one
        // notification from being handled twice.
        checkBundle();
    }


    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Anything but "Y", including a missing key, counts as not from a notification.
            isFromNotification = "Y".equals(bundle.getString("FROM_NOTIFICATION", "N"));
            if (isFromNotification) {

                try {
                    //Check Bundle
                    String objectId = bundle.getString("OBJECT_ID");
                    if (!TextUtils.isEmpty(objectId)) {
                        // A non-numeric id throws here, and the catch skips the badge update and
                        // clearing the extras.
                        objectIdFromNotification = Integer.parseInt(objectId);
                    }

                    //Update notification opened
                    String messageId = bundle.getString("google.message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        DbQueriesManager.getInstance().updateNotificationOpenedByMessageId(messageId, true);

                    }
                    DataUtils.updateBadgeCount();

                    //Clear Bundle (getExtras() only returns a copy)
                    getIntent().replaceExtras(new Bundle());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception during setup is shown to the user as an alert instead of crashing the screen.
     */
    private void initInstance() {
        try {
            setupToolbar();
            setupTab();
        } catch (Exception e) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_error), e.getMessage());
        }
    }

    private void setupToolbar() {
        TextView headerText = findViewById(R.id.headerText);
        if (headerText != null) {
            headerText.setText(getString(R.string.title_vehicle_list));
        }

        // The filter dialog and its background data load exist only when the layout has a filter
        // button.
        btnToolbarFilter = findViewById(R.id.btnToolbarFilter);
        if (btnToolbarFilter != null) {
            btnToolbarFilter.setOnClickListener(onFilterClick);
            filterVehicleDialog = new FilterVehicleDialog(this, filterVehicleCallback);
            loadVehicleStatusListForFilter();
        }

    }

    /**
     * Builds the fragments and tabs. The add order below fixes each tab's index.
     */
    private void setupTab() {
        // One bundle is shared by the alert and menu fragments, both with MENU_MODE 1.
        Bundle menuBundle = new Bundle();
        menuBundle.putInt("MENU_MODE", AppConstant.APP_MODE_VEHICLE);

        VehicleListFragment vehicleListFragment = new VehicleListFragment();
        // Lets the activity react to list loads, which is how a notification's vehicle gets
        // opened.
        vehicleListFragment.setOnVehicleLoad(onVehicleLoad);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(menuBundle);
        AlertFragment alertFragment = new AlertFragment();
        alertFragment.setArguments(menuBundle);

        mFragmentList.add(vehicleListFragment);
        mFragmentList.add(new VehicleMapFragment());
        mFragmentList.add(alertFragment);
        mFragmentList.add(menuFragment);

        tabMap = findViewById(R.id.tabMap);
        viewPageVehicle = findViewById(R.id.viewpagerMap);
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this, mFragmentList);
        viewPageVehicle.setAdapter(viewPagerFragmentAdapter);
        tabMap.setupWithViewPager(viewPageVehicle);
        // Tab 0 is already selected when this listener is attached, so its tint is set by hand
        // below.
        tabMap.setOnTabSelectedListener(onTabSelectedListener);

        tabMap.getTabAt(0).setIcon(R.drawable.ic_action_car_dark_gray);
        // mutate() keeps this tint on this tab's drawable instance.
        tabMap.getTabAt(0).getIcon().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        tabMap.getTabAt(1).setIcon(R.drawable.ic_action_map_dark_gray);
        tabMap.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

        tabMap.getTabAt(2).setIcon(R.drawable.ic_action_rss_dark_gray);
        tabMap.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

        tabMap.getTabAt(3).setIcon(R.drawable.ic_action_hamburger_dark_gray);
        tabMap.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.dark_gray_icon), PorterDuff.Mode.SRC_IN);

        //With Off Screen Limit = Tab Count -1
        viewPageVehicle.setOffscreenPageLimit(tabMap.getTabCount() - 1);

        // With four tabs the limit is 3, so every page stays alive and its fragment can be called
        // from any tab.
        VehicleListFragment item = (VehicleListFragment) viewPagerFragmentAdapter.getItem(0);

    }

    public void setSelectedTab(int position) {
        if (viewPageVehicle != null) {
            viewPageVehicle.setCurrentItem(position);
        }
    }


    public Fragment getFragmentByTabIndex(int index) {
        return viewPagerFragmentAdapter.getItem(index);
    }

    /**
     * Fetches status and asset lists for the filter dialog off the main thread.
     */
    private void loadVehicleStatusListForFilter() {
        Thread loadFilterDataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                //Load Vehicle Status List
                Call<ListResponse> statusListReq = ApiRequester.getService().getVehicleStatusList();
                ApiRequester.RequestList(statusListReq, String.class, new ResponseAsyncListener<List<String>>() {
                    @Override
                    public void OnSuccess(List<String> response) {
                        // An empty or null response keeps the previous status list.
                        if (BeanUtils.isNotEmpty(response)) {
                            //Set Vehicle status
                            vehicleStatusList.clear();
                            vehicleStatusList.addAll(response);
                            if (filterVehicleDialog != null) {
                                filterVehicleDialog.setStatusList(response);
                            }
                        }
                    }

                    @Override
                    public void OnError(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void OnFailure(final String message, Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });


                // Load Asset List for Filter
                Call<ObjectResponse> assetListReq = ApiRequester.getService().getAssetList();
                CustomRetrofitCallback assetListReqCallback = new CustomRetrofitCallback<AssetList>(assetListReq, AssetList.class, new ResponseAsyncListener<AssetList>() {
                    @Override
                    public void OnSuccess(AssetList response) {
                        // Assets are cleared once any response arrives, even if its data list is
                        // empty.
                        if (BeanUtils.isNotEmpty(response)) {
                            //Set Asset List
                            assetList.clear();
                            if (BeanUtils.isNotEmpty(response.getData())){
                                assetList.addAll(response.getData());
                            }
                            if (filterVehicleDialog != null) {
                                filterVehicleDialog.setAssetList(response.getData());
                                filterVehicleDialog.setAssetCanShowAll(response.isCanShowAll());
                            }
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        Toast.makeText(VehicleActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                assetListReqCallback.request();
            }
        });
        loadFilterDataThread.start();
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back returns to the list tab and also starts the exit window.
        if (viewPageVehicle != null && viewPageVehicle.getCurrentItem() != 0) {
            viewPageVehicle.setCurrentItem(0);
        } else {
            // A second press within 2000 ms exits. Example: first press at 10000, second at 11500,
            // and 11500 < 12000 closes.
            if ((lastBackPressed + AppConstant.BACK_PRESSED_DURATION) > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
        }

        lastBackPressed = System.currentTimeMillis();
        SnackBarUtils.showSnackBar(this, getString(R.string.alert_press_back_again_to_close), Snackbar.LENGTH_SHORT);
    }

    private OnOneClickListener onFilterClick = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Covers the case where setupToolbar made no dialog, filling it with whatever lists
            // are loaded so far.
            if (VehicleActivity.this.filterVehicleDialog == null) {
                filterVehicleDialog = new FilterVehicleDialog(VehicleActivity.this, vehicleStatusList, assetList, filterVehicleCallback);
            }
            filterVehicleDialog.show();
        }
    };

    private VehicleListFragment.onVehicleLoad onVehicleLoad = new VehicleListFragment.onVehicleLoad() {
        @Override
        public void onLoaded(boolean isSuccess) {
            // Opens the vehicle from the notification only after the list loads, then clears the
            // flags so later reloads don't toggle it again.
            if (isSuccess && isFromNotification) {
                //Load Data from Notification
                VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(0);
                Vehicle v = new Vehicle();
                v.setObjectId(objectIdFromNotification);
                vehicleListFragment.toggleVehicle(v);

                isFromNotification = false;
                objectIdFromNotification = 0;
            }
        }
    };

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //Set Selected Color
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            //Set default color
            tab.getIcon().setColorFilter(null);

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Only the list and alert tabs scroll to top on reselect; the other tabs do nothing.
            if (tab.isSelected()) {
                switch (tab.getPosition()) {
                    case 0:
                        VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(tab.getPosition());
                        vehicleListFragment.scrollToTop();
                        break;
                    case 2:
                        AlertFragment alertFragment = (AlertFragment) getFragmentByTabIndex(tab.getPosition());
                        alertFragment.scrollToTop();
                        break;
                }
            }
        }
    };


    private FilterVehicleDialog.FilterVehicleCallback filterVehicleCallback = new FilterVehicleDialog.FilterVehicleCallback() {
        @Override
        public void onConfirm(String filterText, int assetId, String status) {
            VehicleListFragment vehicleListFragment = (VehicleListFragment) getFragmentByTabIndex(0);
            if (vehicleListFragment != null) {
                // The snackbar is shown only while the app is visible; the reload runs either way.
                if (AppUtils.isAppVisible(VehicleActivity.this)) {
                    SnackBarUtils.showSnackBar(VehicleActivity.this, getString(R.string.title_updating_real_time_data));
                }

                vehicleListFragment.loadVehicleList(1, true);
            }
        }
    };

}

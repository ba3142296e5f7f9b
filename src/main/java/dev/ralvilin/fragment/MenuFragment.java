/*
 * Builds the side menu. The header shows the user's name, an icon, and a licence-plate or zone
 * line chosen by role. Below it is a list of Menu entries, each with its own MenuSelectedCallback.
 * One item-click listener looks up the tapped Menu and runs its callback. Switching between the
 * vehicle and PacJob screens restarts the target activity and saves the mode in shared
 * preferences. Logout asks for confirmation and needs a connection. It first asks the server to
 * drop this device's Firebase token, and only after that succeeds does it clear local data,
 * services, cache and the badge, then open login.
 */
package dev.ralvilin.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.ralvilin.LoginActivity;
import dev.ralvilin.PacJobActivity;
import dev.ralvilin.R;
import dev.ralvilin.VehicleActivity;
import dev.ralvilin.VehicleHistoryActivity;
import dev.ralvilin.adapter.MenuAdapter;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.async.DeleteFireBaseInstanceAsyncTask;
import dev.ralvilin.callback.MenuSelectedCallback;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.data.Menu;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.service.app.PacJobSendLocationService;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;

public class MenuFragment extends Fragment {
    private ImageView userIcon;
    private TextView userName;
    private TextView objectLicensePlate;
    private TextView titleObjectLicensePlate;
    private LinearLayout layoutObjectLicensePlate;
    private ListView menuListView;
    private int menuMode = 0;
    private MenuAdapter menuAdapter;
    private List<Menu> menuList = new ArrayList<>();
    private UserManager userManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle.
        menuMode = getArguments().getInt("MENU_MODE", 0);
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userManager must be set before initInstance and setupMenu, because both read it.
        userManager = UserManager.getInstance();
        initInstance(view);
        setupMenu();
    }

    private void initInstance(View view) {
        userIcon = (ImageView) view.findViewById(R.id.userIcon);
        userName = (TextView) view.findViewById(R.id.userName);
        layoutObjectLicensePlate = (LinearLayout) view.findViewById(R.id.layoutObjectLicensePlate);
        objectLicensePlate = (TextView) view.findViewById(R.id.objectLicensePlate);
        titleObjectLicensePlate = (TextView) view.findViewById(R.id.titleObjectLicensePlate);
        menuListView = (ListView) view.findViewById(R.id.menuList);
        // The name is set only when it is not empty. Otherwise the text from the layout stays.
        if (BeanUtils.isNotEmpty(userManager.getUserName())) {
            userName.setText(userManager.getUserName());
        }
        // A PacJob driver sees the car licence, and a PacJob shipping user sees the zone name
        // under an address title. A PacJob user who is neither keeps the row visible with the
        // layout's default text.
        if (userManager.isPacJobUser()) {
            layoutObjectLicensePlate.setVisibility(View.VISIBLE);
            if (userManager.isDriver()) {
                titleObjectLicensePlate.setText(getString(R.string.car_license));
                objectLicensePlate.setText(userManager.getObjectLicense());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
            } else if (userManager.isShipping()) {
                titleObjectLicensePlate.setText(getString(R.string.address));
                objectLicensePlate.setText(userManager.getZoneName());
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_home_dark_gray));
            }
        } else if(userManager.isVendor()) { // VENDOR_USER
            titleObjectLicensePlate.setText(getString(R.string.car_license));
            objectLicensePlate.setText(userManager.getObjectLicense());
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_driver_dark_gray));
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space in the header.
            layoutObjectLicensePlate.setVisibility(View.INVISIBLE);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user_dark_gray));
        }

        // This runs after the role branches, so any non-empty object licence replaces the text,
        // including the zone name set for shipping users.
        if (BeanUtils.isNotEmpty(userManager.getObjectLicense())) {
            objectLicensePlate.setText(userManager.getObjectLicense());
        }
    }

    private void setupMenu() {
        // Clearing first means a repeat call rebuilds the items instead of adding duplicates.
        menuList.clear();
        // Shipping and vendor users get only logout. Everyone else gets vehicle list, PacJob list
        // and history, then logout, and list positions follow this order.
        if (!userManager.isShipping() && !userManager.isVendor()) {
            menuList.add(
                    new Menu(getString(R.string.title_vehicle_list),
                            getResources().getDrawable(R.drawable.ic_action_truck_dark_gray),
                            onSelectVehicleList)
            );
            menuList.add(
                    new Menu(getString(R.string.title_pac_job_list),
                            getResources().getDrawable(R.drawable.ic_action_document_dark_gray),
                            onSelectPacJobList)
            );
            menuList.add(
                    new Menu(getString(R.string.title_history_vehicle_data),
                            getResources().getDrawable(R.drawable.ic_action_clock_alarm_dark_gray),
                            onSelectVehicleHistory)
            );
        }
        menuList.add(
                new Menu(getString(R.string.logout),
                        getResources().getDrawable(R.drawable.ic_action_exit_dark_gray),
                        onLogOut)
        );
        menuAdapter = new MenuAdapter(getActivity(), menuList);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(onMenuSelect);
    }

    private AdapterView.OnItemClickListener onMenuSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Menu is fetched through the adapter by position. A null Menu, or one with no
            // callback, is ignored.
            Menu menu = (Menu) menuAdapter.getItem(position);
            if (BeanUtils.isNotNull(menu) && BeanUtils.isNotNull(menu.getMenuSelectedCallback())) {
                menu.getMenuSelectedCallback().onSelected();
            }
        }
    };

    private MenuSelectedCallback onLogOut = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            DialogUtils.showConfirmDialog(getActivity(),
                    getString(R.string.confirm_logout),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // The connection is checked first. Without one, no request is sent, an
                            // alert asks the user to enable the connection, and the user stays
                            // logged in.
                            if (AppUtils.isInternetAvailable(getActivity())) {
                                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.logging_out), false);
                                // The server call comes before any local clean-up. OnError and
                                // OnFailure close the progress dialog and show the message,
                                // leaving local data untouched so the user can try again.
                                Call<ObjectResponse> call = ApiRequester.getService().deleteFireBaseToken(AppUtils.getDeviceId(getActivity()));
                                ApiRequester.Request(call, ObjectResponse.class, new ResponseAsyncListener() {
                                    @Override
                                    public void OnSuccess(Object response) {

                                        // Firebase instance deletion is started on the thread pool
                                        // and not waited for. The steps after it run straight away
                                        // on this thread.
                                        DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
                                        deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        deleteUserDatabase();
                                        stopServices();
                                        AppUtils.clearAppCache(getActivity(), "dev.ralvilin");
                                        // Setting the count to 0 clears the launcher badge.
                                        ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0); //0 for clear badge

                                        // The progress dialog is closed before LoginActivity
                                        // starts with the old activities cleared.
                                        DialogUtils.dismissProgressDialog();
                                        AppUtils.startNewActivityWithClearActivity(getActivity(), LoginActivity.class, null);
                                    }

                                    @Override
                                    public void OnError(String message) {
                                        DialogUtils.dismissProgressDialog();
                                        Log.e(getClass().getSimpleName(), message);
                                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                    }

                                    @Override
                                    public void OnFailure(String message, Throwable t) {
                                        DialogUtils.dismissProgressDialog();
                                        Log.e(getClass().getSimpleName(), message);
                                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                                    }
                                });
                            } else {
                                DialogUtils.showAlertDialog(
                                        getActivity(),
                                        getString(R.string.title_error),
                                        getString(R.string.alert_please_enable_internet_connection_before_logout));
                            }
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Cancel only closes the confirmation dialog.
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.confirm),
                    getString(R.string.cancel)
            );
        }
    };

    private MenuSelectedCallback onSelectVehicleList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // The activity is started with the old activities cleared. The mode is then saved
            // under "dev.ralvilin.CURRENT_MODE", and the current activity is finished.
            AppUtils.startNewActivityWithClearActivity(getActivity(), VehicleActivity.class, null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.CURRENT_MODE", AppConstant.APP_MODE_VEHICLE);
            getActivity().finish();
        }
    };
    private MenuSelectedCallback onSelectPacJobList = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // Same steps as the vehicle item, with PacJobActivity and the PacJob mode.
            AppUtils.startNewActivityWithClearActivity(getActivity(), PacJobActivity.class, null);
            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.CURRENT_MODE", AppConstant.APP_MODE_PACJOB);
            getActivity().finish();
        }
    };

    private MenuSelectedCallback onSelectVehicleHistory = new MenuSelectedCallback() {
        @Override
        public void onSelected() {
            // History opens on top of the current activity, which stays on the back stack.
            AppUtils.startNewActivity(getActivity(), VehicleHistoryActivity.class);
        }
    };

    /**
     * Deletes the stored data for the current user name. A failure is only printed, so logout
     * carries on.
     */
    private void deleteUserDatabase() {
        try {
            String username = UserManager.getInstance().getUser();
            DbQueriesManager.getInstance().deleteUserDatabase(username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopServices() {
        // Stops the PacJob location service started elsewhere, so it does not keep running after
        // logout.
        AppUtils.stopService(getActivity(), PacJobSendLocationService.class);
    }

}

/*
 * Lists stored notifications in a swipe-to-refresh RecyclerView and acts on a tap on one of them.
 * Rows come from DbQueriesManager, and the query is chosen by the "MENU_MODE" argument. They are
 * read on the UI thread 300 ms after a load starts. One list object is shared with the adapter,
 * and getNotificationList clears it or appends to it. A receiver for "NOTIFICATION_RECEIVER" is
 * registered with a reference to this fragment. A tap marks the row opened, in memory and in the
 * database, then either toggles a vehicle or opens the PacJob detail screen.
 */
package dev.ralvilin.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.ralvilin.PacJobDetailActivity;
import dev.ralvilin.R;
import dev.ralvilin.VehicleActivity;
import dev.ralvilin.adapter.NotificationListAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.listeners.OnItemClickListener;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.data.NotificationData;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.receiver.NotificationReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertFragment extends Fragment {
    private RecyclerView notificationListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter is given this same list object, so it is cleared and filled in place rather than
     * replaced.
     */
    private List<NotificationData> notificationDataList = new ArrayList<>();
    private NotificationListAdapter notificationListAdapter;
    private LinearLayout infoNoNotification;
    private NotificationReceiver notificationReceiver;
    /**
     * Picks the query that feeds the list. It is 0 when the argument is absent, and a value that
     * matches neither mode constant gives an empty list.
     */
    private int menuMode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle.
        menuMode = getArguments().getInt("MENU_MODE", 0);
        return inflater.inflate(R.layout.fragment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    private void initInstance(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notificationSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryLight));
        infoNoNotification = (LinearLayout) view.findViewById(R.id.infoNoNotification);
        infoNoNotification.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        notificationListView = (RecyclerView) view.findViewById(R.id.notificationListView);
        notificationListView.setLayoutManager(llm);
        notificationListAdapter = new NotificationListAdapter(getActivity(), notificationDataList, onItemClickListener);
        notificationListView.setAdapter(notificationListAdapter);
        // The first load is posted to the refresh layout's message queue rather than run inline,
        // so it runs after this setup has returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getNotificationList(0, true);
            }
        });

        // The list starts hidden and becomes visible only once a load returns rows.
        notificationListView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the "NOTIFICATION_RECEIVER" action and hands the receiver this fragment.
        // Failures to unregister or register are ignored. onDestroy unregisters it.
        notificationReceiver = new NotificationReceiver(this);
        try {
            getActivity().unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            // Don't do anything if error
        }
        try {
            getActivity().registerReceiver(notificationReceiver, new IntentFilter("NOTIFICATION_RECEIVER"));
        } catch (Exception e) {
            // Don't do anything if error
        }
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            // Don't do anything if error
        }
        super.onDestroy();
    }

    /**
     * offset is passed straight to the query for paging, and clearList drops the held rows before
     * new ones are added. For example, a refresh calls (0, true) and replaces the list with the
     * first page, while a later call with a larger offset and false appends to it. The spinner is
     * turned on at once, and the work runs 300 ms later on the UI thread.
     */
    public void getNotificationList(final int offset, final boolean clearList) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               List<NotificationData> list = new ArrayList<>();
                                               switch (menuMode) {
                                                   case AppConstant.APP_MODE_VEHICLE:
                                                       list = DbQueriesManager.getInstance().getAllNotificationData(offset);
                                                       break;
                                                   case AppConstant.APP_MODE_PACJOB:
                                                       list = DbQueriesManager.getInstance().getPacJobNotificationData(offset);
                                                       break;
                                               }
                                               // Clearing happens before the result is checked. A
                                               // refresh that finds nothing therefore ends with an
                                               // empty list and the empty-state view shown.
                                               if (clearList) {
                                                   notificationDataList.clear();
                                                   notificationListAdapter.notifyDataSetChanged();
                                               }
                                               if (BeanUtils.isNotEmpty(list)) {
                                                   infoNoNotification.setVisibility(View.GONE);
                                                   notificationListView.setVisibility(View.VISIBLE);
                                                   notificationDataList.addAll(list);
                                                   notificationListAdapter.setNotificationDataList(notificationDataList);
                                                   notificationListAdapter.notifyDataSetChanged();
                                                   notificationListView.setAdapter(notificationListAdapter);
                                               } else {
                                                   infoNoNotification.setVisibility(View.VISIBLE);
                                                   notificationListView.setVisibility(View.GONE);
                                               }
                                               // The spinner is stopped in both branches.
                                               swipeRefreshLayout.setRefreshing(false);
                                           }
                                       },
                300);
    }

    public void updateNotificationOpened(NotificationData notificationData) {
        // A notification that BeanUtils reports as empty is skipped. A database failure is only
        // printed, and the in-memory opened flag that the click handler has already set stays as
        // it is.
        if (BeanUtils.isNotEmpty(notificationData)) {
            try {
                DbQueriesManager.getInstance().updateNotificationOpened(notificationData.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pull-to-refresh always reloads from offset 0 and replaces the whole list.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getNotificationList(0, true);
        }
    }; //end onRefreshListener

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // position indexes the shared list, which is the list the adapter draws from, so the
            // two stay in step.
            NotificationData notificationData = notificationDataList.get(position);

            // Only an unopened row (0) is set to 1, redrawn with a payload and written to the
            // database. Tapping it again causes no further write.
            if (notificationData.getIsOpened() == 0) {
                notificationData.setIsOpened(1);
                notificationListAdapter.notifyItemChanged(position, notificationData);
                updateNotificationOpened(notificationData);
            }
            if (BeanUtils.isNotEmpty(notificationData)) {
                Map<String, String> pairedData = new HashMap<>();
                if (BeanUtils.isNotEmpty(notificationData.getPairedData())) {
                    try {
                        // The TypeToken keeps the Map<String, String> type, so Gson can build a
                        // typed map from the JSON. If parsing throws, pairedData stays the empty
                        // map, so later lookups return null and the branches below take no action.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Gson gson = new Gson();
                        pairedData = gson.fromJson(notificationData.getPairedData(), type);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Type 1 drives the vehicle screen and type 2 the PacJob detail screen. Any other
                // type gets only the opened-flag update.
                switch (notificationData.getType()) {
                    case 1:
                        if (menuMode == AppConstant.APP_MODE_VEHICLE || getActivity() instanceof VehicleActivity) {
                            VehicleActivity vehicleActivity = (VehicleActivity) getActivity();
                            String objectId = pairedData.get("OBJECT_ID");
                            // The cast needs tab 0 of the hosting VehicleActivity to hold a
                            // VehicleListFragment. That tab is selected, so the toggled vehicle is
                            // in view.
                            VehicleListFragment vehicleListFragment = (VehicleListFragment) vehicleActivity.getFragmentByTabIndex(0);
                            vehicleActivity.setSelectedTab(0);
                            // Update vehicle list on vehicle list screen
                            Vehicle v = new Vehicle();
                            // Only the object id is filled in, e.g. "12" becomes 12. This is the
                            // only field handed to toggleVehicle. Without an id the list stays as it is.
                            if (!TextUtils.isEmpty(objectId)) {
                                // Integer.parseInt throws NumberFormatException on an id that is
                                // not numeric.
                                v.setObjectId(Integer.parseInt(objectId));
                                vehicleListFragment.toggleVehicle(v);
                            }
                            // The badge count is refreshed after the row has been marked opened.
                            DataUtils.updateBadgeCount();
                        }
                        break;
                    case 2:
                        // The detail screen opens only when the click action is
                        // "OPEN_PACJOB_DETAIL" and the paired data holds a non-empty "PACJOB_ID".
                        // Otherwise nothing happens.
                        if ("OPEN_PACJOB_DETAIL".equals(notificationData.getClickAction())) {
                            String pacJobId = pairedData.get("PACJOB_ID");
                            if (!TextUtils.isEmpty(pacJobId)) {
                                Bundle bundle = new Bundle();
                                // Both go as strings, as the detail screen reads them. FROM_NOTIFICATION
                                // tells it it was opened from a notification.
                                bundle.putString("PACJOB_ID", pacJobId);
                                bundle.putString("FROM_NOTIFICATION", "Y");
                                AppUtils.startNewActivity(getActivity(), PacJobDetailActivity.class, bundle);
                            }
                        }
                        break;
                }
            }
        }
    }; //end onItemClickListener

    public void scrollToTop() {
        // notificationListView is null until onViewCreated has run, so a call made earlier does
        // nothing.
        if (notificationListView != null) {
            notificationListView.smoothScrollToPosition(0);
        }
    }

}

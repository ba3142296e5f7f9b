/*
 * Drives the app under Robolectric through AppRunner helpers and the server held by AppTest. It
 * covers a GPS fix reaching LocationTracker and preferences, PacJobSendLocationService posting
 * positions to LocationEndpoints, and push messages handed to AppFireBaseMessagingService being
 * stored per user, badged and shown as notifications. It also covers token refresh and the alert
 * tab in vehicle and in job mode. Most tests log in, act, then read the results from shadows, from
 * the notification table through DbQueriesManager and from what the server recorded. Notification
 * rows and ShortcutBadger's cached launcher check are reset before each test, and the rows are
 * dropped again after it.
 */
package dev.ralvilin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.ralvilin.backend.LocationEndpoints;
import dev.ralvilin.common.Controller;
import dev.ralvilin.data.NotificationData;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;
import dev.ralvilin.service.app.PacJobSendLocationService;
import dev.ralvilin.service.firebase.AppFireBaseInstanceIdService;
import dev.ralvilin.service.firebase.AppFireBaseMessagingService;

import static dev.ralvilin.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The position, the service that reports it, push messages, token refresh and the alert tab. */
public class LocationAlertTest extends AppTest {
    /**
     * The position as the tracker and the stored preference hold it: latitude and longitude joined
     * by a comma, matching the fixes the tests send.
     */
    private static final String HERE = "13.7563,100.5018";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launcher takes badge counts. ShortcutBadger remembers in a static whether it does, and the
     * notification rows live in a database on the external storage that outlives a test, so both
     * start afresh.
     */
    @Before
    public void freshLauncherAndAlerts() throws Exception {
        // A launcher receiver that answers BADGE_COUNT_UPDATE, so ShortcutBadger finds a launcher
        // that takes counts and its broadcasts can be read by badge().
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        Shadows.shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // The cached flag is cleared through reflection so ShortcutBadger checks the launcher
        // again against this test's package manager.
        Field supported = me.leolin.shortcutbadger.ShortcutBadger.class.getDeclaredField("sIsBadgeCounterSupported");
        supported.setAccessible(true);
        supported.set(null, null);
        // The @After cleanup also runs here, so rows left by an earlier run do not change the
        // counts.
        dropAlerts();
    }

    @After
    public void dropAlerts() throws Exception {
        // Only these two users ever log in, so deleting their databases removes every alert row
        // the tests make.
        for (String user : new String[]{"office", "driver"}) {
            DbQueriesManager.getInstance().deleteUserDatabase(user);
        }
    }

    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // This process becomes the only one the ActivityManager reports. IMPORTANCE_CACHED makes
        // the app read as being in the background, where the alert tab does not reload on a new
        // push.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** Hands a push message to the app's messaging service, as the push service does: its extras are the message. */
    private void push(String messageId, int type, String title, String clickAction, String idKey, String id) {
        // The gcm.notification extras carry the shown notification, and TYPE picks a vehicle alert
        // (1) or a job alert (2). idKey names the extra that the opened screen reads.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("google.message_id", messageId);
        message.putExtra("google.sent_time", System.currentTimeMillis());
        message.putExtra("gcm.notification.title", title);
        message.putExtra("gcm.notification.body", "Tap to see it");
        message.putExtra("gcm.notification.click_action", clickAction);
        message.putExtra("TYPE", String.valueOf(type));
        message.putExtra("FROM_NOTIFICATION", "Y");
        message.putExtra(idKey, id);
        Robolectric.buildService(AppFireBaseMessagingService.class, message).create().startCommand(0, 1);
        // Without the pause, two pushes in a row could get the same id, and the second
        // notification would replace the first.
        AppRunner.sleep(5); // a notification's id is the time in ms
    }

    private void pushVehicleAlert(String messageId, String title) {
        push(messageId, 1, title, "OPEN_VEHICLE_MAP", "OBJECT_ID", "8");
    }

    private void pushJobAlert(String messageId, String title) {
        push(messageId, 2, title, "OPEN_PACJOB_DETAIL", "PACJOB_ID", "101");
    }

    /** The count of the last badge update the launcher got, or -1. */
    private int badge() {
        List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
        // The walk runs from the newest broadcast back, so the latest count wins.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private static Map<String, Boolean> opened() {
        Map<String, Boolean> opened = new LinkedHashMap<>();
        for (NotificationData row : DbQueriesManager.getInstance().getAllNotificationData(0)) {
            // is_opened is stored as an int; 1 means the alert was opened.
            opened.put(row.getMessageId(), row.getIsOpened() == 1);
        }
        return opened;
    }

    private Notification shown(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            // Notifications are found by title, because their ids are times and not known ahead.
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    private static RecyclerView alertList(Activity screen) {
        return screen.findViewById(R.id.notificationListView);
    }

    /** The shown alert rows, top to bottom, as "title" with " (unread)" for the marked ones. */
    private static List<String> alertRows(Activity screen) {
        RecyclerView list = alertList(screen);
        List<String> rows = new ArrayList<>();
        // When the list is hidden (the empty state), the loop ends at once and gives no rows. Only
        // laid-out children are read.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            String title = ((TextView) card.findViewById(R.id.notificationTitle)).getText().toString();
            // An unread card has a background on its container, and an opened one has none.
            rows.add(title + (card.findViewById(R.id.container).getBackground() != null ? " (unread)" : ""));
        }
        return rows;
    }

    private static void tapAlert(Activity screen, int row) {
        alertList(screen).getChildAt(row).performClick();
        AppRunner.settle(screen);
    }

    /**
     * Drags the list down from its top, as a finger pulling to refresh. The spinner then plays a
     * view animation that Robolectric does not run; its end (the layout's own listener) is played
     * here, and the layout then calls the fragment's refresh listener as it would on a device.
     */
    private static void pullToRefresh(Activity screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.notificationSwipeRefreshLayout);
        // Every event shares the same down time. Ten moves go 60 px lower every 20 ms, ending at
        // 620 px, and the assert below checks the pull was long enough to start a refresh.
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, 620, 0));
        assertTrue("the pull shows the spinner", layout.isRefreshing());
        Field animationEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        animationEnd.setAccessible(true);
        ((Animation.AnimationListener) animationEnd.get(layout)).onAnimationEnd(null);
        AppRunner.settle(screen);
    }

    private static void selectTab(Activity screen, int tabLayout, int index) {
        ((TabLayout) screen.findViewById(tabLayout)).getTabAt(index).select();
        AppRunner.settle(screen);
    }

    /** How often the location settings screen was asked for (request code 1000) since the last look. */
    private static int settingsAsked(Activity screen) {
        int asked = 0;
        // The started-for-result queue is drained, so each call counts only the requests made
        // since the call before.
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.intent.getAction()) && next.requestCode == 1000) {
                asked++;
            }
        }
        return asked;
    }

    @Test
    public void positionComesFromTheLocationManagerAndGpsOffAsksToTurnItOn() {
        Activity screen = AppRunner.login("driver", "pass1234", true);
        LocationTracker tracker = Controller.getInstance().getLocationTracker();
        assertNull("no fix yet", tracker.getLocation());
        assertEquals(0, settingsAsked(screen));

        // The fix is taken by the tracker and stored under LAST_LOCATION.
        AppRunner.gpsFix(13.7563, 100.5018);
        AppRunner.settle(screen);
        assertEquals(HERE, tracker.getLocation());
        assertEquals(HERE, prefs().getStringPreferences("dev.ralvilin.LAST_LOCATION"));

        // Turning GPS off asks once for the location settings screen.
        AppRunner.setGps(false);
        assertEquals(1, settingsAsked(screen));
        // The stored position is cleared first, so the assert shows that turning GPS on writes it
        // again straight away.
        prefs().setStringPreferences("dev.ralvilin.LAST_LOCATION", "");
        AppRunner.setGps(true);
        assertEquals("turning GPS on stores the position at once", HERE, prefs().getStringPreferences("dev.ralvilin.LAST_LOCATION"));
        assertEquals(0, settingsAsked(screen));

        AppRunner.setGps(false);
        // Drains the request from this second GPS off, so the count after the restart holds only
        // the one made on resume.
        settingsAsked(screen);
        screen = AppRunner.start();
        assertSame(PacJobActivity.class, screen.getClass());
        assertEquals("the check on resume", 1, settingsAsked(screen));
    }

    @Test
    public void locationServiceSendsTheDriversPositionEveryMinuteAndNothingWithoutGpsOrNetwork() {
        Activity screen = AppRunner.login("driver", "pass1234", true);
        // Login starts the location service; its intent is reused to build each service instance
        // below.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PacJobSendLocationService.class.getName(), started.getComponent().getClassName());
        AppRunner.gpsFix(13.7563, 100.5018);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the no-network tick.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        runFirstTick(started, screen, "Internet Not Available");
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        AppRunner.setGps(false);
        runFirstTick(started, screen, "GPS Not Enabled");
        assertTrue(LocationEndpoints.reports(server).isEmpty());

        AppRunner.setGps(true);
        ServiceController<PacJobSendLocationService> service = Robolectric.buildService(PacJobSendLocationService.class, started).create().startCommand(0, 1);
        // Each wait allows up to 75 s because reports come a minute apart. Timing starts at the
        // first report, so only the gap between the two is measured, and 55 s leaves room for
        // timer slack.
        AppRunner.waitUntil(() -> LocationEndpoints.reports(server).size() == 1, 75_000);
        long first = System.nanoTime();
        AppRunner.waitUntil(() -> LocationEndpoints.reports(server).size() == 2, 75_000);
        long seconds = (System.nanoTime() - first) / 1_000_000_000L;
        // Stopping the service keeps its timer from reporting into later tests.
        service.destroy();

        assertTrue("a minute between two reports, not " + seconds + " s", seconds >= 55);
        for (JsonObject report : LocationEndpoints.reports(server)) {
            // Every report carries the logged-in driver, object id 1, with object type 0 marking a
            // driver.
            assertEquals(1, report.get("object_id").getAsInt());
            assertEquals("a driver", 0, report.get("object_type").getAsInt());
            assertEquals(HERE, report.get("location").getAsString());
            assertEquals("driver", report.get("username").getAsString());
        }
    }

    /** Starts the service, lets its first tick run and stops it; the tick logs why it sent nothing. */
    private void runFirstTick(Intent started, Activity screen, String why) {
        ShadowLog.clear();
        ServiceController<PacJobSendLocationService> service = Robolectric.buildService(PacJobSendLocationService.class, started).create().startCommand(0, 1);
        // Waits up to 5 s for a THGPS log line ending with the reason, then checks that no report
        // reached the server.
        AppRunner.waitUntil(() -> ShadowLog.getLogsForTag("THGPS").stream().anyMatch(log -> log.msg.endsWith(why)), 5_000);
        AppRunner.settle(screen);
        service.destroy();
        assertTrue(LocationEndpoints.reports(server).isEmpty());
    }

    @Test
    public void pushMessageIsStoredBadgedAndItsNotificationOpensTheVehicleOrTheJob() throws Exception {
        Activity screen = AppRunner.login("office", "pass1234", false);
        pushVehicleAlert("m-1", "Speeding 70-4410");
        pushJobAlert("m-2", "Job TO-00707 confirmed");

        // Rows come newest first, so m-2 comes before m-1, and each row carries the user logged in
        // at push time. The badge shows the count of unread rows.
        List<NotificationData> rows = DbQueriesManager.getInstance().getAllNotificationData(0);
        assertEquals(2, rows.size());
        assertEquals("m-2", rows.get(0).getMessageId());
        assertEquals("office", rows.get(1).getUsername());
        assertEquals(2, badge());

        Intent vehicle = Shadows.shadowOf(shown("Speeding 70-4410").contentIntent).getSavedIntent();
        assertEquals(VehicleActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("OPEN_VEHICLE_MAP", vehicle.getAction());
        assertEquals("8", vehicle.getStringExtra("OBJECT_ID"));
        assertEquals("m-1", vehicle.getStringExtra("google.message_id"));
        Intent job = Shadows.shadowOf(shown("Job TO-00707 confirmed").contentIntent).getSavedIntent();
        assertEquals(PacJobDetailActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("101", job.getStringExtra("PACJOB_ID"));
        // If both notifications shared one set of extras, the job notification would carry m-1.
        assertEquals("the second notification has its own extras", "m-2", job.getStringExtra("google.message_id"));

        // Sending the content intent acts as a tap. Opening marks only that message as opened and
        // lowers the badge by one.
        shown("Speeding 70-4410").contentIntent.send();
        screen = AppRunner.follow(screen);
        assertSame(VehicleActivity.class, screen.getClass());
        assertEquals(Map.of("m-2", false, "m-1", true), opened());
        assertEquals(1, badge());

        shown("Job TO-00707 confirmed").contentIntent.send();
        screen = AppRunner.follow(screen);
        assertSame(PacJobDetailActivity.class, screen.getClass());
        assertEquals(Map.of("m-2", true, "m-1", true), opened());
        assertEquals(0, badge());
    }

    @Test
    public void pushMessageWhileLoggedOutIsDropped() {
        // Without a login, the push is neither stored nor shown.
        AppRunner.start();
        pushVehicleAlert("m-1", "Speeding 70-4410");
        assertTrue(opened().isEmpty());
        assertNull(shown("Speeding 70-4410"));
    }

    @Test
    public void tokenRefreshStoresTheNewTokenAndSendsItToSaveToken() throws Exception {
        AppRunner.login("driver", "pass1234", true);
        // Login sent the current token to the server once for the driver.
        String before = FirebaseInstanceId.getInstance().getToken();
        assertEquals(List.of(before), new ArrayList<>(server.pushTokens("driver").values()));

        // After deleting the instance id, getToken hands out a new token. The refresh service
        // stores it and sends it, and the server still holds only one token for the driver.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.buildService(AppFireBaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String after = FirebaseInstanceId.getInstance().getToken();
        assertEquals(after, prefs().getStringPreferences("dev.ralvilin.FIREBASE_TOKEN"));
        AppRunner.waitUntil(() -> server.pushTokens("driver").containsValue(after), 10_000);
        assertEquals(1, server.pushTokens("driver").size());
    }

    @Test
    public void alertTabInVehicleModeListsAllNewestFirstReloadsAndOpensTheVehicle() throws Exception {
        Activity screen = AppRunner.login("office", "pass1234", false);
        // Tab 2 of tabMap holds the alerts; with no rows yet it shows the empty-state view.
        selectTab(screen, R.id.tabMap, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infoNoNotification).getVisibility());

        pushVehicleAlert("m-1", "Speeding 70-4410");
        pushJobAlert("m-2", "Job TO-00707 confirmed");
        AppRunner.settle(screen);
        assertEquals(List.of("Job TO-00707 confirmed (unread)", "Speeding 70-4410 (unread)"), alertRows(screen));

        // While in the background, the push is stored but the open list is not reloaded; the pull
        // to refresh then loads all three rows.
        setForeground(false);
        pushVehicleAlert("m-3", "Engine off 70-4410");
        AppRunner.settle(screen);
        setForeground(true);
        assertEquals("no reload in the background", 2, alertRows(screen).size());
        pullToRefresh(screen);
        assertEquals(List.of("Engine off 70-4410 (unread)", "Job TO-00707 confirmed (unread)", "Speeding 70-4410 (unread)"), alertRows(screen));

        // Row 2 is the oldest alert, m-1. Tapping it marks it read, lowers the badge to 2 and
        // switches to the vehicle list, scrolled to that vehicle's card.
        tapAlert(screen, 2);
        assertEquals(List.of("Engine off 70-4410 (unread)", "Job TO-00707 confirmed (unread)", "Speeding 70-4410"), alertRows(screen));
        assertEquals(Map.of("m-3", false, "m-2", false, "m-1", true), opened());
        assertEquals(2, badge());
        assertEquals("the vehicle list tab", 0, ((ViewPager) screen.findViewById(R.id.viewpagerMap)).getCurrentItem());
        assertTrue("the list scrolled to the vehicle's card", AppRunner.visibleTexts(screen.findViewById(R.id.vehicle_list)).get(0).startsWith("70-4410"));
    }

    @Test
    public void alertTabInJobModeListsTheJobAlertsAndOpensTheJob() {
        Activity screen = AppRunner.login("driver", "pass1234", true);
        assertSame(PacJobActivity.class, screen.getClass());
        pushVehicleAlert("m-1", "Speeding 70-4410");
        pushJobAlert("m-2", "Job TO-00707 confirmed");
        // Tab 1 of tabMain lists alerts in job mode; only the type-2 alert shows.
        selectTab(screen, R.id.tabMain, 1);
        assertEquals(List.of("Job TO-00707 confirmed (unread)"), alertRows(screen));

        tapAlert(screen, 0);
        // Peeking leaves the intent queued for follow to open the screen.
        Intent opened = Shadows.shadowOf(app).peekNextStartedActivity();
        assertEquals(PacJobDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is compared as text, so the assert holds whatever type it was put with.
        assertEquals("101", String.valueOf(opened.getExtras().get("PACJOB_ID")));
        assertEquals(Map.of("m-2", true, "m-1", false), opened());
        screen = AppRunner.follow(screen);
        assertSame(PacJobDetailActivity.class, screen.getClass());
        assertTrue(AppRunner.visibleTexts(screen.getWindow().getDecorView()).contains("TO-00707"));
    }

    @Test
    public void unreadCountAndTheListEachModeShows() throws Exception {
        // Preferences are set directly instead of logging in, so each push is stored under
        // whichever username is set at that moment.
        prefs().setStringPreferences("dev.ralvilin.AUTHEN_TOKEN", "token");
        prefs().setStringPreferences("dev.ralvilin.USER_USERNAME", "office");
        // The apostrophe in this message id goes through the insert, the queries and the update by
        // message id below.
        pushVehicleAlert("it's 1", "Speeding 70-4410");
        pushJobAlert("m-2", "Job TO-00707 confirmed");
        prefs().setStringPreferences("dev.ralvilin.USER_USERNAME", "driver");
        pushJobAlert("m-3", "Job TO-00714 assigned");
        DbQueriesManager db = DbQueriesManager.getInstance();

        // With the driver set, the count and the list both cover only the driver's row, m-3.
        assertEquals("the user's unread rows, like the user's list", 1, db.countUnReadNotification());
        assertEquals(List.of("m-3"), ids(db.getAllNotificationData(0)));
        prefs().setStringPreferences("dev.ralvilin.USER_USERNAME", "office");
        assertEquals("vehicle mode: all of the user's, newest first", List.of("m-2", "it's 1"), ids(db.getAllNotificationData(0)));
        assertEquals("job mode: the user's job alerts", List.of("m-2"), ids(db.getPacJobNotificationData(0)));

        // One row is marked by message id and the other by row id; after both, office has no
        // unread rows.
        db.updateNotificationOpenedByMessageId("it's 1", true);
        db.updateNotificationOpened(db.getPacJobNotificationData(0).get(0).getId(), true);
        assertEquals(0, db.countUnReadNotification());
        // Deleting office's rows leaves the driver's unread row in place.
        db.deleteUserDatabase("office");
        assertTrue(db.getAllNotificationData(0).isEmpty());
        prefs().setStringPreferences("dev.ralvilin.USER_USERNAME", "driver");
        assertEquals("the other user's rows stay", 1, db.countUnReadNotification());
    }

    private static List<String> ids(List<NotificationData> rows) {
        List<String> ids = new ArrayList<>();
        for (NotificationData row : rows) {
            ids.add(row.getMessageId());
        }
        return ids;
    }

    @Test
    public void aVehicleAlertWithoutAnObjectIdOpensTheVehicleListAndLeavingUnregistersTheAlertReceiver() {
        Activity screen = AppRunner.login("office", "pass1234", false);
        // The open screen registers one receiver for the NOTIFICATION_RECEIVER action.
        Intent alert = new Intent("NOTIFICATION_RECEIVER");
        assertEquals(1, Shadows.shadowOf(app).getReceiversForIntent(alert).size());
        // This push carries PLATE instead of OBJECT_ID, so it has no object id.
        push("m-1", 1, "Speeding 70-4410", "OPEN_VEHICLE_MAP", "PLATE", "70-4410");
        selectTab(screen, R.id.tabMap, 2);
        tapAlert(screen, 0);
        assertEquals(Map.of("m-1", true), opened());
        assertEquals(0, badge());
        assertEquals("the vehicle list tab", 0, ((ViewPager) screen.findViewById(R.id.viewpagerMap)).getCurrentItem());

        // Closing the screens removes the receiver again.
        AppRunner.closeScreens();
        assertEquals(0, Shadows.shadowOf(app).getReceiversForIntent(alert).size());
    }

    @Test
    public void aSecondStartOfTheLocationServiceLeavesNoTimerSendingAfterItStops() {
        AppRunner.login("driver", "pass1234", true);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        AppRunner.gpsFix(13.7563, 100.5018);
        // The same service instance gets two start commands. After the first report the service
        // runs 2 s more and stops, then a wait longer than the one-minute interval must bring no
        // new report.
        ServiceController<PacJobSendLocationService> service = Robolectric.buildService(PacJobSendLocationService.class, started).create()
                .startCommand(0, 1).startCommand(0, 2);
        AppRunner.waitUntil(() -> !LocationEndpoints.reports(server).isEmpty(), 10_000);
        AppRunner.sleep(2_000);
        service.destroy();
        int sent = LocationEndpoints.reports(server).size();

        AppRunner.sleep(62_000);
        assertEquals("no report after the service stopped", sent, LocationEndpoints.reports(server).size());
    }
}

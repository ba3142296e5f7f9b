package dev.ralvilin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import dev.ralvilin.adapter.PacJobListAdapter;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.data.Menu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a person would: starts it from its launcher intent, follows the
 * screens it opens, runs the main looper while the background work and the HTTP replies come in.
 */
public final class AppRunner {

    static {
        // Retrofit delivers its callbacks on the main looper only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The screens that the running test opened. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private AppRunner() {
    }

    /** Gives the device its id, and grants what the app asks the user for, as a person accepting each prompt would. */
    public static void grantPermissions() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.CALL_PHONE");
    }

    /** Starts the app from its launcher intent and follows the screens it opens until one stays. */
    public static Activity start() {
        grantPermissions();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch(launcher));
    }

    /** Starts the app and logs in from its login screen; returns the screen the app then opens. */
    public static Activity login(String username, String password, boolean pacJobMode) {
        Activity login = start();
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkPacJob)).setChecked(pacJobMode);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> !DialogUtils.isProgressDialogVisible(), 60000);
        return follow(login);
    }

    /** Creates and shows the activity that an intent names. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the screens that the test opened, as leaving them does, so that their timers stop before the next test. */
    public static void closeScreens() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.close();
        }
        opened.clear();
    }

    /** Runs the looper for a while and, as long as screens start other screens, opens them. */
    public static Activity follow(Activity current) {
        for (int i = 0; i < 20; i++) {
            settle(current);
            Intent next = nextStarted();
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = launch(next);
        }
        return current;
    }

    /** Idles the main looper, with its delayed tasks, until nothing is left for a few rounds. */
    public static void settle(Activity activity) {
        for (int i = 0; i < 15; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            sleep(100);
        }
    }

    /** The intent of the activity that the app started next, taken off the list of started ones; null when none is left. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app's settings and session, as it keeps them. */
    public static SharedPreferenceUtils prefs() {
        return SharedPreferenceUtils.getInstance();
    }

    /** A text of the app's resources, in the language the app shows. */
    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Turns the device's GPS on or off, as the user does in the quick settings, and lets the app take it in. */
    public static void setGps(boolean on) {
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        settle(null);
    }

    /** The user's position, as the GPS reports it. */
    public static void gpsFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /**
     * What the end of a pull-down gesture does: SwipeRefreshLayout hands its listener the refresh
     * when its spinner animation ends, which Robolectric does not draw.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every shown TextView (buttons and fields too), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The latest dialog still showing, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that the latest dialog shows; empty when none is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<>() : visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog. */
    public static void pressDialogButton(int which) {
        Dialog dialog = dialog();
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
    }

    /** Presses the positive button of the dialog that shows and lets the screen take it in. */
    public static void confirm(Activity screen) {
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle(screen);
    }

    /** The list of the showing list dialog: the app's own choice list, or the alert dialog's. */
    private static ListView dialogList() {
        Dialog dialog = dialog();
        ListView list = dialog.findViewById(R.id.choiceList);
        return list != null ? list : ((android.support.v7.app.AlertDialog) dialog).getListView();
    }

    /** The rows of the showing list dialog (a menu or a choice), each as the texts it shows. */
    public static List<String> dialogRows() {
        ListView list = dialogList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Taps the row that shows the label in the showing list dialog, and lets the screen take it in. */
    public static void choose(Activity screen, String label) {
        ListView list = dialogList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (visibleTexts(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle(screen);
                return;
            }
        }
        throw new AssertionError(label + " not in " + dialogRows());
    }

    /** The titles of the menu tab's rows. */
    public static List<String> menuTitles(Activity screen) {
        ListView menu = screen.findViewById(R.id.menuList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((Menu) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the menu tab's row with that title and follows the screen it opens. */
    public static Activity selectMenu(Activity screen, int title) {
        ListView menu = screen.findViewById(R.id.menuList);
        int position = menuTitles(screen).indexOf(screen.getString(title));
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return follow(screen);
    }

    /** The transport order numbers of the listed jobs, in list order. */
    public static List<String> jobOrderNos(Activity screen) {
        PacJobListAdapter adapter = (PacJobListAdapter) ((RecyclerView) screen.findViewById(R.id.pac_job_list)).getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                numbers.add(adapter.getItem(i).getTransportOrderNo());
            }
        }
        return numbers;
    }

    /** The card of a job in the job list, scrolled to; scrolling down to the end loads the next page until the job is there. */
    public static View jobCard(Activity screen, String orderNo) {
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20_000);
        for (int page = 0; page < 10 && !jobOrderNos(screen).contains(orderNo); page++) {
            list.scrollBy(0, 100_000);
            settle(screen);
        }
        int position = jobOrderNos(screen).indexOf(orderNo);
        if (position < 0) {
            throw new AssertionError("no card " + orderNo + " in " + jobOrderNos(screen));
        }
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the job's detail screen from its card's Detail button. */
    public static PacJobDetailActivity openJobDetail(Activity screen, String orderNo) {
        jobCard(screen, orderNo).findViewById(R.id.btnPacJobDetail).performClick();
        return (PacJobDetailActivity) follow(screen);
    }

    /**
     * A zig-zag pen stroke across the pad. The pad makes its bitmap on first use; made here first, so
     * that the app's signed-check thread does not race the stroke for it.
     */
    public static void stroke(View pad) {
        waitUntil(() -> pad.getWidth() > 0, 5_000);
        ((SignaturePad) pad).getSignatureBitmap();
        long down = SystemClock.uptimeMillis();
        float w = pad.getWidth();
        float h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int i = 1; i <= 16; i++) {
            SystemClock.sleep(10);
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    w * (0.1f + i * 0.05f), h * (i % 2 == 0 ? 0.2f : 0.8f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }

    /** Signs on the signature dialog that shows, confirms and waits for the upload. */
    public static void sign(Activity screen) {
        android.app.AlertDialog pad = (android.app.AlertDialog) dialog();
        stroke(pad.findViewById(R.id.signature_pad));
        waitUntil(pad.getButton(DialogInterface.BUTTON_POSITIVE)::isEnabled, 5000);
        pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(screen);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

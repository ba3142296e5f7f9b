/*
 * Robolectric tests of the vehicle history screen, reached by logging in as the office user and
 * choosing the history menu item. The tests pick a vehicle, date and time range through the real
 * pickers and press search. They then read the points back from the table adapter and the
 * GoogleMap captured from the map fragment's getMapAsync callback, and check markers, polylines,
 * colours, camera and player controls. open() sets the screen, mapSub and map fields, so every
 * test calls it before any helper. The later tests build routes with route() and pass them
 * straight to displayRoute, which pins down the parking, colouring, range and replay rules without
 * the server's seed data.
 */
package dev.ralvilin;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import dev.ralvilin.adapter.VehicleSpinnerAdapter;
import dev.ralvilin.api.model.customresponse.VehicleHistory;
import dev.ralvilin.api.model.customresponse.VehicleHistory.History;
import dev.ralvilin.backend.AddressEndpoints;
import dev.ralvilin.backend.BackendServer;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.fragment.VehicleHistoryFragment;
import dev.ralvilin.fragment.VehicleHistoryMapSubFragment;
import dev.ralvilin.plugin.googlemap.GoogleMapManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Vehicle history (issue 5): route, table, address lookup, time range and replay against the backend stand-in. */
public class VehicleHistoryTest extends AppTest {
    /**
     * IMEIs matched against the spinner items in selectVehicle; TRUCK also keys the seed's
     * history_routes and TRACTOR its vehicles list.
     */
    private static final String TRUCK = "359710041234561";
    private static final String TRACTOR = "359710041234565";

    /**
     * Per-test state set by open(); map stays null until the getMapAsync callback has run.
     */
    private Activity screen;
    private VehicleHistoryMapSubFragment mapSub;
    private GoogleMap map;

    /** Logs in as the office and opens vehicle history from the menu tab, as a person would. */
    private void open() {
        screen = AppRunner.selectMenu(AppRunner.login("office", "pass1234", false), R.string.title_history_vehicle_data);
        assertEquals(VehicleHistoryActivity.class, screen.getClass());
        mapSub = ((VehicleHistoryFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(VehicleHistoryFragment.class.getName())).getVehicleHistoryMapSubFragment();
        ((SupportMapFragment) mapSub.getChildFragmentManager().findFragmentById(R.id.vehicleMap)).getMapAsync(m -> map = m);
        // Runs the posted main-looper work once, so the map callback has filled map before any
        // test reads it.
        idle(0);
    }

    /**
     * Advances the paused main looper by ms and runs what falls due. idle(0) runs only work that
     * is already pending, while larger values let delayed work fire, such as the 3 s marker hide
     * or the replay steps.
     */
    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * If the IMEI matches no item, the spinner keeps its current vehicle; if it matches more than
     * one, the last match wins.
     */
    private void selectVehicle(String imei) {
        AppCompatSpinner spinner = view(R.id.fieldVehicle);
        VehicleSpinnerAdapter vehicles = (VehicleSpinnerAdapter) spinner.getAdapter();
        for (int i = 0; i < vehicles.getCount(); i++) {
            if (vehicles.getItem(i).getObjectIMEI().equals(imei)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Taps a time field, sets the picker's clock to hour:minute and presses its OK. */
    private void pickTime(int field, int hour, int minute) {
        view(field).performClick();
        idle(0);
        // The picker is found under an empty tag, so this lookup finds the dialog the tap has just
        // shown.
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("");
        ((RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle(0);
    }

    /** Taps the date field, taps the day in the picker and presses its OK. */
    private void pickDate(Calendar day) {
        view(R.id.fieldDate).performClick();
        idle(0);
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("");
        // Selects the day through the picker's own callback; OK then writes it to the date field.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle(0);
    }

    private void search() {
        view(R.id.btnSearch).performClick();
        // Settling after the click lets the response reach the table and map before the caller
        // asserts.
        AppRunner.settle(screen);
    }

    /** The points the screen got, oldest first (the table holds them newest first). */
    private List<History> points() {
        ListAdapter table = ((de.codecrafters.tableview.TableView<?>) view(R.id.historyDetailTable)).getDataAdapter();
        List<History> points = new ArrayList<>();
        for (int i = 0; i < table.getCount(); i++) {
            points.add((History) table.getItem(i));
        }
        // After the reverse, index i matches range-bar tick i and polyline k joins points k and
        // k+1, which the range and colour checks rely on.
        Collections.reverse(points);
        return points;
    }

    private Marker marker(History point) {
        for (Marker marker : map.getMarkers()) {
            // Markers are tagged with the point id; Integer.valueOf turns it into an Integer so
            // equals can match the tag.
            if (Integer.valueOf(point.getId()).equals(marker.getTag())) {
                return marker;
            }
        }
        throw new AssertionError("no marker for point " + point.getId());
    }

    /**
     * Markers with a null title. The route test expects exactly two of these, the start and stop
     * icons, so every point marker must carry a title.
     */
    private List<Marker> untitled() {
        List<Marker> icons = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() == null) {
                icons.add(marker);
            }
        }
        return icons;
    }

    /**
     * Resolves a colour resource to the ARGB int that Polyline.getColor is compared with.
     */
    private int color(int id) {
        return screen.getResources().getColor(id);
    }

    /** Drags a pin of the bar finger-wise, tick by tick, until it stands on index. */
    private static void drag(RangeBar bar, boolean rightPin, int index) {
        long t = SystemClock.uptimeMillis();
        float x = rightPin ? bar.getWidth() : 0;
        float step = rightPin ? -1 : 1;
        // All events share one time t, and y is 1 so the touch lies on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        while ((rightPin ? bar.getRightIndex() : bar.getLeftIndex()) != index) {
            x += step;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 1, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static void assertCameraOn(Marker marker, float zoom, CameraPosition camera) {
        assertEquals(marker.getPosition().latitude, camera.target.latitude, 1e-9);
        assertEquals(marker.getPosition().longitude, camera.target.longitude, 1e-9);
        // Zoom must match exactly, while position allows only 1e-9 degrees of rounding.
        assertEquals(zoom, camera.zoom, 0);
    }

    @Test
    public void searchDrawsTheRouteWithStartStopParksAndSpeedColours() {
        open();
        // Defaults are today, from 00:00 to 23:59, before anything is picked.
        assertEquals(DateUtils.formatDate(Calendar.getInstance().getTime(), "dd/MM/yyyy"), text(R.id.fieldDate));
        assertEquals("00:00", text(R.id.fieldTimeStart));
        assertEquals("23:59", text(R.id.fieldTimeEnd));
        selectVehicle(TRACTOR);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is picked so the date field is shown to change from its default.
        pickDate(yesterday);
        pickTime(R.id.fieldTimeStart, 6, 0);
        pickTime(R.id.fieldTimeEnd, 9, 0);
        assertEquals(DateUtils.formatDate(yesterday.getTime(), "dd/MM/yyyy") + " 06:00 09:00",
                text(R.id.fieldDate) + " " + text(R.id.fieldTimeStart) + " " + text(R.id.fieldTimeEnd));
        search();

        List<History> points = points();
        assertTrue(points.size() > 2);
        // Times are compared as HH:mm:ss strings, which sort like clock times. The end picker has
        // minute resolution, so points up to 09:00:59 still count as inside.
        assertEquals("06:00:00", points.get(0).getTime());
        assertTrue(points.get(points.size() - 1).getTime().compareTo("09:00:59") <= 0);
        History first = points.get(0);
        History last = points.get(points.size() - 1);
        List<Marker> icons = untitled();
        // The start and stop icons must sit on the first and last point; the coordinates are
        // compared as text built from parsed doubles so that both sides format alike.
        assertEquals("start and stop icons", 2, icons.size());
        for (Marker icon : icons) {
            assertTrue(icon.isVisible());
            String at = icon.getPosition().latitude + "," + icon.getPosition().longitude;
            assertTrue(at, at.equals(Double.parseDouble(first.getLat()) + "," + Double.parseDouble(first.getLng()))
                    || at.equals(Double.parseDouble(last.getLat()) + "," + Double.parseDouble(last.getLng())));
        }
        // There is one marker per point plus the two icons.
        assertEquals(points.size() + 2, map.getMarkers().size());
        for (History point : points) {
            // Only parked points (status containing the park word) and the last point show a
            // marker; the message names the point's time.
            assertEquals(point.getTime(), point.getStatus().contains("จอดรถ") || point == last, marker(point).isVisible());
        }
        // The limit is read from the seed's over_speed for TRACTOR; if the IMEI is missing it
        // stays 0.
        int speedLimit = 0;
        for (JsonElement vehicle : server.seed().getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("object_imei").getAsString().equals(TRACTOR)) {
                speedLimit = vehicle.getAsJsonObject().getAsJsonObject("state").get("over_speed").getAsInt();
            }
        }
        List<Polyline> segments = map.getPolylines();
        // One segment per consecutive pair. Its colour follows the later point's speed with >=, so
        // with limit 80 a point at 80 makes its incoming segment red.
        assertEquals(points.size() - 1, segments.size());
        int red = 0;
        for (int k = 0; k < segments.size(); k++) {
            boolean over = points.get(k + 1).getSpeed() >= speedLimit;
            assertEquals(over ? color(R.color.red) : color(R.color.green), segments.get(k).getColor());
            red += over ? 1 : 0;
        }
        // The seeded route must have both fast and slow legs, or the colour rule above would go
        // untested.
        assertTrue("the highway leg is red, the rest green", red > 0 && red < segments.size());
        // The bounds start at the opposite extremes so the first point sets them all; the camera
        // must sit within 0.01 degrees of the box's centre.
        double south = 90, north = -90, west = 180, east = -180;
        for (History point : points) {
            south = Math.min(south, Double.parseDouble(point.getLat()));
            north = Math.max(north, Double.parseDouble(point.getLat()));
            west = Math.min(west, Double.parseDouble(point.getLng()));
            east = Math.max(east, Double.parseDouble(point.getLng()));
        }
        assertEquals((south + north) / 2, map.getCameraPosition().target.latitude, 0.01);
        assertEquals((west + east) / 2, map.getCameraPosition().target.longitude, 0.01);
        // A route of this length shows the player panel.
        assertTrue(view(R.id.playerPanel).isShown());
    }

    @Test
    public void aRangeWithoutPointsSaysNoDataFound() {
        open();
        pickTime(R.id.fieldTimeStart, 0, 0);
        pickTime(R.id.fieldTimeEnd, 4, 0);
        search();
        // Midnight to 04:00 has no points, so the not-found dialog appears and nothing is drawn.
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.error_data_not_found)));
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
        assertFalse(view(R.id.playerPanel).isShown());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void tableListsNewestFirstLooksUpMissingAddressesInEnglishAndTotals() {
        Activity login = AppRunner.start();
        // Switching to English on the login screen first makes address lookups come back in
        // English.
        login.findViewById(R.id.btnLang).performClick();
        AppRunner.follow(login);
        open();
        search();
        view(R.id.btnHistoryDetail).performClick();
        AppRunner.settle(screen);
        // The detail button moves the pager to the table page.
        assertEquals(1, ((ViewPager) view(R.id.viewpagerSubVehicleHistory)).getCurrentItem());

        List<History> points = points();
        // Child 1 of the table view holds the data rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) view(R.id.historyDetailTable)).getChildAt(1);
        assertTrue(rows.getChildCount() > 3);
        int lookedUp = 0;
        for (int row = 0; row < rows.getChildCount(); row++) {
            // Row 0 is the newest point, so row r maps to the r-th point from the end of the
            // oldest-first list.
            History point = points.get(points.size() - 1 - row);
            List<String> cells = AppRunner.visibleTexts(rows.getChildAt(row));
            String address = AddressEndpoints.nearestPlace(server, point.getLatlng()).get("short_address_en").getAsString();
            // A cell that isn't the English lookup must show the plain short_address. A cell that
            // is the English lookup must also be stored on the point, and at least one row must
            // have been looked up.
            if (!cells.get(2).equals(address)) {
                assertEquals("a near place's address comes from the server", AddressEndpoints.nearestPlace(server, point.getLatlng()).get("short_address").getAsString(), cells.get(2));
            } else {
                assertEquals(address, point.getAddress());
                lookedUp++;
            }
            // Each comma-separated status word goes on its own CRLF-separated line in the status
            // cell.
            assertEquals("one line a status word", point.getStatus().split(",").length, cells.get(1).split("\r\n").length);
            assertEquals(List.of(point.getTime(), cells.get(1), cells.get(2),
                    String.valueOf(point.getSpeed().intValue()), String.valueOf(point.getOil().intValue()), "28.5"), cells);
        }
        assertTrue(lookedUp > 0);
        // The newest point heads the table.
        assertEquals("17:30:00", AppRunner.visibleTexts(rows.getChildAt(0)).get(0));
        assertEquals("11 ชม. 30 นาที", text(R.id.txtTotalTimeDuration));

        // Sums the seed waypoint distances in km (calculateDistanceBetween gives metres, hence the
        // division by 1000).
        double km = 0;
        JsonArray waypoints = server.seed().getAsJsonObject("history_routes").getAsJsonObject(TRUCK).getAsJsonArray("waypoints");
        for (int i = 1; i < waypoints.size(); i++) {
            km += GoogleMapManager.calculateDistanceBetween(waypoints.get(i - 1).getAsJsonObject().get("latlng").getAsString(),
                    waypoints.get(i).getAsJsonObject().get("latlng").getAsString()) / 1000;
        }
        String about = screen.getString(R.string.title_about) + " ";
        String unit = " " + screen.getString(R.string.km);
        String total = text(R.id.txtTotalDistance);
        assertTrue(total, total.startsWith(about) && total.endsWith(unit));
        // The number between the about prefix and the km unit must be within 0.02 of the sum.
        assertEquals(km, Double.parseDouble(total.substring(about.length(), total.length() - unit.length())), 0.02);
    }

    @Test
    public void tappingARowFocusesItsPointOnTheMapAndTheButtonsSwitchPages() {
        open();
        search();
        ViewPager pager = view(R.id.viewpagerSubVehicleHistory);
        view(R.id.btnHistoryDetail).performClick();
        AppRunner.settle(screen);
        assertEquals(1, pager.getCurrentItem());
        view(R.id.btnHistoryMap).performClick();
        // The map button switches back to page 0 with no settle needed.
        assertEquals(0, pager.getCurrentItem());
        view(R.id.btnHistoryDetail).performClick();
        AppRunner.settle(screen);

        ListView rows = (ListView) ((ViewGroup) view(R.id.historyDetailTable)).getChildAt(1);
        // Item 2 is a moving point, so its marker starts hidden.
        History point = (History) rows.getAdapter().getItem(2);
        assertFalse("a moving point", point.isPark());
        assertFalse(marker(point).isVisible());
        // Tapping the row returns to the map page, shows the marker with its time as the
        // info-window title, and zooms to 18 on it.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        idle(0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(marker(point).isVisible());
        assertTrue(marker(point).isInfoWindowShown());
        assertEquals(point.getTime(), marker(point).getTitle());
        assertCameraOn(marker(point), 18, map.getCameraPosition());
        // After 3 s the delayed hide must have run.
        idle(3000);
        assertFalse("hidden again after 3 s", marker(point).isVisible());
    }

    @Test
    public void theRangeBarShowsOnlyThePointsInsideAndFollowsTheRightPin() {
        open();
        search();
        List<History> points = points();
        RangeBar bar = view(R.id.timeSeeker);
        // The last tick equals the last point index, so tick i stands for point i.
        assertEquals(points.size() - 1, (int) bar.getTickEnd());
        drag(bar, false, 5);
        drag(bar, true, 20);
        idle(100);
        for (int i = 0; i < points.size(); i++) {
            // Inside 5..20, a marker shows for a parked point or for the right-pin point.
            assertEquals("point " + i, i >= 5 && i <= 20 && (points.get(i).isPark() || i == 20), marker(points.get(i)).isVisible());
        }
        for (int k = 0; k < map.getPolylines().size(); k++) {
            // Segment k shows only if both its ends, k and k+1, lie within 5..20.
            assertEquals("segment " + k, k >= 5 && k < 20, map.getPolylines().get(k).isVisible());
        }
        // The camera follows the right pin at zoom 14 and opens its info window.
        assertCameraOn(marker(points.get(20)), 14, map.getCameraPosition());
        assertTrue(marker(points.get(20)).isInfoWindowShown());
        // The start and stop icons stay visible whatever the range.
        assertTrue(untitled().get(0).isVisible() && untitled().get(1).isVisible());
    }

    @Test
    public void playStepsTheRightPinAndFollowsTheVehicleUntilStop() {
        open();
        search();
        List<History> points = points();
        RangeBar bar = view(R.id.timeSeeker);
        // Controls that must be disabled while playing and enabled again once stopped.
        View[] fields = {view(R.id.fieldVehicle), view(R.id.fieldDate), view(R.id.fieldTimeStart), view(R.id.fieldTimeEnd),
                view(R.id.btnSearch), bar, view(R.id.btnHistoryDetail)};
        // Pulling the right pin to 10 makes play go on from there rather than restart.
        drag(bar, true, 10);

        view(R.id.btnPlaySeeker).performClick();
        for (View field : fields) {
            assertFalse(field.isEnabled());
        }
        assertTrue(view(R.id.speedTuner).isShown());
        idle(1000);
        int at = bar.getRightIndex();
        // After 1 s the right pin has moved past 10, the left pin stays at 0, and the camera
        // follows it.
        assertTrue("the right pin stepped on", at > 10);
        assertEquals(0, bar.getLeftIndex());
        assertCameraOn(marker(points.get(at)), 14, map.getCameraPosition());
        assertTrue(marker(points.get(at)).isVisible());

        // The second press stops play: 2 s later the pin hasn't moved, the controls are enabled
        // again and the speed bar is hidden.
        view(R.id.btnPlaySeeker).performClick();
        idle(2000);
        assertEquals("stopped", at, bar.getRightIndex());
        for (View field : fields) {
            assertTrue(field.isEnabled());
        }
        assertFalse(view(R.id.speedTuner).isShown());
    }

    @Test
    public void mapTypeSwitchesBetweenTerrainAndSatellite() {
        open();
        Spinner types = view(R.id.mapModeSpinner);
        // Item 1 is satellite and item 0 is terrain, each mapped to the matching GoogleMap type.
        assertEquals(screen.getString(R.string.map_type_satellite), types.getAdapter().getItem(1));
        types.setSelection(1);
        AppRunner.settle(screen);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        types.setSelection(0);
        AppRunner.settle(screen);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void backAsksToPressAgainAndASecondPressWithinTwoSecondsLeaves() {
        open();
        String again = screen.getString(R.string.alert_press_back_again_to_exit_menu);
        // The first back press only shows the press-again message.
        screen.onBackPressed();
        idle(100);
        assertTrue(AppRunner.visibleTexts(screen.getWindow().getDecorView()).contains(again));
        // Waiting past the two-second window turns the next press into a first press again, so
        // only the press right after it finishes the screen.
        AppRunner.sleep(2100);
        screen.onBackPressed();
        assertFalse("too late: asks again", screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // Rules the jobs rest on.

    private VehicleHistory route(int speedLimit, String... statusAndSpeed) {
        // Builds a VehicleHistory from status/speed pairs, so statusAndSpeed must have an even
        // length. Point n gets id n+1, time 08:0n:00 and latitude 13.70 + 0.002·n (i steps by 2);
        // for example, the third pair gives id 3, 08:02:00 and 13.704. Every point starts with the
        // gray truck icon, so any icon seen later was set by displayRoute.
        JsonArray data = new JsonArray();
        for (int i = 0; i < statusAndSpeed.length; i += 2) {
            JsonObject point = new JsonObject();
            point.addProperty("id", i / 2 + 1);
            point.addProperty("time", String.format("08:%02d:00", i / 2));
            point.addProperty("status", statusAndSpeed[i]);
            point.addProperty("speed", Double.parseDouble(statusAndSpeed[i + 1]));
            point.addProperty("oil", 50);
            point.addProperty("temperature", 30);
            point.addProperty("lat", String.valueOf(13.70 + i * 0.001));
            point.addProperty("lng", "100.55");
            point.addProperty("latlng", (13.70 + i * 0.001) + ",100.55");
            point.addProperty("address", "");
            point.addProperty("opt", "/icon/truck_gray.png");
            data.add(point);
        }
        JsonObject history = new JsonObject();
        history.add("history_data", data);
        history.add("object", new JsonObject());
        history.getAsJsonObject("object").addProperty("speed_limit", speedLimit);
        // Parsed with the same Gson as the backend, so the fields map as they do for server
        // responses.
        return BackendServer.GSON.fromJson(history, VehicleHistory.class);
    }

    @Test
    public void parkedOrMovingDecidesIconAndVisibilityAndTheSpeedLimitColoursSegments() {
        open();
        VehicleHistory history = route(80,
                "ดับเครื่องยนต์,จอดรถ", "0", "เครื่องยนต์ทำงาน", "79", "เครื่องยนต์ทำงาน", "80", "Engine On,Parking", "15",
                "เครื่องยนต์ทำงาน", "0", "", "0", "ถูกถอดสายไฟ", "0", "เครื่องยนต์ทำงาน", "120");
        mapSub.displayRoute(history);
        AppRunner.settle(screen);
        List<History> points = history.getHistoryData();
        // With limit 80: a moving point at 79 gets a green truck and one at 80 or 120 a red truck.
        // The status that moves at 79 counts as a yellow park at speed 0, while an empty status at
        // 0 stays a moving green truck.
        String[] icons = {"park_red", "truck_green", "truck_red", "park_yellow", "park_yellow", "truck_green", "park_red", "truck_red"};
        boolean[] parked = {true, false, false, true, true, false, true, false};
        for (int i = 0; i < points.size(); i++) {
            assertEquals("point " + i, "/icon/" + icons[i] + ".png", points.get(i).getOpt());
            assertEquals("point " + i, parked[i], points.get(i).isPark());
            assertEquals("point " + i, parked[i] || i == points.size() - 1, marker(points.get(i)).isVisible());
        }
        // Segment k takes point k+1's speed: 79, 80, 15, 0, 0, 0, 120 against limit 80 give green,
        // red, green, green, green, green, red.
        int[] colours = {R.color.green, R.color.red, R.color.green, R.color.green, R.color.green, R.color.green, R.color.red};
        for (int k = 0; k < colours.length; k++) {
            assertEquals("segment " + k, color(colours[k]), map.getPolylines().get(k).getColor());
        }

        // A limit of 0 never colours red, not even at 200. With only two points the player panel
        // stays hidden.
        history = route(0, "เครื่องยนต์ทำงาน", "100", "เครื่องยนต์ทำงาน", "200");
        mapSub.displayRoute(history);
        AppRunner.settle(screen);
        assertEquals("no limit: never red", color(R.color.green), map.getPolylines().get(0).getColor());
        assertEquals("/icon/truck_green.png", history.getHistoryData().get(1).getOpt());
        assertFalse("two points: no player", view(R.id.playerPanel).isShown());
    }

    @Test
    public void rangeShowsParksInsideTheEndPointAndSegmentsWithBothEndsInside() {
        open();
        // Parks at points 0, 3 and 5. For example, range 1..4 shows markers 3 (a park) and 4 (the
        // right end) and segments 1 to 3, while 2..2 shows only marker 2 and no segment.
        VehicleHistory history = route(80, "จอดรถ", "0", "", "30", "", "30", "จอดรถ", "0", "", "30", "จอดรถ", "0", "", "30");
        mapSub.displayRoute(history);
        AppRunner.settle(screen);
        List<History> points = history.getHistoryData();
        RangeBar bar = view(R.id.timeSeeker);
        int[][] ranges = {{1, 4}, {2, 2}, {0, 6}, {3, 5}};
        for (int[] range : ranges) {
            bar.setRangePinsByValue(range[0], range[1]);
            for (int i = 0; i < points.size(); i++) {
                boolean inside = i >= range[0] && i <= range[1];
                assertEquals(range[0] + ".." + range[1] + " point " + i, inside && (points.get(i).isPark() || i == range[1]), marker(points.get(i)).isVisible());
            }
            for (int k = 0; k < map.getPolylines().size(); k++) {
                assertEquals(range[0] + ".." + range[1] + " segment " + k, k >= range[0] && k < range[1], map.getPolylines().get(k).isVisible());
            }
        }
        // The camera moves only when the right pin alone moves; 2..6 centres on point 6 at zoom
        // 14.
        CameraPosition before = map.getCameraPosition();
        bar.setRangePinsByValue(1, 4);
        assertEquals("both pins moved: the camera stays", before.target, map.getCameraPosition().target);
        bar.setRangePinsByValue(2, 4);
        assertEquals("left pin moved: the camera stays", before.target, map.getCameraPosition().target);
        bar.setRangePinsByValue(2, 6);
        assertCameraOn(marker(points.get(6)), 14, map.getCameraPosition());
    }

    @Test
    public void replayStepsAtTheSpeedBarsPaceRestartsFromTheLeftPinAndStopsAtTheEnd() {
        open();
        // Nine points, 0 to 8. After the left pin is dragged to 2, the right pin still stands at
        // the end.
        VehicleHistory history = route(80, "จอดรถ", "0", "", "30", "", "30", "", "30", "", "30", "", "30", "", "30", "", "30", "จอดรถ", "0");
        mapSub.displayRoute(history);
        AppRunner.settle(screen);
        RangeBar bar = view(R.id.timeSeeker);
        RangeBar speed = view(R.id.speedTuner);
        drag(bar, false, 2);

        view(R.id.btnPlaySeeker).performClick();
        // Play with the right pin at the end restarts from the left pin.
        assertEquals("at the end it restarts from the left pin", 2, bar.getRightIndex());
        assertEquals("70", speed.getRightPinValue());
        idle(250);
        assertEquals(2, bar.getRightIndex());
        idle(100);
        // The step times fit 1000 − 10 × speed ms: 70 gives 300, 0 gives 1000 and 100 gives 0,
        // which runs straight to point 8.
        assertEquals("300 ms a step at 70", 3, bar.getRightIndex());
        drag(speed, true, 0);
        idle(400);
        assertEquals(4, bar.getRightIndex());
        idle(800);
        assertEquals(4, bar.getRightIndex());
        idle(100);
        assertEquals("1000 ms a step at 0", 5, bar.getRightIndex());
        drag(speed, true, 100);
        idle(1000);
        assertEquals("0 ms a step at 100: to the end", 8, bar.getRightIndex());
        // Reaching the end stops play on its own, enabling the controls again and hiding the speed
        // bar.
        assertTrue("stopped by itself", view(R.id.btnSearch).isEnabled() && bar.isEnabled());
        assertFalse(speed.isShown());
    }

    @Test
    public void aRouteWhoseMovingPointsHaveNoIconPathStillDrawsEverySegment() {
        // Removing opt from the seed before open() makes the server send points with no icon path,
        // and every segment must still be drawn.
        server.seed().getAsJsonObject("history_routes").getAsJsonObject(TRUCK).remove("opt");
        open();
        selectVehicle(TRUCK);
        search();
        List<History> points = points();
        assertTrue(points.size() > 2);
        assertEquals(points.size() - 1, map.getPolylines().size());
    }
}

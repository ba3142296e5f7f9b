/*
 * Robolectric tests that drive the vehicle screen the way a user would, then check the helpers it
 * formats with. Each screen test logs in through AppRunner, and opened() waits until the vehicle
 * screen has really started. The static helpers then read the list's adapter and laid-out cards,
 * the map tab's GoogleMap and the open dialogs. The filter preference and the seed held by the
 * inherited server are changed before opening or before a refresh, which controls what the next
 * load returns. The last two tests call DataUtils directly after AppUtils.switchLocale.
 */
package dev.ralvilin;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import dev.ralvilin.adapter.VehicleAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.fragment.VehicleListFragment;
import dev.ralvilin.fragment.VehicleMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Vehicle mode (VehicleActivity) as the office user sees it after logging in: the list, its refresh
 * and filter, the detail dialog, the map, tabs and back; then the rules these screens rest on. The
 * screen is tall, so that every card of the seed fleet is laid out.
 */
@Config(qualifiers = "w360dp-h5000dp")
public class VehicleTest extends AppTest {

    /**
     * The Thai engine-on status word, used unchanged in three places: as the stored status filter
     * value, as a marker snippet, and as the detail dialog's status text.
     */
    private static final String ENGINE_ON = "เครื่องยนต์ทำงาน";
    /**
     * Plate numbers of the seed fleet in the order the list shows them across both pages. The map
     * test sorts this list to compare it with marker titles.
     */
    private static final List<String> ALL = Arrays.asList(
            "70-1234", "71-5678", "1ฒก-4521", "70-8812", "72-3345", "71-9003", "3ขค-7788", "70-4410");

    /**
     * Logs in as the office user and hands the result to opened(). That matters because the login
     * may still be the current screen when the call returns.
     */
    private static VehicleActivity open() {
        return opened(AppRunner.login("office", "pass1234", false));
    }

    /** Switches the login screen to English with its language button, then logs in. */
    private static VehicleActivity openInEnglish() {
        // AppRunner.follow swaps in the screen that the language click started. The credentials
        // and the login click therefore go to that new instance, not to the first login screen.
        Activity login = AppRunner.start();
        login.findViewById(R.id.btnLang).performClick();
        login = AppRunner.follow(login);
        ((EditText) login.findViewById(R.id.fieldUsername)).setText("office");
        ((EditText) login.findViewById(R.id.fieldPassword)).setText("pass1234");
        login.findViewById(R.id.btnLogin).performClick();
        return opened(AppRunner.follow(login));
    }

    /** The screen that the login opens, also when its reply came after AppRunner stopped following. */
    private static VehicleActivity opened(Activity screen) {
        // Still on the login means the vehicle screen was not started yet. The check waits up to
        // 30 s until the shadow application has a started activity queued, then follows it. If
        // anything but a VehicleActivity comes, the cast below throws.
        if (screen instanceof LoginActivity) {
            AppRunner.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000);
            screen = AppRunner.follow(screen);
        }
        return (VehicleActivity) screen;
    }

    /**
     * objectId is 1-based, so object 1 is index 0 of the seed's "vehicles" array. Gson returns the
     * seed's own JsonObject here. The addProperty calls in the refresh test therefore change what
     * the server serves next.
     */
    private JsonObject state(int objectId) {
        return server.seed().getAsJsonArray("vehicles").get(objectId - 1).getAsJsonObject().getAsJsonObject("state");
    }

    /** The plate numbers of the list, in list order. */
    private static List<String> numbers(Activity screen) {
        // Reads the adapter rather than views, so rows that are not laid out are counted too. The
        // RecyclerView's adapter must be a VehicleAdapter.
        VehicleAdapter adapter = (VehicleAdapter) ((RecyclerView) screen.findViewById(R.id.vehicle_list)).getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            numbers.add(adapter.getItemByPosition(i).getObjectNumber());
        }
        return numbers;
    }

    /** The laid-out card of a plate number. */
    private static View card(Activity screen, String number) {
        // Only laid-out children are searched, which is why the class asks for a 5000dp tall
        // screen. The card's number text is the plate, a space, then the province, as in "70-1234
        // กรุงเทพมหานคร". Matching on the plate plus a space keeps one plate from matching another
        // that merely starts with it.
        RecyclerView list = screen.findViewById(R.id.vehicle_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.objectNumber).startsWith(number + " ")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + number + " in " + numbers(screen));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Compares ConstantStates rather than the drawables themselves. The background and the freshly
     * loaded resource are distinct Drawable objects even when they come from the same resource.
     */
    private static boolean drawnWith(View view, int drawable) {
        return view.getBackground().getConstantState().equals(view.getResources().getDrawable(drawable).getConstantState());
    }

    /** The map that the map tab's map fragment hands out. */
    private static GoogleMap map(VehicleActivity screen) {
        // Tab index 1 holds the map fragment, and the map comes from its child SupportMapFragment.
        // getMapAsync delivers the map through a callback, so it is parked in an AtomicReference
        // and polled for up to 5 s.
        VehicleMapFragment tab = (VehicleMapFragment) screen.getFragmentByTabIndex(1);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.vehicleMap)).getMapAsync(map::set);
        AppRunner.waitUntil(() -> map.get() != null, 5000);
        return map.get();
    }

    /**
     * Sorted into natural order (a null comparator) so the result can be compared with sorted()
     * without relying on the order getMarkers returns.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        titles.sort(null);
        return titles;
    }

    private static Marker marker(GoogleMap map, String number) {
        // Needs an exact title match and takes the first such marker. It throws AssertionError
        // when no marker has that title.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(number)).findFirst().orElseThrow(AssertionError::new);
    }

    /**
     * Sorts a mutable copy in natural order, the same order titles() uses.
     */
    private static List<String> sorted(String... numbers) {
        List<String> list = new ArrayList<>(Arrays.asList(numbers));
        list.sort(null);
        return list;
    }

    @Test
    public void listShowsEveryVehicleWithItsLiveStateExpiryAndParking() {
        // Opened in English so status words read as English while the plate and address keep their
        // Thai text.
        VehicleActivity screen = openInEnglish();
        assertEquals("both pages, in server order", ALL, numbers(screen));
        // The swipe indicator must be off once both pages have loaded.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        View truck = card(screen, "70-1234");
        List<String> texts = AppRunner.visibleTexts(truck);
        assertEquals("70-1234 กรุงเทพมหานคร", text(truck, R.id.objectNumber));
        assertEquals("Hino 500 Truck", text(truck, R.id.objectName));
        assertEquals("Engine On", text(truck, R.id.objectStatus));
        assertEquals(screen.getResources().getColor(R.color.green), ((TextView) truck.findViewById(R.id.objectStatus)).getCurrentTextColor());
        assertEquals("42.5", text(truck, R.id.objectSpeed));
        assertEquals("64%", text(truck, R.id.objectFuel));
        // Only the suffix is compared, because the text begins with an absolute time that shifts
        // with the clock.
        assertTrue(text(truck, R.id.objectLastUpdate), text(truck, R.id.objectLastUpdate).endsWith("(2 minutes ago)"));
        assertEquals("ปทุมวัน กรุงเทพมหานคร", text(truck, R.id.objectAddress));
        assertEquals("At Central World", text(truck, R.id.objectNearby));
        assertTrue(text(truck, R.id.objectLastParking), text(truck, R.id.objectLastParking).endsWith("(40 minutes ago)"));
        assertTrue(text(truck, R.id.objectLastEngineOff), text(truck, R.id.objectLastEngineOff).endsWith("(10 hours ago)"));
        // The expiry alert is found among every visible text of the card, by prefix only.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Insurance expires in 25 days")));
        assertTrue(truck.findViewById(R.id.btnObjectDetail).isEnabled());
        // For 70-1234 the speed 42.5 gets the gray border and the fuel 64% gets the green one.
        assertTrue(drawnWith(truck.findViewById(R.id.objectSpeed), R.drawable.background_round_black_border_gray));
        assertTrue(drawnWith(truck.findViewById(R.id.objectFuel), R.drawable.background_round_black_border_green));

        View van = card(screen, "70-8812");
        assertEquals("92.0", text(van, R.id.objectSpeed));
        assertTrue("at the 80 km/h limit or over", drawnWith(van.findViewById(R.id.objectSpeed), R.drawable.background_round_black_border_red));
        // 71-5678's fuel border is yellow, between 64% green and the red of the pickup below.
        assertTrue(drawnWith(card(screen, "71-5678").findViewById(R.id.objectFuel), R.drawable.background_round_black_border_yellow));
        assertEquals("Engine Off", text(card(screen, "71-5678"), R.id.objectStatus));
        assertEquals(screen.getResources().getColor(R.color.red), ((TextView) card(screen, "71-5678").findViewById(R.id.objectStatus)).getCurrentTextColor());
        View pickup = card(screen, "1ฒก-4521");
        assertTrue(drawnWith(pickup.findViewById(R.id.objectFuel), R.drawable.background_round_black_border_red));
        assertTrue(AppRunner.visibleTexts(pickup).stream().anyMatch(t -> t.startsWith("Service payment overdue by 4 days")));
        // A nearby text may carry a distance with two decimals and a "km" suffix.
        assertEquals("Near Don Mueang Airport 15.30km", text(card(screen, "70-4410"), R.id.objectNearby));
        assertEquals("Use internal battery", text(card(screen, "70-4410"), R.id.objectStatus));
    }

    @Test
    public void pullToRefreshBringsFreshStateAndDropsVehiclesTheFilterNoLongerMatches() throws Exception {
        // Stored before login, so the very first load is already filtered to engine-on vehicles.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FILTER_VEHICLE_STATUS", ENGINE_ON);
        VehicleActivity screen = open();
        GoogleMap map = map(screen);
        assertEquals(Arrays.asList("70-1234", "70-8812", "71-9003"), numbers(screen));
        assertEquals(sorted("70-1234", "70-8812", "71-9003"), titles(map));

        // Raises object 1's speed and turns object 6 (71-9003) to engine off. The refresh should
        // therefore show the new speed and drop 71-9003, which no longer matches the filter.
        state(1).addProperty("speed", 61.0);
        state(6).addProperty("status", "ดับเครื่องยนต์");
        AppRunner.pullToRefresh(screen.findViewById(R.id.swipe_refresh_layout));
        // The shrink to two rows shows that the reload arrived. settle() then lets the cards
        // rebind before the speed text is read.
        AppRunner.waitUntil(() -> numbers(screen).size() == 2, 10000);
        AppRunner.settle(screen);
        assertEquals(Arrays.asList("70-1234", "70-8812"), numbers(screen));
        assertEquals("61.0", text(card(screen, "70-1234"), R.id.objectSpeed));
        // The map is reloaded by the same refresh, so its markers drop 71-9003 as well.
        assertEquals(sorted("70-1234", "70-8812"), titles(map));
    }

    @Test
    public void filterDialogReloadsListAndMapFromPageOne() {
        VehicleActivity screen = open();
        GoogleMap map = map(screen);
        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = AppRunner.dialog();
        Spinner assets = filter.findViewById(R.id.assetListSpinner);
        // One "All" entry plus three assets.
        assertEquals("All and three assets", 4, assets.getAdapter().getCount());

        // Every status is ticked while no status filter is kept: untick all but the first.
        filter.findViewById(R.id.statusListSpinner).performClick();
        AppRunner.settle(screen);
        // The status spinner opens a multi-choice AlertDialog with five entries. Clicking entries
        // 1 to 4 unticks them, leaving only entry 0.
        ListView statuses = ((AlertDialog) AppRunner.dialog()).getListView();
        assertEquals(5, statuses.getAdapter().getCount());
        for (int i = 1; i < 5; i++) {
            statuses.performItemClick(statuses.getChildAt(i), i, i);
        }
        // The choices are confirmed first, and closing the filter dialog then applies them.
        AppRunner.confirm(screen);
        filter.findViewById(R.id.btnClose).performClick();
        AppRunner.settle(screen);
        // The kept filter is the Thai status word itself.
        assertEquals(ENGINE_ON, SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_VEHICLE_STATUS"));
        assertEquals("71-9003 is on page 2", Arrays.asList("70-1234", "70-8812", "71-9003"), numbers(screen));
        assertEquals(sorted("70-1234", "70-8812", "71-9003"), titles(map));

        // The same Dialog instance comes back. That is why the earlier `filter` and `assets`
        // references still reach its views after reopening.
        screen.findViewById(R.id.btnToolbarFilter).performClick();
        assertEquals("still one All", 4, assets.getAdapter().getCount());
        // Position 2 follows "All" at 0.
        assets.setSelection(2);
        AppRunner.settle(screen);
        assertEquals("Eastern Fleet", ((TextView) assets.getSelectedView()).getText().toString());
        filter.findViewById(R.id.btnClose).performClick();
        AppRunner.settle(screen);
        assertEquals(Arrays.asList("71-9003"), numbers(screen));
        assertEquals(Arrays.asList("71-9003"), titles(map));

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        // Clear resets the dialog's fields but does not close it. Applying it does not happen
        // until Close.
        filter.findViewById(R.id.btnClear).performClick();
        assertTrue("Clear keeps the dialog open", filter.isShowing());
        assertEquals(0, assets.getSelectedItemPosition());
        ((EditText) filter.findViewById(R.id.filterText)).setText("hino");
        filter.findViewById(R.id.btnClose).performClick();
        AppRunner.settle(screen);
        // 70-4410's status is not engine-on, so Clear also dropped the kept status filter; the
        // text "hino" alone decides this result.
        assertEquals(Arrays.asList("70-1234", "70-8812", "70-4410"), numbers(screen));
        assertEquals(sorted("70-1234", "70-8812", "70-4410"), titles(map));
    }

    @Test
    public void detailDialogShowsEveryLiveFieldTheDistanceFromTheUserExpiryAndParks() {
        VehicleActivity screen = open();
        // A simulated GPS fix for the user. The dialog's distance and the directions origin below
        // come from this point.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7563);
        here.setLongitude(100.5018);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) screen.getSystemService(LocationManager.class)).simulateLocation(here);

        card(screen, "70-1234").findViewById(R.id.btnObjectDetail).performClick();
        AppRunner.settle(screen);
        View detail = AppRunner.dialog().getWindow().getDecorView();
        String km = screen.getString(R.string.km);
        assertEquals("70-1234 กรุงเทพมหานคร", text(detail, R.id.objectNumber));
        assertEquals("Hino 500 Truck", text(detail, R.id.objectName));
        assertEquals(ENGINE_ON, text(detail, R.id.objectStatus));
        assertEquals("42.5", text(detail, R.id.objectSpeed));
        assertEquals("64%", text(detail, R.id.objectFuel));
        assertEquals("Bangkok Fleet - Central Depot", text(detail, R.id.objectAsset));
        // The MAP reading shows as a whole number, while the GPS reading is grouped with two
        // decimals, both followed by the km string.
        assertEquals("MAP: 120345" + km + " | GPS: 120,310.50" + km, text(detail, R.id.objectMileage));
        assertEquals("9 " + screen.getString(R.string.title_disk), text(detail, R.id.objectSatellite));
        assertEquals("80.0%", text(detail, R.id.objectGsm));
        assertEquals("28°C", text(detail, R.id.objectTemp));
        assertEquals("90°", text(detail, R.id.objectHeading));
        assertEquals("24V.", text(detail, R.id.objectBattery));
        assertEquals("Prasert Kaewmanee", text(detail, R.id.objectDriver));
        assertEquals("TH-B2-0012345", text(detail, R.id.objectDriverLicense));
        assertEquals("2.5 " + screen.getString(R.string.title_hour), text(detail, R.id.objectDriveTime));
        assertEquals("13.7470,100.5399", text(detail, R.id.objectLatLng));
        assertEquals("ปทุมวัน กรุงเทพมหานคร", text(detail, R.id.objectAddress));
        assertEquals(screen.getString(R.string.title_nearby_at) + " Central World", text(detail, R.id.objectNearby));
        // 4.25 km is the distance from the simulated fix to the vehicle at 13.7470,100.5399.
        assertEquals(screen.getString(R.string.title_about) + " 4.25 " + km, text(detail, R.id.objectFarFromYou));
        // Durations are given in seconds: 12 * 60 = 720 s and 8 * 3600 = 28800 s. They are
        // compared in whatever form getDuration gives for the current locale.
        assertTrue(text(detail, R.id.objectLastParking).endsWith(" (" + DataUtils.getDuration(12 * 60) + ")"));
        assertTrue(text(detail, R.id.objectLastEngineOff).endsWith(" (" + DataUtils.getDuration(8 * 3600) + ")"));
        // Exactly one alert row, the insurance alert seen on the card.
        assertEquals("the insurance alert", 1, ((ViewGroup) detail.findViewById(R.id.alertListLayout)).getChildCount());

        // Tapping the number offers directions from the user's position to the vehicle.
        detail.findViewById(R.id.objectNumber).performClick();
        // The confirmation text is the string resource formatted with the plate number.
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.confirm_get_nearby_direction, "70-1234")));
        AppRunner.confirm(screen);
        // The origin is the simulated fix and the destination is the vehicle's position shown in
        // objectLatLng.
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=13.7563,100.5018&destination=13.7470,100.5399",
                AppRunner.nextStarted().getDataString());
    }

    @Test
    public void mapShowsAMarkerPerVehicleAndZoomsToTheOneChosen() {
        VehicleActivity screen = open();
        GoogleMap map = map(screen);
        // Exactly one marker per vehicle, titled by plate.
        assertEquals(sorted(ALL.toArray(new String[0])), titles(map));
        Marker van = marker(map, "70-8812");
        // The snippet is the status word as served in Thai, not translated.
        assertEquals(ENGINE_ON, van.getSnippet());
        assertEquals(13.9050, van.getPosition().latitude, 1e-9);
        assertEquals(100.6010, van.getPosition().longitude, 1e-9);
        assertEquals("จอดรถ", marker(map, "72-3345").getSnippet());

        // The card's map button switches to tab 1. It zooms to 16 on the vehicle and opens its
        // info window.
        card(screen, "70-8812").findViewById(R.id.btnObjectMap).performClick();
        AppRunner.settle(screen);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabMap)).getSelectedTabPosition());
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(13.9050, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(marker(map, "70-8812").isInfoWindowShown());

        Spinner mapType = screen.findViewById(R.id.mapModeSpinner);
        // Spinner position 1 selects satellite and position 0 selects terrain.
        mapType.setSelection(1);
        AppRunner.settle(screen);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        mapType.setSelection(0);
        AppRunner.settle(screen);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

        ((Spinner) screen.findViewById(R.id.vehicleListSpinner)).setSelection(0);
        AppRunner.settle(screen);
        assertEquals("All: the whole country again", 5.55f, map.getCameraPosition().zoom, 0f);

        View streetView = screen.findViewById(R.id.btnToggleStreetView);
        map.clickMap();
        map.clickMarker(marker(map, "70-1234"));
        AppRunner.settle(screen);
        // A translationX of 0 after a marker is chosen means the street view button is in its
        // resting place.
        assertEquals(0f, streetView.getTranslationX(), 0f);
        streetView.performClick();
        // The viewpoint is the vehicle's position, and heading 90 is the same heading the detail
        // dialog shows as 90°.
        assertEquals("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=13.7470,100.5399&heading=90",
                AppRunner.nextStarted().getDataString());

        // Tapping the info window opens the detail dialog for that marker's vehicle, here 70-1234.
        map.clickInfoWindow();
        AppRunner.settle(screen);
        assertEquals("Hino 500 Truck", text(AppRunner.dialog().getWindow().getDecorView(), R.id.objectName));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tabReselectScrollsToTopAndBackReturnsToTheListThenLeaves() {
        VehicleActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.vehicle_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // What a vehicle's notification does: the list scrolls to the vehicle's row (object 8, the last).
        Vehicle last = new Vehicle();
        // Only the id is set, so toggleVehicle finds the row by object id alone.
        last.setObjectId(8);
        ((VehicleListFragment) screen.getFragmentByTabIndex(0)).toggleVehicle(last);
        AppRunner.settle(screen);
        // Index 7 is the eighth and last row, and the first visible row is then past 0.
        assertEquals(7, layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        TabLayout tabs = screen.findViewById(R.id.tabMap);
        // Tab 0 is already selected, so selecting it again counts as a reselect and scrolls the
        // list to the top.
        tabs.getTabAt(0).select();
        AppRunner.settle(screen);
        assertEquals(0, layout.findFirstVisibleItemPosition());

        tabs.getTabAt(2).select();
        // Back from another tab returns to the list tab without finishing.
        screen.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(screen.isFinishing());
        // A second back, pressed right after the first, finishes the activity.
        screen.onBackPressed();
        assertTrue("a second back within 2 s leaves", screen.isFinishing());
    }

    @Test
    public void statusWordsReadInEnglishAndColourByEngineState() {
        // The input is one comma-separated string and each word is converted on its own. Two Thai
        // words become "Not Plugged-in", and two spellings become "Use internal battery". An
        // unknown word such as "other" passes through as it is.
        assertEquals("Engine On,Engine Off,Parking,Brake,Harsh Brake,Not Plugged-in,Not Plugged-in,Use internal battery,Use internal battery,other",
                DataUtils.convertVehicleStatusThaiToEnglish("เครื่องยนต์ทำงาน,ดับเครื่องยนต์,จอดรถ,เบรค,เบรคกระทันหัน,ไม่ได้ต่อสายไฟ,"
                        + "ถูกถอดสายไฟ,ใช้ไฟจากแบตเตอรี่สำรอง,ใช้ไฟจากแบตเตอร์รี่สำรอง,other"));
        android.content.Context app = RuntimeEnvironment.getApplication();
        TextView status = new TextView(app);
        // Under Thai the text stays in Thai, but it is still coloured by engine state.
        AppUtils.switchLocale(app, "th");
        DataUtils.setVehicleStatusTextViewStyle(status, ENGINE_ON);
        assertEquals(ENGINE_ON, status.getText().toString());
        assertEquals(app.getResources().getColor(R.color.green), status.getCurrentTextColor());

        AppUtils.switchLocale(app, "en");
        DataUtils.setVehicleStatusTextViewStyle(status, "ดับเครื่องยนต์");
        assertEquals("Engine Off", status.getText().toString());
        assertEquals(app.getResources().getColor(R.color.red), status.getCurrentTextColor());
        DataUtils.setVehicleStatusTextViewStyle(status, "จอดรถ");
        assertEquals("Parking", status.getText().toString());
        // Parking is neither on nor off, so it gets plain black.
        assertEquals(app.getResources().getColor(android.R.color.black), status.getCurrentTextColor());
    }

    @Test
    public void timeAgoAndDurationsReadInTheAppLanguage() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        AppUtils.switchLocale(app, "en");
        Calendar twoMinutesAgo = Calendar.getInstance();
        twoMinutesAgo.add(Calendar.MINUTE, -2);
        assertEquals("2 minutes ago", DataUtils.getTimeAgo(twoMinutesAgo.getTime()));
        // 3 h 1 min ago reads as "3 hours ago", so the leftover minute is dropped.
        assertEquals("3 hours ago", DataUtils.getTimeAgo(new Date(System.currentTimeMillis() - 3 * 3600_000L - 60_000L)));
        // A null date gives null, not an empty string.
        assertNull(DataUtils.getTimeAgo(null));
        // 3725 s is 3600 + 120 + 5, which reads as 1 h, 2 m and 5 s.
        assertEquals("1h 2m 5s", DataUtils.getDuration(3725));
        AppUtils.switchLocale(app, "th");
        // In Thai, 720 s reads as 12 minutes, with no space and no seconds part.
        assertEquals("12นาที", DataUtils.getDuration(720));
        // A date of right now still yields some text.
        assertNotNull(DataUtils.getTimeAgo(new Date()));
    }
}

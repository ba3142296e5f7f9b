/*
 * Robolectric tests that drive the job screens end to end against a seeded test server. Each test
 * logs in through AppRunner and waits for the paged job list, then taps cards, dialogs and detail
 * screens. It checks the resulting texts, started intents and server-side state. The static
 * helpers wrap view lookup, clicking followed by AppRunner.settle, list waiting and image polling,
 * so each test reads as a sequence of user steps. Several tests edit the seed through
 * PacJobEndpoints.job(server, id) and then trigger a refresh, so a change only shows once the app
 * fetches again.
 */
package dev.ralvilin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.codecrafters.tableview.TableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;
import dev.ralvilin.backend.PacJobEndpoints;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.view.MultiSelectionSpinner;

import static dev.ralvilin.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job mode: the job list, its header, filter and cards, the job detail, zone menus, signatures and documents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobModeTest extends AppTest {
    /** A device position near the seed place "Bang Na Intersection". */
    private static final double LAT = 13.6700;
    private static final double LNG = 100.6040;
    /**
     * Joined with Java's default double formatting, so HERE is 13.67,100.604 rather than
     * 13.6700,100.6040; the expected map intents use this string as their origin.
     */
    private static final String HERE = LAT + "," + LNG;

    /** Logs in from the login screen and waits for the first page of jobs. */
    private static Activity jobScreen(String user) {
        // Every test in this class logs in with the same password, and the third argument is false
        // in each call.
        Activity screen = AppRunner.login(user, "pass1234", false);
        // Returning only after the first page has arrived lets callers read cards at once.
        waitForList(screen);
        return screen;
    }

    private static RecyclerView jobList(Activity screen) {
        return screen.findViewById(R.id.pac_job_list);
    }

    private static void waitForList(Activity screen) {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // Both conditions are checked: the refresh flag alone could be off before items arrive,
        // and a non-empty adapter alone could still hold an earlier load while a reload runs. A
        // load that yields no jobs never satisfies this wait, which then fails after twenty
        // seconds.
        AppRunner.waitUntil(() -> !refresh.isRefreshing() && jobList(screen).getAdapter().getItemCount() > 0, 20_000);
    }

    private static String textOf(View parent, int id) {
        // The view is cast without checking, so id must name a TextView or a subclass such as
        // EditText inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        // isShown is false when the view or any ancestor is not visible, so a view hidden through
        // its container also counts as not shown.
        return parent.findViewById(id).isShown();
    }

    private static void click(Activity screen, View parent, int id) {
        parent.findViewById(id).performClick();
        // Settling after the click lets dialogs, started intents and posted work run before the
        // caller asserts.
        AppRunner.settle(screen);
    }

    /** Scrolls to the end of the list and waits while a next page loads. */
    private static void scrollToEnd(Activity screen) {
        // A scroll far past any real list length lands on the last item, which is what asks for
        // the next page; one call adds at most one page.
        jobList(screen).scrollBy(0, 100_000);
        AppRunner.settle(screen);
    }

    /** Refreshes as a pull from the top of the list does. */
    private static void pullToRefresh(Activity screen) {
        // A pull gesture only refreshes at the top, so the caller must scroll to position 0 and
        // settle first, or this check fails.
        assertFalse("the list is at its top", jobList(screen).canScrollVertically(-1));
        AppRunner.pullToRefresh(screen.findViewById(R.id.swipe_refresh_layout));
        // Settling lets the refresh start; waitForList then waits until it ends with items.
        AppRunner.settle(screen);
        waitForList(screen);
    }

    /** Waits for Glide to put the served image (of that width to height) into the showing image dialog. */
    private static void assertImageShown(int width, int height) {
        // The dialog is looked up once, before polling; the wait gives up after thirty seconds.
        ImageView image = AppRunner.dialog().findViewById(R.id.imageView);
        AppRunner.waitUntil(() -> {
            // Settling inside each poll runs pending main-thread work, so Glide's callback can set
            // the drawable.
            AppRunner.settle(null);
            // While loading, the drawable may be absent or of another type, which counts as not
            // yet shown.
            if (!(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Compares aspect ratios by cross-multiplying, so a scaled bitmap still passes, with a
            // tolerance of width. For 300 by 120, a 600 by 240 bitmap gives 72000 minus 72000,
            // which is 0. A 600 by 241 bitmap gives 72000 minus 72300, an absolute difference of
            // 300, which is just inside the tolerance.
            return Math.abs(bitmap.getWidth() * height - bitmap.getHeight() * width) <= width;
        }, 30_000);
    }

    private static String dayTime(String serverDate) throws Exception {
        // Turns the server's year-month-day hour:minute:second form into the day/month/year
        // hour:minute form the screens show. Both formats use the default zone, so the time is not
        // shifted. A string in another form throws ParseException.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverDate));
    }

    /**
     * Pages hold five jobs: the first load shows five and one scroll makes ten. Two more scrolls
     * end at fourteen because the last page is short, so the extra scroll also shows that nothing
     * further is appended.
     */
    @Test
    public void jobListLoadsPageByPageShowsEachStatusAndRefreshes() {
        Activity screen = jobScreen("driver");
        assertEquals(List.of("TO-00707", "TO-00714", "TO-00721", "TO-00728", "TO-00735"), AppRunner.jobOrderNos(screen));
        scrollToEnd(screen);
        assertEquals(10, AppRunner.jobOrderNos(screen).size());
        scrollToEnd(screen);
        scrollToEnd(screen);
        List<String> all = AppRunner.jobOrderNos(screen);
        assertEquals(14, all.size());
        assertEquals("TO-00798", all.get(13));

        // One expected status per loaded job, in list order; it must stay as long as all, or the
        // loop below indexes past its end.
        int[] statuses = {R.string.pacjob_status_wait_confirm, R.string.pacjob_status_wait_shipping, R.string.pacjob_status_wait_shipping,
                R.string.pacjob_status_wait_shipping_close, R.string.pacjob_status_finished, R.string.pacjob_status_closed,
                R.string.pacjob_status_cancel, R.string.pacjob_status_wait_confirm, R.string.pacjob_status_wait_receive,
                R.string.pacjob_status_wait_receive_close, R.string.pacjob_status_wait_shipping, R.string.pacjob_status_wait_shipping_close,
                R.string.pacjob_status_finished, R.string.pacjob_status_closed};
        for (int i = 0; i < all.size(); i++) {
            // The order number is the failure message, so a mismatch names its card.
            assertEquals(all.get(i), text(statuses[i]), textOf(AppRunner.jobCard(screen, all.get(i)), R.id.titlePacJobStatus));
        }

        // A one-destination card shows its single pickup and delivery, the customer and the
        // earnings as plain texts; the earnings text is the amount followed by the currency word.
        View oneDest = AppRunner.jobCard(screen, "TO-00707");
        List<String> texts = AppRunner.visibleTexts(oneDest);
        for (String expected : List.of("SH-4101", "Air conditioners to the port", "Export", "Bang Na Distribution Center",
                "Laem Chabang Port Gate 3", "Siam Cooling Co., Ltd.", "Niramon Petchsri", "0812345678",
                "1800.0 " + text(R.string.title_baht), text(R.string.confirm_job), text(R.string.detail))) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        assertFalse("a driver's card has no vehicle row", shown(oneDest, R.id.shippingInfoContainer));

        // A multi-destination card hides the single-destination block and lists its zones in a
        // nested RecyclerView, four for this job. Its action button reads as the navigator.
        View multiDest = AppRunner.jobCard(screen, "TO-00777");
        assertFalse(shown(multiDest, R.id.locationContainerForOneDest));
        RecyclerView zones = multiDest.findViewById(R.id.pacJobLocationList);
        assertEquals(4, zones.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(zones).containsAll(List.of("Don Mueang Cargo Terminal", "Left at the back door")));
        assertEquals(text(R.string.navigator), textOf(multiDest, R.id.btnPacjobActivity));
        // A card for a job in this state shows no action button at all.
        assertFalse(shown(AppRunner.jobCard(screen, "TO-00749"), R.id.btnPacjobActivity));

        // The office cancels the first job; a pull from the top reloads the first page.
        PacJobEndpoints.job(server, 101).addProperty("status", 99);
        // Scrolling back and settling meets the top-of-list precondition of pullToRefresh.
        jobList(screen).scrollToPosition(0);
        AppRunner.settle(screen);
        pullToRefresh(screen);
        // After the refresh only the first page is loaded, in the same order, so the earlier three
        // pages are not kept.
        assertEquals(List.of("TO-00707", "TO-00714", "TO-00721", "TO-00728", "TO-00735"), AppRunner.jobOrderNos(screen));
        // The status value changed on the server now shows as the cancel text on that same card.
        assertEquals(text(R.string.pacjob_status_cancel), textOf(AppRunner.jobCard(screen, "TO-00707"), R.id.titlePacJobStatus));
    }

    @Test
    public void headerShowsTheNearestAddressAndRenewsOnReturnWhileGpsIsOn() {
        AppRunner.setGps(true);
        AppRunner.gpsFix(LAT, LNG);
        Activity screen = jobScreen("driver");
        TextView header = screen.findViewById(R.id.currentAddress);
        // The header is filled after a lookup, so the test polls for up to ten seconds.
        AppRunner.waitUntil(() -> header.getText().toString().contains("Bang Na Intersection"), 10_000);
        String shown = header.getText().toString();
        // The header reads as an area name, then in parentheses the near-from phrase, the nearest
        // seed place and a distance starting at 0.2. Only the start and the end are checked, so
        // further distance digits may vary.
        assertTrue(shown, shown.startsWith("บางนา กรุงเทพมหานคร ( " + text(R.string.title_near_from) + " Bang Na Intersection 0.2"));
        assertTrue(shown, shown.endsWith(" " + text(R.string.km) + " ) "));

        // The position moves far away and GPS is switched off before pause and resume. The header
        // keeps its old text, which shows that no new lookup is made while GPS is off.
        AppRunner.gpsFix(13.0830, 100.8835);
        AppRunner.setGps(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        AppRunner.settle(screen);
        assertEquals("GPS off: the timer asks nothing", shown, header.getText().toString());

        // With GPS on again, the same pause and resume brings a lookup for the new position, now
        // nearest another seed place.
        AppRunner.setGps(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        AppRunner.waitUntil(() -> header.getText().toString().contains("Laem Chabang Port"), 10_000);
        assertTrue(header.getText().toString().startsWith("ศรีราชา ชลบุรี ( "));
    }

    @Test
    public void filterByTextStatusAndReceiveDateReloadsTheListAndClearResetsIt() {
        Activity screen = jobScreen("driver");
        // The office moves the tiles job's pickup to a day on which no other job picks up.
        LocalDate today = LocalDate.now();
        // Ten days ahead is used if it stays in the current month, otherwise ten days back, so the
        // day always lies in this month. For example, on the 25th of a 30-day month, ten days
        // ahead leaves the month, so the 15th is used.
        LocalDate day = today.plusDays(10).getMonth() == today.getMonth() ? today.plusDays(10) : today.minusDays(10);
        // Only job 107's first zone is edited in the seed, so the next fetch returns the new
        // pickup day for that job alone.
        JsonObject pickup = PacJobEndpoints.job(server, 107).getAsJsonArray("pacjob_zone").get(0).getAsJsonObject();
        pickup.addProperty("zone_date", day + " 07:00:00");

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        AppRunner.settle(screen);
        android.app.AlertDialog filter = (android.app.AlertDialog) AppRunner.dialog();
        ((EditText) filter.findViewById(R.id.filterText)).setText("chonburi");
        MultiSelectionSpinner statuses = filter.findViewById(R.id.statusListSpinner);
        // Opening the multi-select shows all six statuses selected. Toggling every row except the
        // two kept ones removes four, leaving the two that the assertion after confirming counts.
        statuses.performClick();
        AppRunner.settle(screen);
        for (String status : AppRunner.dialogRows()) {
            if (!status.equals(text(R.string.pacjob_status_wait_shipping)) && !status.equals(text(R.string.pacjob_status_cancel))) {
                AppRunner.choose(screen, status);
            }
        }
        AppRunner.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, statuses.getSelectedStrings().size());
        // Closing the dialog is what applies the filter and reloads the list.
        filter.findViewById(R.id.btnClose).performClick();
        waitForList(screen);
        assertEquals("Chonburi jobs waiting to ship or cancelled", List.of("TO-00714", "TO-00749", "TO-00777"), AppRunner.jobOrderNos(screen));

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        AppRunner.settle(screen);
        // The same dialog instance is shown again with its typed text kept, which is why the
        // earlier filter reference is still usable here.
        assertEquals("chonburi", textOf(filter.getWindow().getDecorView(), R.id.filterText));
        // Setting both bounds to one day narrows the list to jobs picking up on that day.
        pickDate(screen, filter, R.id.receiveDateFrom, "receiveDateFromDialog", day);
        pickDate(screen, filter, R.id.receiveDateTo, "receiveDateToDialog", day);
        // Dates show as two-digit day, two-digit month and four-digit year, separated by slashes.
        String shownDay = String.format("%02d/%02d/%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear());
        assertEquals(shownDay, textOf(filter.getWindow().getDecorView(), R.id.receiveDateTo));
        filter.findViewById(R.id.btnClose).performClick();
        waitForList(screen);
        assertEquals(List.of("TO-00749"), AppRunner.jobOrderNos(screen));
        // The chosen lower bound is also stored in shared preferences under this key, in the same
        // shown form.
        assertEquals(shownDay, SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.FILTER_PACJOB_RECEIVE_DATE_FROM"));

        // Clear puts back every status and the current month.
        screen.findViewById(R.id.btnToolbarFilter).performClick();
        AppRunner.settle(screen);
        // Clear empties the text, selects all six statuses and resets the from-date to the first
        // of the current month, as the next three assertions check.
        filter.findViewById(R.id.btnClear).performClick();
        assertEquals("", textOf(filter.getWindow().getDecorView(), R.id.filterText));
        assertEquals(6, statuses.getSelectedStrings().size());
        assertEquals(String.format("01/%02d/%d", today.getMonthValue(), today.getYear()), textOf(filter.getWindow().getDecorView(), R.id.receiveDateFrom));
        filter.findViewById(R.id.btnClose).performClick();
        waitForList(screen);
        // With the filter reset, the reload again yields a full first page of five.
        assertEquals(5, AppRunner.jobOrderNos(screen).size());
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    private static void pickDate(Activity screen, android.app.AlertDialog filter, int field, String tag, LocalDate day) {
        // The field's click shows a DatePickerDialog fragment under the given tag, looked up only
        // after settling.
        filter.findViewById(field).performClick();
        AppRunner.settle(screen);
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(tag);
        // The picker counts months from zero, so the month value of the LocalDate is lowered by
        // one.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing OK is what sends the picked date back to the field.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        AppRunner.settle(screen);
    }

    @Test
    public void cardTapsDialThePhoneAndOpenMapsToTheNextBreakPoint() {
        AppRunner.setGps(true);
        AppRunner.gpsFix(LAT, LNG);
        Activity screen = jobScreen("driver");
        View card = AppRunner.jobCard(screen, "TO-00707");
        // Tapping the phone number first opens a confirm dialog; the view intent with the tel URI
        // starts only after confirming.
        card.findViewById(R.id.pacjobTel).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.confirm_phone_call, "0812345678")));
        AppRunner.confirm(screen);
        Intent dial = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0812345678", dial.getDataString());

        card = AppRunner.jobCard(screen, "TO-00714");
        // This job has a named next break point, and its card offers a check-in button.
        assertEquals("Bang Pakong rest area", textOf(card, R.id.pacjobNextBreakPoint));
        assertTrue("a break point to check in", shown(card, R.id.btnPacJobCheckIn));
        // Tapping the break point name and confirming starts driving directions from HERE to the
        // break point's coordinates.
        click(screen, card, R.id.pacjobNextBreakPoint);
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.confirm_get_breakpoint_direction)));
        AppRunner.confirm(screen);
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=" + HERE + "&destination=13.4500,100.8500",
                AppRunner.nextStarted().getDataString());
    }

    @Test
    public void shippingUsersCardShowsTheVehicleInsteadOfEarningsAndFindsIt() {
        Activity screen = jobScreen("shipper");
        assertEquals(List.of("TO-00707", "TO-00714", "TO-00735", "TO-00763", "TO-00805"), AppRunner.jobOrderNos(screen));

        View card = AppRunner.jobCard(screen, "TO-00805");
        // For this account the earnings block is hidden, and the vehicle row shows the vehicle,
        // its driver and the remaining distance to the pickup place.
        assertFalse(shown(card, R.id.driverDataContainer));
        assertEquals("Isuzu FTR Trailer", textOf(card, R.id.pacjobVehicle));
        assertEquals("Anan Chaiyo", textOf(card, R.id.pacjobDriver));
        String distance = textOf(card, R.id.pacjobDriverDistanceRemain);
        assertTrue(distance, distance.startsWith(text(R.string.title_about) + " "));
        assertTrue(distance, distance.contains(text(R.string.title_to) + " " + text(R.string.location_shipping) + " Bang Na Distribution Center"));

        // The vehicle location button opens a map search at that vehicle's coordinates.
        click(screen, card, R.id.btnPacJobGoToVehicleLocation);
        assertEquals("https://www.google.com/maps/search/?api=1&query=13.0900,100.8900", AppRunner.nextStarted().getDataString());

        assertEquals(text(R.string.title_watch_vehicle_location), textOf(card, R.id.btnPacjobActivity));
        click(screen, card, R.id.btnPacjobActivity);
        // The expected query is read from the second vehicle in the seed as text, so it follows
        // whatever position the seed holds.
        String position = server.seed().getAsJsonArray("vehicles").get(1).getAsJsonObject().get("object_last_position").getAsString();
        assertEquals("https://www.google.com/maps/search/?api=1&query=" + position, AppRunner.nextStarted().getDataString());
    }

    @Test
    public void detailShowsTheWholeJobRefreshesAndHandsItBackToTheList() throws Exception {
        Activity screen = jobScreen("driver");
        PacJobDetailActivity detail = AppRunner.openJobDetail(screen, "TO-00714");
        View root = detail.getWindow().getDecorView();
        List<String> texts = AppRunner.visibleTexts(root);
        // The detail numbers the break points in order, and a break point without a name shows its
        // coordinates instead.
        for (String expected : List.of("TO-00714", "SH-4102", "Frozen food to Chonburi", "Cold chain", text(R.string.pacjob_status_wait_shipping),
                "Bang Na Distribution Center", "Bang Na-Trat Road km 3, Bang Na, Bangkok 10260", "Chonburi Retail Store",
                "Loaded 32 pallets", "Eastern Foods Trading", "Wanchai Srisawat", "0898765432", "2450.5 " + text(R.string.title_baht),
                "1. Bang Phli toll plaza", "2. Bang Pakong rest area", "3. 13.4000,100.9500", text(R.string.title_check_in_shipping))) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        JsonObject job = PacJobEndpoints.job(server, 102);
        // The driver's signature time is shown in the dayTime form, and the missing receiver
        // signature shows a dash.
        assertEquals(dayTime(job.get("signature_driver_date").getAsString()), textOf(root, R.id.pacjobSigNatureDriverDate));
        assertEquals("-", textOf(root, R.id.pacjobSigNatureReceiverDate));
        // The product table holds three rows for this job.
        assertEquals(3, ((TableView<?>) detail.findViewById(R.id.pacJobProductListTable)).getDataAdapter().getCount());
        assertEquals("the add button and the two photos", 3, ((ViewGroup) detail.findViewById(R.id.photoContainer)).getChildCount());
        assertTrue(shown(root, R.id.btnPacJobOilTicket));

        // The office moves the delivery; refresh shows it, and back hands the job to the list.
        JsonObject delivery = job.getAsJsonArray("pacjob_zone").get(1).getAsJsonObject();
        // Keeps the date part, the first ten characters, of the delivery time and sets the time of
        // day to 18:30, changing the seed in place.
        String moved = delivery.get("zone_date").getAsString().substring(0, 10) + " 18:30:00";
        delivery.addProperty("zone_date", moved);
        // Refreshing the detail fetches the job again, so the moved time shows there.
        click(detail, root, R.id.btnToolbarRefresh);
        assertEquals(dayTime(moved), textOf(root, R.id.pacjobTimeShipping));

        // Robolectric does not deliver results between activities by itself. The test therefore
        // hands the finished detail's result code and intent to the list activity, whose result
        // handling updates the card.
        detail.findViewById(R.id.btnPacJobBack).performClick();
        ShadowActivity shadow = Shadows.shadowOf(detail);
        assertTrue(detail.isFinishing());
        Shadows.shadowOf(screen).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppRunner.settle(screen);
        assertEquals(dayTime(moved), textOf(AppRunner.jobCard(screen, "TO-00714"), R.id.pacjobTimeShipping));
    }

    @Test
    public void zoneMenuGivesDirectionsTakesTheDriversRemarkAndShowsAZoneSignature() throws Exception {
        AppRunner.setGps(true);
        AppRunner.gpsFix(LAT, LNG);
        Activity screen = jobScreen("driver");
        // Two scrolls load further pages, so the multi-destination card used below is in the
        // adapter.
        scrollToEnd(screen);
        scrollToEnd(screen);
        // The delivery zone menu on the card offers exactly these three rows, in this order.
        click(screen, AppRunner.jobCard(screen, "TO-00714"), R.id.btnMenuPacJobLocationShipping);
        assertEquals(List.of(text(R.string.title_watch_direction), text(R.string.title_vehicle_weight_picture), text(R.string.title_input_driver_remark)),
                AppRunner.dialogRows());
        AppRunner.choose(screen, text(R.string.title_watch_direction));
        // Directions go from HERE to the delivery zone's coordinates.
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=" + HERE + "&destination=13.3620,100.9850",
                AppRunner.nextStarted().getDataString());

        click(screen, AppRunner.jobCard(screen, "TO-00714"), R.id.btnMenuPacJobLocationShipping);
        AppRunner.choose(screen, text(R.string.title_input_driver_remark));
        android.app.AlertDialog remark = (android.app.AlertDialog) AppRunner.dialog();
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("Gate 2 closed, use gate 4");
        // Saving sends the remark to the server, so job 102's delivery zone in the seed now holds
        // it, and the card shows it in its remark row.
        remark.findViewById(R.id.btnSave).performClick();
        AppRunner.settle(screen);
        JsonObject delivery = PacJobEndpoints.job(server, 102).getAsJsonArray("pacjob_zone").get(1).getAsJsonObject();
        assertEquals("Gate 2 closed, use gate 4", delivery.get("zone_driver_remark").getAsString());
        View card = AppRunner.jobCard(screen, "TO-00714");
        assertTrue(shown(card, R.id.locationShippingDriverRemarkContainer));
        assertEquals("Gate 2 closed, use gate 4", textOf(card, R.id.pacjobLocationShippingDriverRemark));

        // A signed zone row of a multi-destination job offers its signature.
        RecyclerView zones = AppRunner.jobCard(screen, "TO-00777").findViewById(R.id.pacJobLocationList);
        // Row 1 of the zone list is a signed zone; its view holder must already be laid out, or
        // this lookup returns null.
        zones.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.settle(screen);
        AppRunner.choose(screen, text(R.string.signature_dialog_title));
        JsonObject signed = PacJobEndpoints.job(server, 111).getAsJsonArray("pacjob_zone").get(1).getAsJsonObject();
        // The signature time in the dialog uses the same form as dayTime, after the signature time
        // label.
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.title_signature_time) + ": " + dayTime(signed.get("zone_signature_date").getAsString())));
        // The served signature image is expected in a 300 by 120 ratio.
        assertImageShown(300, 120);
    }

    @Test
    public void signatureDateInTheDetailShowsThatSignature() {
        Activity screen = jobScreen("driver");
        PacJobDetailActivity detail = AppRunner.openJobDetail(screen, "TO-00714");
        // Tapping the sender's signature date opens the same image dialog, and its close button
        // dismisses it, so no dialog remains.
        click(detail, detail.getWindow().getDecorView(), R.id.pacjobSigNatureSenderDate);
        assertImageShown(300, 120);
        AppRunner.dialog().findViewById(R.id.btnClose).performClick();
        assertNull(AppRunner.dialog());
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void documentButtonOpensTheJobCardPdf() throws Exception {
        // A viewer given an empty URL shows the not-found alert instead of loading anything.
        Bundle empty = new Bundle();
        empty.putString(RemotePDFViewerActivity.BUNDLE_KEY_URL, "");
        Activity blank = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), RemotePDFViewerActivity.class).putExtras(empty));
        AppRunner.settle(blank);
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.error_url_not_found)));

        Activity screen = jobScreen("driver");
        PacJobDetailActivity detail = AppRunner.openJobDetail(screen, "TO-00714");
        // The document button starts the PDF viewer with the job card URL on the test server,
        // built from job id 102, and the job title.
        detail.findViewById(R.id.btnToolbarViewDoc).performClick();
        AppRunner.settle(detail);
        Intent open = AppRunner.nextStarted();
        assertEquals(RemotePDFViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://" + server.domain() + "/src/file/jobcard/pacjob_102.pdf", open.getStringExtra(RemotePDFViewerActivity.BUNDLE_KEY_URL));
        assertEquals(text(R.string.title_pac_job), open.getStringExtra(RemotePDFViewerActivity.BUNDLE_KEY_TITLE));

        RemotePDFViewerActivity viewer = (RemotePDFViewerActivity) AppRunner.launch(open);
        ViewGroup pages = viewer.findViewById(R.id.pdfViewPagerLayout);
        // The pager is added to the layout once the file has been fetched and rendered; the wait
        // allows twenty seconds.
        AppRunner.waitUntil(() -> pages.getChildCount() == 1, 20000);
        AppRunner.settle(viewer);
        assertEquals(text(R.string.title_pac_job), ((TextView) viewer.findViewById(R.id.toolbarTitle)).getText().toString());
        ViewPager pager = (ViewPager) pages.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        // The downloaded file is read from the cache under the URL's file name. ISO-8859-1 maps
        // each byte to one char, so the text operator in the PDF can be searched for.
        String card = new String(Files.readAllBytes(new File(viewer.getCacheDir(), "pacjob_102.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(card.contains("(JOB CARD  TO-00714)"));
        // The page shows the card's text in dark pixels.
        Bitmap page = ((BitmapDrawable) ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
        // A pixel counts as dark when its red channel is below 160. A blank white page gives zero,
        // so more than a thousand dark pixels shows rendered text.
        int dark = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                dark += Color.red(page.getPixel(x, y)) < 160 ? 1 : 0;
            }
        }
        assertTrue(dark > 1000);
        // No error dialog appeared during the download and rendering.
        assertNull(AppRunner.dialog());
    }

    /** A load that the web engine reports as failed: the page itself or one of its parts. */
    private static WebResourceRequest load(String url, boolean page) {
        // The error handler under test is given a URL and a main-frame flag; the remaining methods
        // return fixed values.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void webViewerLoadsTheUrlItIsGivenAndAlertsOnlyWhenThePageItselfFails() {
        String url = "http://" + server.domain() + "/src/file/jobcard/pacjob_102.pdf";
        Bundle extras = new Bundle();
        extras.putString(WebViewerActivity.BUNDLE_KEY_URL, url);
        Activity viewer = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewerActivity.class).putExtras(extras));
        AppRunner.settle(viewer);
        WebView web = viewer.findViewById(R.id.webViewer);
        // The shadow records the last URL passed to the WebView, so this checks that the given URL
        // was loaded unchanged.
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        assertNull(AppRunner.dialog());

        // The activity's WebViewClient is called directly with a not-found error, as the web
        // engine would call it.
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "Not found"; }
        };
        // A failed part of the page, here an image under the URL, raises no alert.
        client.onReceivedError(web, load(url + "/logo.png", false), notFound);
        AppRunner.settle(viewer);
        assertNull(AppRunner.dialog());
        // The same error for the main frame raises the try-again alert.
        client.onReceivedError(web, load(url, true), notFound);
        AppRunner.settle(viewer);
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.alert_please_try_again)));
    }

    @Test
    public void cardOfAJobHandedBackWithoutItsDeliveryZoneShowsNoDelivery() {
        Activity screen = jobScreen("driver");
        assertEquals("Laem Chabang Port Gate 3", textOf(AppRunner.jobCard(screen, "TO-00707"), R.id.pacjobLocationShipping));

        // The office takes the delivery zone off the job; refresh in the detail, and back hands the job to its card.
        PacJobDetailActivity detail = AppRunner.openJobDetail(screen, "TO-00707");
        // Removes the delivery zone, index 1 in the zone array, from the seed, so the next fetch
        // returns only the pickup.
        PacJobEndpoints.job(server, 101).getAsJsonArray("pacjob_zone").remove(1);
        click(detail, detail.getWindow().getDecorView(), R.id.btnToolbarRefresh);
        detail.findViewById(R.id.btnPacJobBack).performClick();
        ShadowActivity shadow = Shadows.shadowOf(detail);
        // As in the detail test, the detail's result is handed to the list activity by the test
        // itself.
        Shadows.shadowOf(screen).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppRunner.settle(screen);
        View card = AppRunner.jobCard(screen, "TO-00707");
        assertEquals("Bang Na Distribution Center", textOf(card, R.id.pacjobLocationReceive));
        // The missing delivery shows dashes for its place and time, and its menu button gets no
        // click listener.
        assertEquals("-", textOf(card, R.id.pacjobLocationShipping));
        assertEquals("-", textOf(card, R.id.pacjobTimeShipping));
        assertFalse("no delivery zone menu", card.findViewById(R.id.btnMenuPacJobLocationShipping).hasOnClickListeners());
    }

    @Test
    public void productTableIsTallEnoughForItsHeaderAndEveryRow() {
        Activity screen = jobScreen("driver");
        PacJobDetailActivity detail = AppRunner.openJobDetail(screen, "TO-00714");
        TableView<?> table = detail.findViewById(R.id.pacJobProductListTable);
        // The TableView's second child is taken as the row list.
        ListView rows = (ListView) table.getChildAt(1);
        // All three rows are laid out as children, and the last row ends within the list's height,
        // so no row is cut off or needs scrolling.
        assertEquals(3, rows.getChildCount());
        assertTrue(rows.getChildAt(2).getBottom() <= rows.getHeight());
    }
}

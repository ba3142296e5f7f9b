/*
 * Walks transport jobs through their states as a driver would, against a freshly seeded server.
 * Most tests log in as the driver, set a GPS fix that the app's distance checks and navigation
 * use, and open a job card or detail screen. They then answer the app's dialogs in the order it
 * shows them and check both the screen texts and the job record the server now holds, read through
 * PacJobEndpoints. The private helpers at the end wrap recurring steps: the full-screen pad round
 * trip, the signature menu of a multi-destination job, the mileage dialog, and reading texts.
 * AppRunner.confirm presses the latest showing dialog, so one missing or extra confirm shifts
 * every later step.
 */
package dev.ralvilin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import dev.ralvilin.adapter.PacJobListAdapter;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.async.SavePacJobSatisfactionRatingAsyncTask;
import dev.ralvilin.backend.PacJobEndpoints;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.dialog.RatingDialog;
import dev.ralvilin.plugin.signature.SignatureFullScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The job life cycle (issue 7): confirm, check in, sign, rate, close zone, close job, break points
 * and navigation, through the job list and detail against the backend stand-in. The signature pad
 * needs real drawing (native graphics) and a pad big enough for the app's "signed" check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JobLifeCycleTest extends AppTest {

    /**
     * Takes job 101 (TO-00707) from unconfirmed to closed in one run; each step builds on the
     * server state left by the one before.
     */
    @Test
    public void oneDestJobGoesFromConfirmToClosed() throws Exception {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        // The fix must be set before any action that measures distance; the navigation test shows
        // this same fix as the route origin.
        AppRunner.gpsFix(13.6690, 100.6050);
        View card = AppRunner.jobCard(screen, "TO-00707");
        assertEquals(screen.getString(R.string.confirm_job), text(card, R.id.btnPacjobActivity));

        // Confirm: the remark first, then the pad; Clear takes the strokes away again.
        card.findViewById(R.id.btnPacjobActivity).performClick();
        // Lets the remark dialog appear before its texts are read.
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains("Call the port gate 30 minutes before arrival"));
        // Dismissing the remark brings up the signature dialog that is read next.
        AppRunner.confirm(screen);
        android.app.AlertDialog pad = (android.app.AlertDialog) AppRunner.dialog();
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.signature_dialog_title) + screen.getString(R.string.job_confirmer)));
        View confirm = pad.getButton(DialogInterface.BUTTON_POSITIVE);
        // Confirm stays disabled until the pad counts as signed.
        assertFalse(confirm.isEnabled());
        AppRunner.stroke(pad.findViewById(R.id.signature_pad));
        // The signed check runs off the main thread, so enabling is polled rather than asserted at
        // once.
        AppRunner.waitUntil(confirm::isEnabled, 5000);
        // Pressing the neutral button must disable Confirm again immediately, with no wait.
        pad.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(confirm.isEnabled());
        AppRunner.sign(screen);
        // The card is looked up again because the list rebinds after the status change, and the
        // old view may no longer show this job.
        card = AppRunner.jobCard(screen, "TO-00707");
        assertEquals(screen.getString(R.string.pacjob_status_wait_shipping), text(card, R.id.titlePacJobStatus));
        assertEquals(screen.getString(R.string.title_go_to_location_shipping), text(card, R.id.btnPacjobActivity));
        // Confirmation sets both the driver and the sender signature dates on the server record.
        JsonObject job = PacJobEndpoints.job(server, 101);
        assertTrue(job.has("signature_driver_date") && job.has("signature_sender_date"));
        // The confirmation signature is uploaded under job 101 with "1"; the receiver's below uses
        // "3".
        assertPng(server.file(PacJobEndpoints.signaturePath(101, "1")));

        // Check in at the delivery point; the button becomes the receiver's signature.
        Activity detail = AppRunner.openJobDetail(screen, "TO-00707");
        // Once the job is confirmed, the detail's signature button first offers the check-in at
        // the delivery point.
        assertEquals(screen.getString(R.string.title_check_in_shipping), text(detail, R.id.btnPacJobSignature));
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        // The check-in question names the delivery zone.
        assertTrue(AppRunner.dialogTexts().contains(String.format(detail.getString(R.string.confirm_check_in_pac_job_zone_shipping), "Laem Chabang Port Gate 3")));
        AppRunner.confirm(detail);
        // Zone 1002 of job 101 now has a check-in time at the server.
        assertTrue(zone(101, 1002).has("zone_check_in_time"));
        assertEquals(detail.getString(R.string.title_signature_receiver), text(detail, R.id.btnPacJobSignature));

        // About 1 km from the gate: the warning, the gate moved to the user, the remark, then the
        // full-screen pad.
        AppRunner.gpsFix(13.0900, 100.8900);
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        // A fix this far off the zone starts with the caution dialog.
        assertTrue(AppRunner.dialogTexts().get(0).startsWith(detail.getString(R.string.title_caution)));
        // Accepts the caution; the next dialog offers to move the zone's point to the user.
        AppRunner.confirm(detail);
        // Accepting the move stores the fix 13.0900,100.8900 as "13.09,100.89", without trailing
        // zeros.
        AppRunner.confirm(detail);
        assertEquals("13.09,100.89", zone(101, 1002).get("zone_point").getAsString());
        assertTrue(AppRunner.dialogTexts().contains(detail.getString(R.string.alert_location_updated)));
        // Dismisses the location-updated alert; the remark comes next.
        AppRunner.confirm(detail);
        // After the remark, the signature dialog shows, and its full-screen button starts the pad
        // for a result.
        AppRunner.confirm(detail);
        AppRunner.dialog().findViewById(R.id.btnSignatureFullScreen).performClick();
        signFullScreen(detail);
        job = PacJobEndpoints.job(server, 101);
        assertTrue(job.has("signature_receiver_date") && zone(101, 1002).has("zone_signature_date"));
        // The receiver's signature is a PNG under "3" for job 101.
        assertPng(server.file(PacJobEndpoints.signaturePath(101, "3")));

        // FINISHED closes the job at once; without a trip log the app asks for the mileage.
        enterMileage(detail, "120400");
        // With the receiver signed the job is finished, and the mileage entry closes it.
        assertEquals(detail.getString(R.string.pacjob_status_closed), text(detail, R.id.pacjobStatus));
        // The typed mileage comes back from the server as the string "120400".
        assertEquals("120400", PacJobEndpoints.job(server, 101).get("mileage_check_out").getAsString());
    }

    /**
     * Takes job 108 (TO-00756) through confirmation, a pickup signature and two delivery zones to
     * closed; zones are picked by their names in the list dialogs.
     */
    @Test
    public void multiDestJobGoesFromConfirmToClosed() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.6690, 100.6050);
        Activity detail = AppRunner.openJobDetail(screen, "TO-00756");
        assertEquals(detail.getString(R.string.confirm_job), text(detail, R.id.btnPacjobActivity));
        detail.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(detail);
        // On the detail screen no remark comes before the pad for this job, so signing follows the
        // button press directly.
        AppRunner.sign(detail);
        // Confirmation moves the job to waiting for pickup.
        assertEquals(detail.getString(R.string.pacjob_status_wait_receive), text(detail, R.id.pacjobStatus));

        // The pickup, picked from the unsigned zones; the user stands there.
        assertEquals(detail.getString(R.string.title_fill_signature), text(detail, R.id.btnPacJobSignature));
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        // Picks the pickup zone by the text shown on its row.
        AppRunner.choose(detail, "Bang Na Distribution Center");
        AppRunner.sign(detail);
        // The pickup signature is stored per zone, here zone 1015 of job 108.
        assertPng(server.file(PacJobEndpoints.zoneSignaturePath(108, 1015)));
        assertEquals(detail.getString(R.string.pacjob_status_wait_shipping), text(detail, R.id.pacjobStatus));

        // A delivery zone is signed only after its check-in.
        assertEquals(detail.getString(R.string.title_check_in_shipping_or_signature), text(detail, R.id.btnPacJobSignature));
        // Asking to sign a delivery zone before its check-in gives an alert naming the zone
        // instead of the pad.
        signatureMenu(detail, R.string.title_fill_signature, "Pathum Wan Showroom");
        assertTrue(AppRunner.dialogTexts().contains(String.format(detail.getString(R.string.alert_not_check_in_shipping), "Pathum Wan Showroom")));
        // Dismisses that alert before the check-in is chosen from the same menu.
        AppRunner.confirm(detail);
        signatureMenu(detail, R.string.title_check_in_shipping, "Pathum Wan Showroom");
        // Confirms the check-in question.
        AppRunner.confirm(detail);
        assertTrue(zone(108, 1016).has("zone_check_in_time"));

        // 12 km away: the warning; the zone keeps its point.
        signatureMenu(detail, R.string.title_fill_signature, "Pathum Wan Showroom");
        // The fix is still the one set at login, about 12 km from this zone, so the caution
        // appears.
        assertTrue(AppRunner.dialogTexts().get(0).startsWith(detail.getString(R.string.title_caution)));
        AppRunner.confirm(detail);
        // Declining the offer to move the zone keeps its stored point, as asserted below.
        AppRunner.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        AppRunner.settle(detail);
        AppRunner.sign(detail);
        assertTrue(zone(108, 1016).has("zone_signature_date"));
        // The zone keeps its seeded point, written with four decimals.
        assertEquals("13.7470,100.5400", zone(108, 1016).get("zone_point").getAsString());
        // Another delivery zone is still open, so the job stays in waiting for delivery.
        assertEquals(detail.getString(R.string.pacjob_status_wait_shipping), text(detail, R.id.pacjobStatus));

        // The last stop: FINISHED closes the job with the mileage of the vehicle's trip log.
        AppRunner.gpsFix(13.9130, 100.6070);
        // The new fix is near the last stop, so no caution comes between check-in and pad.
        signatureMenu(detail, R.string.title_check_in_shipping, "Don Mueang Cargo Terminal");
        AppRunner.confirm(detail);
        signatureMenu(detail, R.string.title_fill_signature, "Don Mueang Cargo Terminal");
        AppRunner.sign(detail);
        assertEquals(detail.getString(R.string.pacjob_status_closed), text(detail, R.id.pacjobStatus));
        // No mileage dialog appears here; the closing mileage "120311" comes from the vehicle's
        // trip log.
        assertEquals("120311", PacJobEndpoints.job(server, 108).get("mileage_check_out").getAsString());
    }

    /**
     * Job 102 (TO-00714): check in and sign its delivery zone, then fill the service estimation
     * that its options ask for.
     */
    @Test
    public void signingAZoneAsksForTheServiceEstimation() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.3621, 100.9851);
        Activity detail = AppRunner.openJobDetail(screen, "TO-00714");
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        // Confirms the check-in; the second button press then leads to the pad.
        AppRunner.confirm(detail);
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        AppRunner.sign(detail);

        // The job's options ask for the standard checklist and the satisfaction stars.
        Dialog estimation = AppRunner.dialog();
        RecyclerView checklist = estimation.findViewById(R.id.standardCheckListList);
        // The job's checklist option yields three rows in the estimation dialog.
        assertEquals(3, checklist.getChildCount());
        checklist.getChildAt(0).findViewById(R.id.chkBoxStandard).performClick();
        // Ticks the first and third rows and leaves the second unticked.
        checklist.getChildAt(2).findViewById(R.id.chkBoxStandard).performClick();
        ((RatingBar) estimation.findViewById(R.id.satisfactionRatingBar)).setRating(4);
        estimation.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle(detail);
        // Searches every dialog shown so far, since the thank-you may already be covered by the
        // next dialog.
        assertTrue(shown(detail.getString(R.string.alert_thank_you_for_evaluate)));
        assertFalse(estimation.isShowing());
        List<String> values = new ArrayList<>();
        // Renders each saved value as option/zone/ref=value so that the whole list compares in one
        // assertion.
        for (JsonElement value : PacJobEndpoints.job(server, 102).getAsJsonArray("pacjob_option_value")) {
            JsonObject v = value.getAsJsonObject();
            values.add(v.get("option_id").getAsInt() + "/" + v.get("zone_id").getAsInt() + "/" + v.get("ref").getAsInt() + "=" + v.get("option_value").getAsString());
        }
        // Ticking rows 0 and 2 saves refs 1 and 3 with value 1 under option 3002; the 4 stars are
        // saved under option 3001 with ref 0, after the checklist.
        assertEquals(List.of("3002/1004/1=1", "3002/1004/3=1", "3001/1004/0=4"), values);

        // The job is FINISHED: the app goes on to close it.
        assertNotNull(AppRunner.dialog().findViewById(R.id.edtMileage));
    }

    /**
     * Closing a delivery zone finishes a single-delivery job, while closing a pickup of a
     * multi-destination job moves it to the next pickup.
     */
    @Test
    public void closingAZoneMovesTheJobOn() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.3620, 100.9850);
        View card = AppRunner.jobCard(screen, "TO-00728");
        // With the driver at the zone, the card's action button offers to close the delivery zone.
        assertEquals(screen.getString(R.string.title_pacjob_close_shipping), text(card, R.id.btnPacjobActivity));
        card.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(String.format(screen.getString(R.string.confirm_close_pacjob_zone),
                screen.getString(R.string.title_zone_shipping), "Chonburi Retail Store")));
        AppRunner.confirm(screen);
        // Checked among all shown dialogs, since the mileage dialog follows at once.
        assertTrue(shown(String.format(screen.getString(R.string.alert_zone_closed), screen.getString(R.string.title_zone_shipping))));
        // The last delivery closed: the job is FINISHED and the app closes it by itself.
        enterMileage(screen, "120500");
        // The card is fetched again, and it shows the closed status after the mileage entry.
        assertEquals(screen.getString(R.string.pacjob_status_closed), text(AppRunner.jobCard(screen, "TO-00728"), R.id.titlePacJobStatus));

        // A multi-destination pickup: the job goes on to the next pickup.
        card = AppRunner.jobCard(screen, "TO-00770");
        // The second job's card offers to close its pickup zone.
        assertEquals(screen.getString(R.string.title_pacjob_close_receive), text(card, R.id.btnPacjobActivity));
        card.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        AppRunner.confirm(screen);
        // Here the zone-closed alert is still the showing dialog, since no mileage step follows.
        assertTrue(AppRunner.dialogTexts().contains(String.format(screen.getString(R.string.alert_zone_closed), screen.getString(R.string.title_zone_receive))));
        // The job goes back to waiting for pickup, for its next pickup zone.
        assertEquals(screen.getString(R.string.pacjob_status_wait_receive), text(AppRunner.jobCard(screen, "TO-00770"), R.id.titlePacJobStatus));
    }

    /**
     * Job 105 (TO-00735) closed from its card: an empty mileage is refused, then a typed one is
     * saved.
     */
    @Test
    public void closingAJobWithoutATripLogAsksForTheMileage() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(14.2310, 100.5915);
        View card = AppRunner.jobCard(screen, "TO-00735");
        assertEquals(screen.getString(R.string.title_pacjob_close), text(card, R.id.btnPacjobActivity));
        card.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(String.format(screen.getString(R.string.confirm_close_job), "TO-00735")));
        AppRunner.confirm(screen);
        Dialog mileage = AppRunner.dialog();
        // Confirming with the field empty gives an alert rather than closing the job.
        mileage.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.alert_please_input_mileage)));
        // Dismissing the alert leaves the mileage dialog open for another try.
        AppRunner.confirm(screen);
        assertTrue(mileage.isShowing());
        ((EditText) mileage.findViewById(R.id.edtMileage)).setText("210600");
        mileage.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle(screen);
        // A valid mileage closes the dialog and the job.
        assertFalse(mileage.isShowing());
        assertEquals(screen.getString(R.string.pacjob_status_closed), text(AppRunner.jobCard(screen, "TO-00735"), R.id.titlePacJobStatus));
        // The typed mileage comes back from the server as the string "210600".
        assertEquals("210600", PacJobEndpoints.job(server, 105).get("mileage_check_out").getAsString());
    }

    /**
     * Checking in at the second break point of job 111 (TO-00777) shows both addresses and marks
     * the point as visited.
     */
    @Test
    public void checkingInAtABreakPointShowsBothAddresses() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.0830, 100.8835);
        Activity detail = AppRunner.openJobDetail(screen, "TO-00777");
        // The second child of the break point list is the point checked in below; getChildAt only
        // finds rows that are laid out.
        ImageView mark = ((RecyclerView) detail.findViewById(R.id.pacJobBreakPointsList)).getChildAt(1).findViewById(R.id.iconCheckIn);
        assertFalse(isCheckMark(detail, mark));
        // The fix set above lies near that break point, and the confirmation names it.
        detail.findViewById(R.id.btnPacJobCheckIn).performClick();
        AppRunner.settle(detail);
        assertTrue(AppRunner.dialogTexts().contains(String.format(detail.getString(R.string.confirm_check_in), "Si Racha junction")));
        AppRunner.confirm(detail);
        // The dialog shows the address given for the current position next to the break point's
        // stored one.
        assertEquals("ศรีราชา ชลบุรี", text(AppRunner.dialog().getWindow().getDecorView(), R.id.currentAddress));
        assertEquals("Si Racha junction", text(AppRunner.dialog().getWindow().getDecorView(), R.id.breakPointAddress));
        // The icon is looked up again because the list rebinds after the check-in.
        mark = ((RecyclerView) detail.findViewById(R.id.pacJobBreakPointsList)).getChildAt(1).findViewById(R.id.iconCheckIn);
        assertTrue(isCheckMark(detail, mark));
        JsonObject breakPoint = PacJobEndpoints.job(server, 111).getAsJsonArray("pacjob_direction").get(0).getAsJsonObject()
                .getAsJsonArray("direction_list").get(1).getAsJsonObject();
        // The server marks the second entry of the first direction list as checked in.
        assertEquals(1, breakPoint.get("direction_check_in").getAsInt());
    }

    /**
     * The navigate action starts a driving-directions view intent from the GPS fix to the zone or
     * chosen stop.
     */
    @Test
    public void navigationButtonsOpenGoogleMapsDirections() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.6690, 100.6050);
        View card = AppRunner.jobCard(screen, "TO-00714");
        assertEquals(screen.getString(R.string.title_go_to_location_shipping), text(card, R.id.btnPacjobActivity));
        card.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.confirm_navigate_to_location_shipping)));
        // Example: the fix 13.6690,100.6050 appears as origin=13.669,100.605 with trailing zeros
        // dropped, while the destination keeps the zone's four decimals.
        AppRunner.confirm(screen);
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate&origin=13.669,100.605&destination=13.3620,100.9850",
                startedView());

        // A multi-destination job: the driver picks the stop.
        card = AppRunner.jobCard(screen, "TO-00777");
        // A multi-destination card offers a stop picker rather than a single target.
        assertEquals(screen.getString(R.string.navigator), text(card, R.id.btnPacjobActivity));
        card.findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        // Picks the stop by its row text; the confirmation then names it.
        AppRunner.choose(screen, "Laem Chabang Port Gate 3");
        assertTrue(AppRunner.dialogTexts().contains(String.format(screen.getString(R.string.confirm_navigate_to_location_shipping_2), "Laem Chabang Port Gate 3")));
        AppRunner.confirm(screen);
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate&origin=13.669,100.605&destination=13.0835,100.8840",
                startedView());
    }

    /** Nothing in the app opens the rating dialog yet; called, it saves the rating. */
    @Test
    public void ratingDialogSavesASatisfactionRating() {
        // Job 109 comes from the server record; its first zone and its "SATISFACTION" option say
        // where the stars are saved.
        Activity screen = AppRunner.login("driver", "pass1234", false);
        PacJob job = PacJobEndpoints.read(PacJobEndpoints.job(server, 109));
        AtomicReference<PacJobOptionValue> saved = new AtomicReference<>();
        // The dialog passes the star count to this callback, which saves it on the thread pool;
        // saved::set catches the value the task reports.
        RatingDialog rating = new RatingDialog((AppCompatActivity) screen, stars ->
                new SavePacJobSatisfactionRatingAsyncTask(screen, job, job.getPacjobZone().get(0),
                        DataUtils.getPacjobOptionByConfigKey(job, "SATISFACTION"), stars, saved::set)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        rating.setRatingTitle("Ayutthaya Factory");
        rating.show();
        // Lets the dialog show before its rating bar is looked up.
        AppRunner.settle(screen);
        ((RatingBar) AppRunner.dialog().findViewById(R.id.ratingBar)).setRating(4);
        AppRunner.dialog().findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle(screen);
        assertTrue(AppRunner.dialogTexts().contains(screen.getString(R.string.alert_thank_you_for_evaluate)));
        // The task reports the saved value as the string "4".
        assertEquals("4", saved.get().getOptionValue());
        JsonObject value = PacJobEndpoints.job(server, 109).getAsJsonArray("pacjob_option_value").get(0).getAsJsonObject();
        // The saved value is option 3006, zone 1018 and "4".
        assertEquals(List.of(3006, 1018, "4"), List.of(value.get("option_id").getAsInt(), value.get("zone_id").getAsInt(), value.get("option_value").getAsString()));
    }

    /** A list row shows the buttons of the job bound last, whatever job it showed before. */
    @Test
    public void recycledCardsShowTheButtonsOfTheirJob() {
        Activity screen = AppRunner.login("driver", "pass1234", false);
        // Loads the list far enough to hold TO-00749, so positions 2, 3 and 5 are bound to jobs.
        AppRunner.jobCard(screen, "TO-00749");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        PacJobListAdapter adapter = (PacJobListAdapter) list.getAdapter();
        // A fresh holder outside the list's pool lets the test bind positions one after another on
        // the same row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        PacJob unknown = adapter.getItem(2);
        unknown.setSignatureSenderDate(null);
        // A receiver date without a sender date gives a job the code reads as UNKNOWN.
        unknown.setSignatureReceiverDate(new Date());
        assertEquals(PacJobStatusCode.UNKNOWN, DataUtils.getPacJobStatusCode(unknown));
        // An unknown status hides the detail button on that row.
        adapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.btnPacJobDetail).getVisibility());
        // Position 5 hides the action button, leaving both buttons hidden from the two binds.
        adapter.bindViewHolder(row, 5);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.btnPacjobActivity).getVisibility());
        // Rebinding to TO-00728 must show both buttons again, so binding sets visibility each time
        // instead of keeping what an earlier job left.
        adapter.bindViewHolder(row, 3);
        assertEquals("TO-00728", text(row.itemView, R.id.pacjobTransportOrderNo));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btnPacjobActivity).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btnPacJobDetail).getVisibility());
    }

    /** Signs on the full-screen pad that the screen started, and hands its result back to the screen. */
    private static void signFullScreen(Activity screen) {
        // Robolectric does not run the started pad, so the test launches it itself and passes its
        // result back below.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignatureFullScreenActivity.REQUEST_CODE_SIGNATURE_DIALOG_FULL_SCREEN, started.requestCode);
        Activity pad = AppRunner.launch(started.intent);
        AppRunner.stroke(pad.findViewById(R.id.signature_pad));
        // The signed check runs asynchronously, so enabling is polled.
        AppRunner.waitUntil(pad.findViewById(R.id.btnConfirm)::isEnabled, 5000);
        pad.findViewById(R.id.btnConfirm).performClick();
        // The pad sets its result and finishes once the save is done.
        AppRunner.waitUntil(pad::isFinishing, 10000);
        // Delivers the pad's result code and intent to the screen as if the pad had returned.
        Shadows.shadowOf(screen).receiveResult(started.intent, Shadows.shadowOf(pad).getResultCode(), Shadows.shadowOf(pad).getResultIntent());
        AppRunner.settle(screen);
    }

    /** The signature button's menu of a multi-destination job: an entry, then a zone. */
    private static void signatureMenu(Activity detail, int entry, String zone) {
        detail.findViewById(R.id.btnPacJobSignature).performClick();
        AppRunner.settle(detail);
        // The first list dialog picks the action; choosing it opens a second list of zones.
        AppRunner.choose(detail, detail.getString(entry));
        AppRunner.choose(detail, zone);
    }

    /** Types the mileage into the mileage dialog that shows and confirms it. */
    private static void enterMileage(Activity screen, String mileage) {
        Dialog dialog = AppRunner.dialog();
        ((EditText) dialog.findViewById(R.id.edtMileage)).setText(mileage);
        // Settling afterwards lets the close reach the server and the screen refresh.
        dialog.findViewById(R.id.btnConfirm).performClick();
        AppRunner.settle(screen);
    }

    /** Whether any dialog shown so far showed the text. */
    private static boolean shown(String text) {
        // getShownDialogs also lists dialogs that are no longer showing, so a briefly shown alert
        // is still found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (AppRunner.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The address of the view intent that the app started last. */
    private static String startedView() {
        // Each call takes one intent off the started list, so a second call sees the next one or
        // null.
        Intent intent = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static boolean isCheckMark(Activity screen, ImageView icon) {
        // Drawables loaded from the same resource share one constant state, so this tells whether
        // the icon is the green check.
        return icon.getDrawable().getConstantState() == screen.getResources().getDrawable(R.drawable.ic_action_circle_check_green).getConstantState();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JsonObject zone(int pacId, int zoneId) {
        // Finds the zone by id in the server's stored job record.
        return PacJobEndpoints.zone(PacJobEndpoints.job(server, pacId), zoneId);
    }

    private static void assertPng(byte[] content) {
        assertNotNull(content);
        // Bytes 1 to 3 of a PNG file are the ASCII letters "PNG"; null content means nothing was
        // uploaded at that path.
        assertEquals("PNG", new String(content, 1, 3));
    }

    /** A failed save on the full-screen pad shows its error with an OK button, and the pad can be confirmed again. */
    @Test
    public void fullScreenPadShowsAFailedSaveAndCanBeConfirmedAgain() throws Exception {
        // Reaches the full-screen pad of TO-00707's confirmation (remark, then the pad dialog's
        // full-screen button) and makes its first save fail.
        Activity screen = AppRunner.login("driver", "pass1234", false);
        AppRunner.gpsFix(13.6690, 100.6050);
        AppRunner.jobCard(screen, "TO-00707").findViewById(R.id.btnPacjobActivity).performClick();
        AppRunner.settle(screen);
        AppRunner.confirm(screen);
        AppRunner.dialog().findViewById(R.id.btnSignatureFullScreen).performClick();
        Activity pad = AppRunner.launch(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent);
        // A file stands where the app's temporary folder belongs, so the save fails.
        File tmp = new File(AppConstant.DIR_APP_TMP);
        // The parent folder must exist for createNewFile to succeed.
        tmp.getParentFile().mkdirs();
        // File.delete does not remove a folder that still has entries, so the folder is emptied
        // first.
        for (File file : tmp.isDirectory() ? tmp.listFiles() : new File[0]) {
            file.delete();
        }
        tmp.delete();
        // A plain file where the folder belongs makes the save fail.
        assertTrue(tmp.createNewFile());
        try {
            AppRunner.stroke(pad.findViewById(R.id.signature_pad));
            AppRunner.waitUntil(pad.findViewById(R.id.btnConfirm)::isEnabled, 5000);
            pad.findViewById(R.id.btnConfirm).performClick();
            AppRunner.waitUntil(() -> AppRunner.dialogTexts().contains(pad.getString(R.string.title_error)), 10000);
        } finally {
            // Runs even when a wait fails, so the blocking file never outlives this test.
            tmp.delete();
        }
        // The error dialog is a support AlertDialog with an OK button.
        Button ok = ((android.support.v7.app.AlertDialog) AppRunner.dialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isShown());
        assertEquals(pad.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        AppRunner.settle(pad);
        // OK closes only the error; the pad stays open to be confirmed again.
        assertFalse(pad.isFinishing());
        // With the blocking file gone, the second confirm saves and returns RESULT_OK.
        pad.findViewById(R.id.btnConfirm).performClick();
        AppRunner.waitUntil(pad::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pad).getResultCode());
    }

    /** A signed pad does not sign the next one: a pad opened later starts unsigned, so a typed name alone does not enable Confirm. */
    @Test
    public void fullScreenPadOpenedAgainStartsUnsigned() {
        Bundle extras = new Bundle();
        // The name is shown and required, and a signed pad is required, so Confirm needs both a
        // name and strokes.
        extras.putBoolean(SignatureFullScreenActivity.BUNDLE_KEY_IS_SIGNATURE_NAME_ENABLE, true);
        extras.putBoolean(SignatureFullScreenActivity.BUNDLE_KEY_IS_SIGNATURE_NAME_REQUIRED, true);
        extras.putBoolean(SignatureFullScreenActivity.BUNDLE_KEY_IS_CHECK_SIGNED_REQUIRED, true);
        // Both launches use this one intent, so the pads differ only in what they carry over
        // between them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureFullScreenActivity.class).putExtras(extras);
        Activity first = AppRunner.launch(intent);
        ((EditText) first.findViewById(R.id.signature_name)).setText("Somchai");
        AppRunner.stroke(first.findViewById(R.id.signature_pad));
        AppRunner.waitUntil(first.findViewById(R.id.btnConfirm)::isEnabled, 5000);
        first.findViewById(R.id.btnConfirm).performClick();
        // The first pad saves and finishes, which is the state that could leak into the next pad.
        AppRunner.waitUntil(first::isFinishing, 10000);

        Activity next = AppRunner.launch(intent);
        ((EditText) next.findViewById(R.id.signature_name)).setText("Somchai");
        // Gives the signed check time to run, so a leftover signed state would have enabled
        // Confirm.
        AppRunner.settle(next);
        assertFalse(next.findViewById(R.id.btnConfirm).isEnabled());
    }
}

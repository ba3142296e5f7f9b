/*
 * Checks how DataUtils turns a PacJob into a derived PacJobStatusCode, a status name and a styled
 * badge, and how its option, option-value and zone queries pick entries. Each job is built from
 * JSON fragments and read through the app's own JsonUtils reader. The small builders (job, zone,
 * closing, status) compose those fragments, and each test combines signature dates, zone lists and
 * CONFIRM_CLOSING options, then asserts the status or the query result. The tests share no state
 * beyond the string constants. The last test checks that several reply date shapes are read, and
 * that unreadable dates become null without failing the rest of the job.
 */
package dev.ralvilin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.common.util.JsonUtils;
import dev.ralvilin.data.PacJobStatusCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the job screens rest on: the job status the app derives, status names and badges, closing per kind of job,
 * option and zone queries, reply dates.
 */
@RunWith(RobolectricTestRunner.class)
public class JobRulesTest {
    /**
     * Any date field gets this same literal; the rules under test look only at whether a signature
     * date is present.
     */
    private static final String SIGNED = "'2026-12-01 10:00:00'";
    private static final String DRIVER = ",'signature_driver_date':" + SIGNED;
    /**
     * Driver, sender and receiver all signed, which a one-destination job needs to be FINISHED.
     */
    private static final String ALL_SIGNED = DRIVER + ",'signature_sender_date':" + SIGNED + ",'signature_receiver_date':" + SIGNED;
    /**
     * One enabled CONFIRM_CLOSING option flagged AFTER_DELIVERY with id 7. An option value closes
     * a zone for it only when its option_id is 7, as in the tests that close zone 11 or zone 3.
     */
    private static final String CLOSING_AFTER_DELIVERY = "'pacjob_option':[" + closing(7, "AFTER_DELIVERY", 1) + "]";

    /** A job as a reply carries it (quotes written '), mapped through the app's own JSON reader. */
    private static PacJob job(String fields) throws Exception {
        // The fields are wrapped in braces and parsed by Gson's JsonParser, which parses
        // leniently, so single-quoted keys and strings are accepted. The result then goes through
        // readJsonElementToPojo, the same mapping real replies take.
        return JsonUtils.readJsonElementToPojo(PacJob.class, new JsonParser().parse("{" + fields + "}"));
    }

    private static String zone(int id, int type, boolean signed) {
        // The tests treat zone_type 0 as a pickup and 1 as a delivery. An unsigned zone has no
        // signature field at all, so its date maps to null.
        return "{'zone_id':" + id + ",'zone_type':" + type + (signed ? ",'zone_signature_date':" + SIGNED : "") + "}";
    }

    private static String closing(int id, String flag, int status) {
        // config_status 1 turns the option on. With 0 it is present but off, and the test with
        // status 0 shows it then no longer holds the job.
        return "{'id':" + id + ",'config_key':'CONFIRM_CLOSING','config_flag':'" + flag + "','config_status':" + status + "}";
    }

    private static PacJobStatusCode status(String fields) throws Exception {
        return DataUtils.getPacJobStatusCode(job(fields));
    }

    private static int zoneId(PacJobZone zone) {
        // A missing zone becomes 0 so ids can be compared with assertEquals; no zone in these
        // tests uses id 0.
        return zone == null ? 0 : zone.getZoneId();
    }

    /** The badge's text, text colour and background, and the status name (or "-"), for a job. */
    private static void assertBadge(TextView badge, String fields, int name, int text, int background, int color) throws Exception {
        Context context = badge.getContext();
        PacJob pacJob = job(fields);
        // The fields go in as the assert message, so a failure shows which job broke. A name of 0
        // means the status has no display name, and getPacJobStatusName then returns "-".
        assertEquals(fields, name == 0 ? "-" : context.getString(name), DataUtils.getPacJobStatusName(pacJob));
        DataUtils.setPacJobStatusTextViewStyle(context, badge, pacJob);
        assertEquals(context.getString(text), badge.getText().toString());
        assertEquals(context.getResources().getColor(color), badge.getCurrentTextColor());
        // Drawables are compared by constant state, because getDrawable returns a new object each
        // call while drawables from one resource share their state.
        assertSame(context.getResources().getDrawable(background).getConstantState(), badge.getBackground().getConstantState());
    }

    @Test
    public void statusNamesAndBadgesCoverEveryStatus() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TextView badge = new TextView(context);
        int white = android.R.color.white;
        int black = android.R.color.black;
        // Status 99 and status 1 decide the badge on their own; these two jobs carry no type,
        // signature or zone.
        assertBadge(badge, "'status':99", R.string.pacjob_status_cancel, R.string.pacjob_status_cancel, R.drawable.background_pacjob_status_cancel, white);
        assertBadge(badge, "'status':1", R.string.pacjob_status_closed, R.string.pacjob_status_closed, R.drawable.background_pacjob_status_closed, white);
        // A one-destination job without a driver signature still waits for confirmation.
        assertBadge(badge, "'pacjob_type':0", R.string.pacjob_status_wait_confirm, R.string.pacjob_status_wait_confirm,
                R.drawable.background_pacjob_status_wait_confirm, white);
        // A multi-destination job signed by the driver, whose only zone is an unsigned pickup,
        // waits for pickup.
        assertBadge(badge, "'pacjob_type':1" + DRIVER + ",'pacjob_zone':[" + zone(1, 0, false) + "]", R.string.pacjob_status_wait_receive,
                R.string.pacjob_status_wait_receive, R.drawable.background_pacjob_status_wait_receive, white);
        // Only WAIT_SHIPPING and FINISHED get black text; every other badge checked here uses
        // white.
        assertBadge(badge, "'pacjob_type':0" + DRIVER, R.string.pacjob_status_wait_shipping, R.string.pacjob_status_wait_shipping,
                R.drawable.background_pacjob_status_wait_shipping, black);
        assertBadge(badge, "'pacjob_type':0" + ALL_SIGNED, R.string.pacjob_status_finished, R.string.pacjob_status_finished,
                R.drawable.background_pacjob_status_finish, black);
        // The closing states have no name, and their badges look like WAIT_CONFIRM's.
        assertBadge(badge, "'pacjob_type':1" + DRIVER + ",'pacjob_zone':[" + zone(1, 0, true) + "],'pacjob_option':[" + closing(8, "AFTER_RECEIVE", 1) + "]",
                0, R.string.pacjob_status_wait_receive_close, R.drawable.background_pacjob_status_wait_confirm, white);
        assertBadge(badge, "'pacjob_type':0" + ALL_SIGNED + ",'pacjob_zone':[" + zone(2, 1, true) + "],'pacjob_option':[" + closing(7, "AFTER_DELIVERY", 1) + "]",
                0, R.string.pacjob_status_wait_shipping_close, R.drawable.background_pacjob_status_wait_confirm, white);

        // UNKNOWN shows "-" and keeps the badge's last look.
        Drawable last = badge.getBackground();
        // Type 5 is neither job kind, so the status is UNKNOWN. The badge text becomes "-", but no
        // background is set, so it keeps the closing badge's drawable from the call before.
        DataUtils.setPacJobStatusTextViewStyle(context, badge, job("'pacjob_type':5"));
        assertEquals("-", badge.getText().toString());
        assertSame(last, badge.getBackground());
        assertEquals("-", DataUtils.getPacJobStatusName(job("'pacjob_type':5")));

        // The filter spinner offers six statuses; UNKNOWN and the two closing states are not among
        // its keys.
        assertEquals(Set.of("WAIT_CONFIRM", "WAIT_RECEIVE", "WAIT_SHIPPING", "FINISHED", "CANCELLED", "CLOSED"),
                DataUtils.getPacJobStatusListForSpinner(context).keySet());
    }

    @Test
    public void closingOptionsHoldEachKindOfJobInTheirOwnWay() throws Exception {
        // Multi destination: an unclosed delivery wins before the walk reaches an unsigned pickup.
        String unsignedPickupFirst = "'pacjob_type':1" + DRIVER + ",'pacjob_zone':[" + zone(1, 0, false) + "," + zone(2, 1, true) + "]";
        // Zone 1 is an unsigned pickup and zone 2 a signed delivery. With delivery closing on and
        // no value closing zone 2, the job is WAIT_SHIPPING_CLOSE even though zone 1 comes first.
        // With the same option off, the walk stops at zone 1 and gives WAIT_RECEIVE.
        assertEquals(PacJobStatusCode.WAIT_SHIPPING_CLOSE,
                DataUtils.getPacJobStatusCode(job(unsignedPickupFirst + ",'pacjob_option':[" + closing(7, "AFTER_DELIVERY", 1) + "]")));
        assertEquals(PacJobStatusCode.WAIT_RECEIVE,
                DataUtils.getPacJobStatusCode(job(unsignedPickupFirst + ",'pacjob_option':[" + closing(7, "AFTER_DELIVERY", 0) + "]")));

        // A closed pickup lets the walk go on to the next stop.
        String pickedUp = "'pacjob_type':1" + DRIVER + ",'pacjob_zone':[" + zone(1, 0, true) + "," + zone(2, 1, false) + "]"
                + ",'pacjob_option':[" + closing(8, "AFTER_RECEIVE", 1) + "]";
        // Option 8 has the value '1' for zone 1, so the pickup counts as closed and the walk goes
        // on to the unsigned delivery, zone 2.
        assertEquals(PacJobStatusCode.WAIT_SHIPPING,
                DataUtils.getPacJobStatusCode(job(pickedUp + ",'pacjob_option_value':[{'option_id':8,'zone_id':1,'option_value':'1'}]")));

        // One destination: only delivery closing holds the job; closing after pickup does not.
        String oneDest = "'pacjob_type':0" + ALL_SIGNED + ",'pacjob_zone':[" + zone(1, 0, true) + "," + zone(2, 1, true) + "]";
        // Everything is signed and the only closing option is AFTER_RECEIVE, which a
        // one-destination job does not wait on, so the job is FINISHED.
        assertEquals(PacJobStatusCode.FINISHED,
                DataUtils.getPacJobStatusCode(job(oneDest + ",'pacjob_option':[" + closing(8, "AFTER_RECEIVE", 1) + "]")));
    }

    @Test
    public void optionQueriesMatchKeysAndFlagsWithoutCase() throws Exception {
        // Two options share a key written in different case; the first is off, the second on. Ids
        // 3 and 4 are both enabled closing options.
        PacJob pacJob = job("'pacjob_option':["
                + "{'id':1,'config_key':'SATISFACTION','config_status':0},"
                + "{'id':2,'config_key':'satisfaction','config_status':1},"
                + closing(3, "AFTER_RECEIVE", 1) + "," + closing(4, "AFTER_DELIVERY", 1) + "]");
        // Keys compare without case, so the enabled lower-case entry, id 2, makes this true.
        assertTrue(DataUtils.checkPacJobOptionEnabled(pacJob, "SATISFACTION"));
        assertTrue(DataUtils.checkPacJobOptionEnabled(pacJob, "CONFIRM_CLOSING", "after_receive"));
        // Both closing options are on, yet this is false: the check takes the first enabled
        // CONFIRM_CLOSING option, id 3 flagged AFTER_RECEIVE, and only then compares the flag.
        assertFalse("the first enabled option decides", DataUtils.checkPacJobOptionEnabled(pacJob, "CONFIRM_CLOSING", "AFTER_DELIVERY"));
        assertFalse(DataUtils.checkPacJobOptionEnabled(pacJob, "STANDARD_SHIPPING"));

        // The lookup by key returns the first match whatever its config_status, so id 1, which is
        // off, comes back.
        assertEquals("status is not read", 1, DataUtils.getPacjobOptionByConfigKey(pacJob, "SATISFACTION").getId());
        assertEquals(3, DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING").getId());
        // Given a flag, the lookup also matches config_flag, so it passes over id 3 to id 4.
        assertEquals(4, DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", "AFTER_DELIVERY").getId());
        assertNull(DataUtils.getPacjobOptionByConfigKey(pacJob, "CHECK_IN_SHIPPING"));
    }

    @Test
    public void zoneQueriesFindTheNextTheLastAndTheUnclosedStops() throws Exception {
        // Zones 1 and 2 are pickups, with only 1 signed; zones 3 to 6 are deliveries, with 5
        // unsigned. Option 7 has the value '1' for zone 3, and for zone 4 first an empty value and
        // then '1'.
        PacJob pacJob = job("'pac_id':9,'pacjob_type':1" + DRIVER + ",'pacjob_zone':[" + zone(1, 0, true) + "," + zone(2, 0, false) + ","
                + zone(3, 1, true) + "," + zone(4, 1, true) + "," + zone(5, 1, false) + "," + zone(6, 1, true) + "]"
                + ",'pacjob_option':[" + closing(7, "AFTER_DELIVERY", 1) + "]"
                + ",'pacjob_option_value':[{'option_id':7,'pac_id':9,'zone_id':3,'option_value':'1'},"
                + "{'option_id':7,'pac_id':9,'zone_id':4,'option_value':''},{'option_id':7,'pac_id':9,'zone_id':4,'option_value':'1'}]");
        List<PacJobZone> zones = pacJob.getPacjobZone();

        // zones.get(2) is zone 3, whose value '1' marks it as closed.
        assertTrue(DataUtils.isPacjobOptionHasValueByZone(pacJob, pacJob.getPacjobOptionList().get(0), zones.get(2)));
        // zones.get(3) is zone 4. Its first matching value is empty, so it counts as not closed
        // even though a later row holds '1'.
        assertFalse("the first value of the zone decides", DataUtils.isPacjobOptionHasValueByZone(pacJob, pacJob.getPacjobOptionList().get(0), zones.get(3)));
        // A null option gives false rather than an error.
        assertFalse(DataUtils.isPacjobOptionHasValueByZone(pacJob, null, zones.get(2)));

        // WAIT_RECEIVE searches the pickups for the first unsigned one, zone 2. WAIT_SHIPPING
        // searches the deliveries and finds zone 5. FINISHED selects no zone at all and gives
        // null.
        assertEquals(2, zoneId(DataUtils.getNextUnSignaturedPacJobZoneByPacJobStatusCode(zones, PacJobStatusCode.WAIT_RECEIVE)));
        assertEquals(5, zoneId(DataUtils.getNextUnSignaturedPacJobZoneByPacJobStatusCode(zones, PacJobStatusCode.WAIT_SHIPPING)));
        assertNull(DataUtils.getNextUnSignaturedPacJobZoneByPacJobStatusCode(zones, PacJobStatusCode.FINISHED));
        // Searching by zone type 1 directly finds the same zone 5 as the WAIT_SHIPPING lookup.
        assertEquals(5, zoneId(DataUtils.findNextUnSignaturedZone(zones, 1)));

        // Walking back from the end, zone 6 is already a signed delivery.
        assertEquals("searched from the end", 6, zoneId(DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, PacJobStatusCode.WAIT_SHIPPING)));
        // Only delivery closing is set, so the pickup lookup just returns the last signed pickup,
        // zone 1.
        assertEquals("no pickup closing: the last signed pickup", 1,
                zoneId(DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, PacJobStatusCode.WAIT_RECEIVE)));
        // From the start, zone 3 is closed and zone 4's first value is empty, so zone 4 is the
        // first signed delivery left unclosed.
        assertEquals("searched from the start", 4, zoneId(DataUtils.findUnClosedZoneForMultiDest(pacJob)));
        // Delivery closing is on and zone 4 is not closed, so this is false. No AFTER_RECEIVE
        // option is set, so the pickup check is true.
        assertFalse(DataUtils.isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING));
        assertTrue(DataUtils.isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_RECEIVE));

        // Rows are filtered by pac id, zone id and option id: both zone-4 rows of option 7 in job
        // 9 match, while pac id 8 matches none.
        assertEquals(2, DataUtils.filterPacJobOptionValueList(9, 4, 7, pacJob.getPacjobOptionValueList()).size());
        assertTrue(DataUtils.filterPacJobOptionValueList(8, 4, 7, pacJob.getPacjobOptionValueList()).isEmpty());
    }

    @Test
    public void oneDestinationStatusFollowsTheSignatures() throws Exception {
        String oneDest = "'pacjob_type':0,'status':0";
        String sender = ",'signature_sender_date':" + SIGNED;
        String receiver = ",'signature_receiver_date':" + SIGNED;
        // Status 99 gives CANCELLED even with a driver signature; 98 and 1 both give CLOSED, for
        // either job type.
        assertEquals(PacJobStatusCode.CANCELLED, status("'pacjob_type':0,'status':99" + DRIVER));
        assertEquals(PacJobStatusCode.CLOSED, status("'pacjob_type':0,'status':98"));
        assertEquals(PacJobStatusCode.CLOSED, status("'pacjob_type':1,'status':1"));
        assertEquals(PacJobStatusCode.WAIT_CONFIRM, status(oneDest));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(oneDest + DRIVER));
        // A sender signature alone does not finish the job; the receiver's is needed as well.
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(oneDest + DRIVER + sender));
        assertEquals(PacJobStatusCode.FINISHED, status(oneDest + DRIVER + sender + receiver));
        // A receiver signature without the sender's maps to no status, so the result is UNKNOWN.
        assertEquals(PacJobStatusCode.UNKNOWN, status(oneDest + DRIVER + receiver));
        assertEquals(PacJobStatusCode.UNKNOWN, status("'pacjob_type':5,'status':0"));
    }

    @Test
    public void confirmClosingHoldsAJobUntilTheZoneIsClosed() throws Exception {
        // Everything is signed, including the one delivery zone 11, but delivery closing is on and
        // no value closes zone 11, so the job is held. The value 'Y' for option 7 on zone 11 then
        // closes it, just as '1' does in the other tests.
        String signed = "'pacjob_type':0,'status':0" + ALL_SIGNED + ",'pacjob_zone':[" + zone(11, 1, true) + "]," + CLOSING_AFTER_DELIVERY;
        assertEquals(PacJobStatusCode.WAIT_SHIPPING_CLOSE, status(signed));
        assertEquals(PacJobStatusCode.FINISHED, status(signed + ",'pacjob_option_value':[{'option_id':7,'zone_id':11,'option_value':'Y'}]"));
    }

    @Test
    public void multiDestinationStatusWalksTheZonesInOrder() throws Exception {
        String multi = "'pacjob_type':1,'status':0";
        // Two zone slots: zone 1 is a pickup and zone 2 a delivery.
        String zones = ",'pacjob_zone':[%s,%s]";
        String unsigned = String.format(zones, zone(1, 0, false), zone(2, 1, false));
        String pickedUp = String.format(zones, zone(1, 0, true), zone(2, 1, false));
        String delivered = String.format(zones, zone(1, 0, true), zone(2, 1, true));

        // A driver signature with no zones gives UNKNOWN. Zones without a driver signature give
        // WAIT_CONFIRM.
        assertEquals(PacJobStatusCode.UNKNOWN, status(multi + DRIVER));
        assertEquals(PacJobStatusCode.WAIT_CONFIRM, status(multi + unsigned));
        assertEquals(PacJobStatusCode.WAIT_RECEIVE, status(multi + DRIVER + unsigned));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(multi + DRIVER + pickedUp));
        assertEquals(PacJobStatusCode.FINISHED, status(multi + DRIVER + delivered));
        // Delivered with delivery closing on gives WAIT_SHIPPING_CLOSE. Picked up with
        // AFTER_RECEIVE on and no value for zone 1 gives WAIT_RECEIVE_CLOSE.
        assertEquals(PacJobStatusCode.WAIT_SHIPPING_CLOSE, status(multi + DRIVER + delivered + "," + CLOSING_AFTER_DELIVERY));
        assertEquals(PacJobStatusCode.WAIT_RECEIVE_CLOSE,
                status(multi + DRIVER + pickedUp + ",'pacjob_option':[" + closing(8, "AFTER_RECEIVE", 1) + "]"));
    }

    @Test
    public void replyDatesAreReadByTheirShapeAndBadOnesDoNotFailTheReply() throws Exception {
        Calendar c = Calendar.getInstance();
        // Fields are quoted with " here, as replies send them. Calendar reads the parsed date in
        // the default zone, and the full date-and-time shape keeps hours and seconds.
        c.setTime(job("\"signature_driver_date\":\"2026-12-01 08:30:15\"").getSignatureDriverDate());
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, c.get(Calendar.SECOND));

        // A date-only value is read as midnight of that day.
        c.setTime(job("\"signature_driver_date\":\"2026-12-01\"").getSignatureDriverDate());
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));

        // A time-only value sets the hour and the minute.
        c.setTime(job("\"signature_driver_date\":\"14:45\"").getSignatureDriverDate());
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));

        // The value ends in Z and is compared with a fixed epoch value, so it must be read as UTC
        // whatever the default zone is.
        Date utc = job("\"signature_driver_date\":\"2026-12-01T08:00:00Z\"").getSignatureDriverDate();
        assertEquals(1796112000000L, utc.getTime());

        // An unreadable date and an empty one both map to null, while the other fields, such as
        // pac_id, still map.
        PacJob bad = job("\"pac_id\":5,\"signature_driver_date\":\"not a date\",\"signature_sender_date\":\"\"");
        assertEquals(5, bad.getPacId());
        assertNull(bad.getSignatureDriverDate());
        assertNull(bad.getSignatureSenderDate());
        assertNull(job("\"signature_driver_date\":null").getSignatureDriverDate());
    }
}

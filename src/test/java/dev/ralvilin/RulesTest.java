package dev.ralvilin;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.JsonUtils;
import dev.ralvilin.data.PacJobStatusCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the job status the app derives, reply dates, emptiness. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final String CLOSING_AFTER_DELIVERY =
            "\"pacjob_option\":[{\"id\":7,\"config_key\":\"CONFIRM_CLOSING\",\"config_flag\":\"AFTER_DELIVERY\",\"config_status\":1}]";

    /** A job as a reply carries it: mapped through the app's own JSON reader and date parser. */
    private static PacJob job(String fields) throws Exception {
        return JsonUtils.readJsonElementToPojo(PacJob.class, new JsonParser().parse("{" + fields + "}"));
    }

    private static PacJobStatusCode status(String fields) throws Exception {
        return DataUtils.getPacJobStatusCode(job(fields));
    }

    @Test
    public void oneDestinationStatusFollowsTheSignatures() throws Exception {
        String oneDest = "\"pacjob_type\":0,\"status\":0";
        String driver = ",\"signature_driver_date\":\"2026-12-01 08:00:00\"";
        String sender = ",\"signature_sender_date\":\"2026-12-01 09:00:00\"";
        String receiver = ",\"signature_receiver_date\":\"2026-12-01 15:00:00\"";
        assertEquals(PacJobStatusCode.CANCELLED, status("\"pacjob_type\":0,\"status\":99" + driver));
        assertEquals(PacJobStatusCode.CLOSED, status("\"pacjob_type\":0,\"status\":98"));
        assertEquals(PacJobStatusCode.CLOSED, status("\"pacjob_type\":1,\"status\":1"));
        assertEquals(PacJobStatusCode.WAIT_CONFIRM, status(oneDest));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(oneDest + driver));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(oneDest + driver + sender));
        assertEquals(PacJobStatusCode.FINISHED, status(oneDest + driver + sender + receiver));
        assertEquals(PacJobStatusCode.UNKNOWN, status(oneDest + driver + receiver));
        assertEquals(PacJobStatusCode.UNKNOWN, status("\"pacjob_type\":5,\"status\":0"));
    }

    @Test
    public void confirmClosingHoldsAJobUntilTheZoneIsClosed() throws Exception {
        String signed = "\"pacjob_type\":0,\"status\":0,\"signature_driver_date\":\"2026-12-01 08:00:00\","
                + "\"signature_sender_date\":\"2026-12-01 09:00:00\",\"signature_receiver_date\":\"2026-12-01 15:00:00\","
                + "\"pacjob_zone\":[{\"zone_id\":11,\"zone_type\":1,\"zone_signature_date\":\"2026-12-01 15:00:00\"}],"
                + CLOSING_AFTER_DELIVERY;
        assertEquals(PacJobStatusCode.WAIT_SHIPPING_CLOSE, status(signed));
        assertEquals(PacJobStatusCode.FINISHED,
                status(signed + ",\"pacjob_option_value\":[{\"option_id\":7,\"zone_id\":11,\"option_value\":\"Y\"}]"));
    }

    @Test
    public void multiDestinationStatusWalksTheZonesInOrder() throws Exception {
        String multi = "\"pacjob_type\":1,\"status\":0";
        String driver = ",\"signature_driver_date\":\"2026-12-01 08:00:00\"";
        String pickup = "{\"zone_id\":1,\"zone_type\":0%s}";
        String drop = "{\"zone_id\":2,\"zone_type\":1%s}";
        String signedAt = ",\"zone_signature_date\":\"2026-12-01 10:00:00\"";
        String zones = ",\"pacjob_zone\":[" + pickup + "," + drop + "]";

        assertEquals(PacJobStatusCode.UNKNOWN, status(multi + driver));
        assertEquals(PacJobStatusCode.WAIT_CONFIRM, status(multi + String.format(zones, "", "")));
        assertEquals(PacJobStatusCode.WAIT_RECEIVE, status(multi + driver + String.format(zones, "", "")));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING, status(multi + driver + String.format(zones, signedAt, "")));
        assertEquals(PacJobStatusCode.FINISHED, status(multi + driver + String.format(zones, signedAt, signedAt)));
        assertEquals(PacJobStatusCode.WAIT_SHIPPING_CLOSE,
                status(multi + driver + String.format(zones, signedAt, signedAt) + "," + CLOSING_AFTER_DELIVERY));
        String receiveClosing = ",\"pacjob_option\":[{\"id\":8,\"config_key\":\"CONFIRM_CLOSING\",\"config_flag\":\"AFTER_RECEIVE\",\"config_status\":1}]";
        assertEquals(PacJobStatusCode.WAIT_RECEIVE_CLOSE,
                status(multi + driver + String.format(zones, signedAt, "") + receiveClosing));
    }

    @Test
    public void replyDatesAreReadByTheirShapeAndBadOnesDoNotFailTheReply() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(job("\"signature_driver_date\":\"2026-12-01 08:30:15\"").getSignatureDriverDate());
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, c.get(Calendar.SECOND));

        c.setTime(job("\"signature_driver_date\":\"2026-12-01\"").getSignatureDriverDate());
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));

        c.setTime(job("\"signature_driver_date\":\"14:45\"").getSignatureDriverDate());
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, c.get(Calendar.MINUTE));

        Date utc = job("\"signature_driver_date\":\"2026-12-01T08:00:00Z\"").getSignatureDriverDate();
        assertEquals(1796112000000L, utc.getTime());

        PacJob bad = job("\"pac_id\":5,\"signature_driver_date\":\"not a date\",\"signature_sender_date\":\"\"");
        assertEquals(5, bad.getPacId());
        assertNull(bad.getSignatureDriverDate());
        assertNull(bad.getSignatureSenderDate());
        assertNull(job("\"signature_driver_date\":null").getSignatureDriverDate());
    }

    @Test
    public void emptinessCoversTextsCollectionsMapsAndArrays() {
        assertFalse(BeanUtils.isNotEmpty(null));
        assertFalse(BeanUtils.isNotEmpty(""));
        assertTrue(BeanUtils.isNotEmpty(" "));
        assertFalse(BeanUtils.isNotEmpty(new ArrayList<>()));
        assertTrue(BeanUtils.isNotEmpty(Collections.singletonList(1)));
        assertFalse(BeanUtils.isNotEmpty(new HashMap<>()));
        assertFalse(BeanUtils.isNotEmpty(new int[0]));
        assertTrue(BeanUtils.isNotEmpty(0));
        assertTrue(BeanUtils.isNotEmpty(Boolean.FALSE));
        assertTrue(BeanUtils.isEmpty(Collections.emptyList()));
        assertTrue(BeanUtils.isNull(null));
        assertFalse(BeanUtils.isNull(""));
        assertTrue(BeanUtils.isNotNull(""));
    }
}

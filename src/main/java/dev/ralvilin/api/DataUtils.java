/*
 * Static helpers for a delivery-job workflow and its vehicle screens. They derive a job's status
 * from its signature dates, zones and CONFIRM_CLOSING options, then turn that status into text,
 * view styling and the kind of signature to collect next. The option and zone helpers near the end
 * feed the status logic: getPacJobStatusCode calls isPacJobZoneClosedFromOptionEnabled and
 * findUnClosedZoneForMultiDest, which call the option lookup and the per-zone value check. The
 * remaining helpers format numbers, durations and distances, translate vehicle status labels,
 * build expiry-alert rows and save bitmaps under the DCIM folders.
 */
package dev.ralvilin.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.api.model.PacJobOption;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.VehicleExpire;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.activity.BaseActivity;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.ImageUtils;
import dev.ralvilin.data.PacJobAttachType;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.data.SignatureType;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.time4j.ClockUnit;
import net.time4j.Duration;
import net.time4j.Moment;
import net.time4j.PlainTimestamp;
import net.time4j.PrettyTime;
import net.time4j.format.TextWidth;

/**
 * Holds no fields; global state is read only through the Contextor, BaseActivity location tracker,
 * HttpManager and DbQueriesManager singletons.
 */
public class DataUtils {
    /**
     * Derives the job's workflow status. The numeric status overrides everything else: 99 gives
     * CANCELLED, and 98 or 1 gives CLOSED. Otherwise single-destination jobs are judged by their
     * three signature dates and multi-destination jobs by their zones. The multi-destination
     * branch returns from inside its loop, so the first zone in list order that is unsigned or
     * still needs closing decides the result.
     */
    public static PacJobStatusCode getPacJobStatusCode(PacJob pacJob) {
        PacJobStatusCode statusCode;
        if (pacJob.getStatus() == 99) {
            statusCode = PacJobStatusCode.CANCELLED;
        } else if (pacJob.getStatus() == 98 || pacJob.getStatus() == 1) {
            statusCode = PacJobStatusCode.CLOSED;
        } else {
            // The driver signature is shared by both job kinds; without it neither kind gets past
            // WAIT_CONFIRM.
            Date driverSignature = pacJob.getSignatureDriverDate();
            if (pacJob.isOneDest()) {
                Date senderSignature = pacJob.getSignatureSenderDate();
                Date receiverSignature = pacJob.getSignatureReceiverDate();
                // Single destination: with no signatures at all the job awaits confirmation. Any
                // job still missing the receiver signature awaits shipping, even if the driver and
                // sender have signed. This branch never yields WAIT_RECEIVE.
                if (BeanUtils.isNull(driverSignature) && BeanUtils.isNull(senderSignature) && BeanUtils.isNull(receiverSignature)) {
                    statusCode = PacJobStatusCode.WAIT_CONFIRM;
                } else if (BeanUtils.isNull(receiverSignature)) {
                    statusCode = PacJobStatusCode.WAIT_SHIPPING;
                } else if (BeanUtils.isNotNull(driverSignature) && BeanUtils.isNotNull(senderSignature) && BeanUtils.isNotNull(receiverSignature)) {
                    statusCode = isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING)
                            ? PacJobStatusCode.FINISHED : PacJobStatusCode.WAIT_SHIPPING_CLOSE;
                } else {
                    statusCode = PacJobStatusCode.UNKNOWN;
                }
            } else if (pacJob.isMultiDest()) {
                // A multi-destination job with a null or empty zone list cannot be placed in the
                // workflow and is reported as UNKNOWN.
                if (BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {
                    if (BeanUtils.isNull(driverSignature)) {
                        statusCode = PacJobStatusCode.WAIT_CONFIRM;
                    } else {
                        // Any enabled CONFIRM_CLOSING option is checked first. An unclosed
                        // shipping zone short-circuits to WAIT_SHIPPING_CLOSE, while an unclosed
                        // receive zone is left for the loop below to report.
                        if (checkPacJobOptionEnabled(pacJob, "CONFIRM_CLOSING")) {
                            PacJobZone pacJobZone = findUnClosedZoneForMultiDest(pacJob);
                            if (pacJobZone != null) {
                                if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                                    return PacJobStatusCode.WAIT_SHIPPING_CLOSE;
                                }
                            }
                        }
                        // Example: zones [receive signed, shipping unsigned] with no closing
                        // option. The first zone passes, because the close check returns true when
                        // the option is absent, and the second returns WAIT_SHIPPING. Zones of any
                        // other type are skipped. If every zone is signed and closed, the loop
                        // ends and the job is FINISHED.
                        for (PacJobZone zone : pacJob.getPacjobZone()) {
                            if (BeanUtils.isNotEmpty(zone.getZoneSignatureDate())) {
                                // The close check looks at the last signed zone of this type, not
                                // at this particular zone, so one unclosed zone makes every signed
                                // zone of its type report the *_CLOSE status.
                                if (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE && !isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_RECEIVE)) {
                                    return PacJobStatusCode.WAIT_RECEIVE_CLOSE;
                                } else if (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING && !isPacJobZoneClosedFromOptionEnabled(pacJob, PacJobStatusCode.WAIT_SHIPPING)) {
                                    return PacJobStatusCode.WAIT_SHIPPING_CLOSE;
                                }
                            } else {
                                if (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                                    return PacJobStatusCode.WAIT_RECEIVE;
                                } else if (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                                    return PacJobStatusCode.WAIT_SHIPPING;
                                }
                            }
                        }
                        statusCode = PacJobStatusCode.FINISHED;
                    }
                } else {
                    statusCode = PacJobStatusCode.UNKNOWN;
                }
            } else {
                statusCode = PacJobStatusCode.UNKNOWN;
            }
        }
        return statusCode;
    }

    /**
     * Maps the derived status to a localized label through the global Contextor context.
     * WAIT_RECEIVE_CLOSE, WAIT_SHIPPING_CLOSE and UNKNOWN have no case and come back as "-".
     */
    public static String getPacJobStatusName(PacJob pacJob) {
        String statusName;
        PacJobStatusCode statusCode = getPacJobStatusCode(pacJob);
        switch (statusCode) {
            case CANCELLED:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_cancel);
                break;
            case WAIT_CONFIRM:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_wait_confirm);
                break;
            case WAIT_RECEIVE:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_wait_receive);
                break;
            case WAIT_SHIPPING:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_wait_shipping);
                break;
            case FINISHED:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_finished);
                break;
            case CLOSED:
                statusName = Contextor.getInstance().getContext().getString(R.string.pacjob_status_closed);
                break;
            default:
                statusName = "-";
                break;
        }
        return statusName;
    }

    /**
     * Sets background, text colour and label for each status. The two *_CLOSE statuses reuse the
     * wait-confirm background but have their own labels.
     */
    public static void setPacJobStatusTextViewStyle(Context context, TextView txtPacJobStatus, PacJob pacJob) {
        PacJobStatusCode statusCode = getPacJobStatusCode(pacJob);
        switch (statusCode) {
            case CANCELLED:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_cancel));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_cancel));
                break;
            case WAIT_CONFIRM:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_wait_confirm));
                break;
            case WAIT_RECEIVE:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_receive));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_wait_receive));
                break;
            case WAIT_SHIPPING:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_shipping));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.black));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_wait_shipping));
                break;
            case FINISHED:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_finish));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.black));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_finished));
                break;
            case CLOSED:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_closed));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_closed));
                break;
            case WAIT_RECEIVE_CLOSE:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_wait_receive_close));
                break;
            case WAIT_SHIPPING_CLOSE:
                txtPacJobStatus.setBackground(context.getResources().getDrawable(R.drawable.background_pacjob_status_wait_confirm));
                txtPacJobStatus.setTextColor(context.getResources().getColor(android.R.color.white));
                txtPacJobStatus.setText(context.getString(R.string.pacjob_status_wait_shipping_close));
                break;
            // For UNKNOWN only the text changes, so a reused view keeps whatever background and
            // colour it had before.
            default:
                txtPacJobStatus.setText("-");
                break;
        }
    }

    /**
     * Picks which signature to collect next. Once a multi-destination job is past WAIT_CONFIRM,
     * every step is a zone signature. Otherwise WAIT_CONFIRM means driver, WAIT_RECEIVE means
     * sender and WAIT_SHIPPING means receiver. Any other status returns null.
     */
    public static String getSignatureType(PacJob pacJob, PacJobStatusCode statusCode) {
        String signatureType = null;
        if (pacJob.isMultiDest() && statusCode != PacJobStatusCode.WAIT_CONFIRM) {
            signatureType = SignatureType.ZONE.getType();
        } else {
            switch (statusCode) {
                case WAIT_CONFIRM:
                    signatureType = SignatureType.DRIVER.getType();
                    break;
                case WAIT_RECEIVE:
                    signatureType = SignatureType.SENDER.getType();
                    break;
                case WAIT_SHIPPING:
                    signatureType = SignatureType.RECEIVER.getType();
                    break;
            }
        }
        return signatureType;
    }

    /**
     * Returns the closest direction point not yet checked in, measured from the tracker's current
     * location. It returns null when the list is empty, the location string is empty, or no
     * eligible point has a valid distance.
     */
    public static PacJobDirectionList findNearestUnCheckInBreakPoint(List<PacJobDirectionList> pacjobDirectionList) {
        PacJobDirectionList nearestDirection = null;
        if (BeanUtils.isNotNull(pacjobDirectionList) && pacjobDirectionList.size() > 0) {
            String currentLatlng = BaseActivity.getLocationTracker().getLocation();
            float distance = 0;
            float minDistance = Float.MAX_VALUE;
            if (!TextUtils.isEmpty(currentLatlng)) {
                for (PacJobDirectionList pacjobDirection : pacjobDirectionList) {
                    // Only points whose check-in flag is exactly 0 are candidates, and a distance
                    // of -1 from calculateDistance is skipped.
                    if (BeanUtils.isNotNull(pacjobDirection) && pacjobDirection.getDirectionCheckIn() == 0) {
                        distance = LocationTracker.calculateDistance(currentLatlng, pacjobDirection.getDirectionLatLng());
                        if (distance != -1) {
                            // Strict less-than means that among equally distant points the first
                            // in list order is kept.
                            if (distance < minDistance) {
                                minDistance = distance;
                                nearestDirection = pacjobDirection;
                            }
                        }
                    }
                }
            }
        }
        return nearestDirection;
    }

    /**
     * Case-sensitive exact match; "Driver" or " driver" returns false.
     */
    public static boolean isUserGroupDriver(String groupId) {
        if (!TextUtils.isEmpty(groupId) && groupId.equals("driver")) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive exact match against "shipping", like isUserGroupDriver.
     */
    public static boolean isUserGroupShipping(String groupId) {
        if (!TextUtils.isEmpty(groupId) && groupId.equals("shipping")) {
            return true;
        }
        return false;
    }

    /**
     * Rounds half up at the given scale, e.g. 1.25f with digit 1 gives 1.3. The BigDecimal is
     * built from the float's exact binary value, so the digits beyond the scale are those of the
     * binary value.
     */
    public static BigDecimal convertToDecimalNumber(float value, int digit) {
        return new BigDecimal(value).setScale(digit, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Same rounding as the float version, applied to a double.
     */
    public static BigDecimal convertTo2DecimalNumber(double value, int digit) {
        return new BigDecimal(value).setScale(digit, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Formats with US grouping and exactly decimalSize fraction digits, e.g. 1234567.891 with 2
     * gives "1,234,567.89". A value NumberFormat cannot format, such as a String, throws inside
     * the try, so the result is null.
     */
    public static String convertNumberToCommaFormat(Object value, int decimalSize) {
        String result = null;
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimalSize);
            formatter.setMinimumFractionDigits(decimalSize);
            result = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An int gets padded decimals, e.g. 1234 with 2 gives "1,234.00". The try mirrors the other
     * overloads, and on failure the result is null.
     */
    public static String convertNumberToCommaFormat(int value, int decimalSize) {
        String result = null;
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimalSize);
            formatter.setMinimumFractionDigits(decimalSize);
            result = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The float is widened to double before formatting, so the output shows the float's rounded
     * binary value at decimalSize digits.
     */
    public static String convertNumberToCommaFormat(float value, int decimalSize) {
        String result = null;
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimalSize);
            formatter.setMinimumFractionDigits(decimalSize);
            result = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the int overload for long values; fraction digits are always zero-padded.
     */
    public static String convertNumberToCommaFormat(long value, int decimalSize) {
        String result = null;
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimalSize);
            formatter.setMinimumFractionDigits(decimalSize);
            result = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fractions beyond decimalSize use NumberFormat's default half-even rounding, e.g. 0.125 with
     * 2 gives "0.12".
     */
    public static String convertNumberToCommaFormat(double value, int decimalSize) {
        String result = null;
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(decimalSize);
            formatter.setMinimumFractionDigits(decimalSize);
            result = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits a comma-separated status list, maps each known Thai label to its English text and
     * keeps unknown parts as they are. The parts are then rejoined with bare commas. Example:
     * "จอดรถ,foo" becomes "Parking,foo".
     */
    public static String convertVehicleStatusThaiToEnglish(String vehicleStatus) {
        if (!TextUtils.isEmpty(vehicleStatus)) {
            // No trimming is done, so a part with a space after the comma does not match any case
            // and passes through unchanged.
            String statusParts[] = vehicleStatus.split(",");
            ArrayList<String> engStatus = new ArrayList<>();
            if (statusParts.length > 0) {
                for (String status : statusParts) {
                    switch (status) {
                        case "เครื่องยนต์ทำงาน":
                            engStatus.add("Engine On");
                            break;
                        case "ดับเครื่องยนต์":
                            engStatus.add("Engine Off");
                            break;
                        case "จอดรถ":
                            engStatus.add("Parking");
                            break;
                        case "เบรค":
                            engStatus.add("Brake");
                            break;
                        case "เบรคกระทันหัน":
                            engStatus.add("Harsh Brake");
                            break;
                        case "ไม่ได้ต่อสายไฟ":
                        // Two different labels, and two spellings of the battery label below,
                        // collapse into one English label each.
                        case "ถูกถอดสายไฟ":
                            engStatus.add("Not Plugged-in");
                            break;
                        case "ใช้ไฟจากแบตเตอรี่สำรอง":
                        case "ใช้ไฟจากแบตเตอร์รี่สำรอง":
                            engStatus.add("Use internal battery");
                            break;
                        default:
                            engStatus.add(status);
                    }
                }
                if (engStatus.size() > 0) {
                    vehicleStatus = TextUtils.join(",", engStatus);
                }
            }
        }
        return vehicleStatus;
    }

    /**
     * Keys are enum names and values are localized labels. The *_CLOSE statuses and UNKNOWN are
     * not offered. A HashMap gives no ordering, so a caller that needs a fixed spinner order must
     * sort.
     */
    public static Map<String, String> getPacJobStatusListForSpinner(Context context) {
        Map<String, String> result = new HashMap<>();
        result.put(PacJobStatusCode.WAIT_CONFIRM.name(), context.getString(R.string.pacjob_status_wait_confirm));
        result.put(PacJobStatusCode.WAIT_RECEIVE.name(), context.getString(R.string.pacjob_status_wait_receive));
        result.put(PacJobStatusCode.WAIT_SHIPPING.name(), context.getString(R.string.pacjob_status_wait_shipping));
        result.put(PacJobStatusCode.FINISHED.name(), context.getString(R.string.pacjob_status_finished));
        result.put(PacJobStatusCode.CANCELLED.name(), context.getString(R.string.pacjob_status_cancel));
        result.put(PacJobStatusCode.CLOSED.name(), context.getString(R.string.pacjob_status_closed));
        return result;
    }

    /**
     * Colour is chosen from the untranslated text by substring: engine-on wins over engine-off
     * when both appear, and anything else is black. Translation happens afterwards, only when the
     * app locale code is "en".
     */
    public static void setVehicleStatusTextViewStyle(TextView textView, String status) {
        if (BeanUtils.isNotEmpty(textView) && BeanUtils.isNotEmpty(status)) {
            Context context = Contextor.getInstance().getContext();
            if (status.contains("เครื่องยนต์ทำงาน") || status.contains("Engine On")) {
                textView.setTextColor(context.getResources().getColor(R.color.green));
            } else if (status.contains("ดับเครื่องยนต์") || status.contains("Engine Off")) {
                textView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
            }
            if (AppUtils.getLocaleCode(Contextor.getInstance().getContext()).equals("en")) {
                status = convertVehicleStatusThaiToEnglish(status);
            }
        }
        textView.setText(status);
    }

    /**
     * Rebuilds the date from Calendar fields in the default time zone as a PlainTimestamp and
     * reads it back in the standard time zone. Milliseconds are dropped. It returns null for a
     * null date or when time4j throws.
     */
    public static String getTimeAgo(Date date) {
        String stringTime = null;
        if (BeanUtils.isNotEmpty(date)) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months run 0 to 11 while PlainTimestamp months run 1 to 12, hence the
                // +1.
                Moment moment = PlainTimestamp.of(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND))
                        .inStdTimezone();
                stringTime = PrettyTime.of(Locale.getDefault()).printRelativeInStdTimezone(moment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringTime;
    }

    /**
     * Normalizes a second count into hours, minutes and seconds before printing, e.g. 3725 becomes
     * 1 hour, 2 minutes, 5 seconds, in the default locale's narrow style. It returns null if
     * time4j throws.
     */
    public static String getDuration(long second) {
        String stringTime = null;
        try {
            Duration<ClockUnit> duration =
                    Duration.of(second, ClockUnit.SECONDS)
                            .with(Duration.STD_CLOCK_PERIOD);

            PrettyTime pt = PrettyTime.of(Locale.getDefault());
            stringTime = pt.print(duration, TextWidth.NARROW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringTime;
    }

    /**
     * Divides the computed distance by 1000 and formats it with two decimals between the prefix
     * and unit strings, e.g. 1500 gives "1.50". If either coordinate string is empty, the
     * cannot-find-address message is returned instead.
     */
    public static String calculateDistanceBetweenPoint(Context context, String startLatlng, String endLatlng) {
        String result = "";
        if (!TextUtils.isEmpty(startLatlng) && !TextUtils.isEmpty(endLatlng)) {
            float distance = LocationTracker.calculateDistance(startLatlng, endLatlng);
            result = context.getString(R.string.title_about) + " " + convertNumberToCommaFormat(distance / 1000, 2) + " "
                    + context.getString(R.string.km);
        } else {
            result = context.getString(R.string.error_cannot_find_address);
        }
        return result;
    }

    /**
     * Sets the launcher badge to the unread-notification count from the database, and does nothing
     * on launchers without badge support.
     */
    public static void updateBadgeCount() {
        if (ShortcutBadger.isBadgeCounterSupported(Contextor.getInstance().getContext())) {
            ShortcutBadger.applyCount(Contextor.getInstance().getContext(), DbQueriesManager.getInstance().countUnReadNotification());
        }
    }

    /**
     * mkdir creates a single level, so the parent DCIM folder must be made before the nested
     * folder. Failures are not reported; the mkdir result is ignored.
     */
    public static void checkDCIMDirectory() {
        try {
            File dirDCIM = new File(AppConstant.DIR_DCIM);
            if (!dirDCIM.exists()) {
                dirDCIM.mkdir();
            }

            File dirDCIMTHGPS = new File(AppConstant.DIR_DCIM_THGPS);
            if (!dirDCIMTHGPS.exists()) {
                dirDCIMTHGPS.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first zone in list order that has the given type and no signature date, or null.
     */
    public static PacJobZone findNextUnSignaturedZone(List<PacJobZone> zoneList, int type) {
        if (BeanUtils.isNotEmpty(zoneList) && zoneList.size() > 0) {
            for (PacJobZone pacJobZone : zoneList) {
                if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate()) && pacJobZone.getZoneType() == type) {
                    return pacJobZone;
                }
            }
        }
        return null;
    }

    /**
     * Copies identity, location and icon fields from the real-time record into a new Vehicle. The
     * id is narrowed to int.
     */
    public static Vehicle createVehicleFromRealTimeData(RealTimeData realTimeData) {
        Vehicle vehicle = new Vehicle();
        vehicle.setRealTimeData(realTimeData);
        vehicle.setObjectId((int) realTimeData.getId());
        vehicle.setObjectNumber(realTimeData.getNumber());
        vehicle.setObjectNumberProvince(realTimeData.getProvince());
        vehicle.setObjectName(realTimeData.getName());
        vehicle.setObjectIMEI(realTimeData.getImei());
        vehicle.setCategoriesIcon(realTimeData.getObjectIconDefault());
        // An asset containing a dot is parsed as a float and truncated, e.g. "12.0" gives 12.
        // Otherwise it goes through Integer.parseInt, which throws NumberFormatException on
        // non-numeric text; nothing here catches it.
        vehicle.setObjectAssetId(realTimeData.getAsset().contains(".") ? (int) Float.parseFloat(realTimeData.getAsset())
                : Integer.parseInt(realTimeData.getAsset()));
        vehicle.setObjectLastPosition(realTimeData.getLatlng());
        vehicle.setObjectLastTime(realTimeData.getLastUpdate());
        return vehicle;
    }

    /**
     * Builds up to four alert rows in fixed order: payment, act, insurance, tax. Each category is
     * added only when its isShowAlert is true. The message template is chosen by isOver, then
     * isExpiredToday, then the upcoming case, and the overdue and upcoming templates also receive
     * the day difference.
     */
    public static ArrayList<LinearLayout> generateExpiredLayoutListFromVehicleExpire(Activity activity, VehicleExpire vehicleExpire) {
        ArrayList<LinearLayout> expiredLayoutList = new ArrayList<>();
        if (BeanUtils.isNotEmpty(activity) && BeanUtils.isNotEmpty(vehicleExpire)) {
            if (vehicleExpire.getPayExpire().isShowAlert()) {
                StringBuilder msgPayExpired = new StringBuilder();
                String expireDatePay = "-";
                if (BeanUtils.isNotEmpty(vehicleExpire.getPayExpire().getExpireDate())) {
                    // Every hyphen in the expiry date becomes a slash; a missing date shows "-".
                    expireDatePay = vehicleExpire.getPayExpire().getExpireDate().replaceAll("-", "/");
                }
                if (vehicleExpire.getPayExpire().isOver()) {
                    msgPayExpired.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired_over), Integer.toString(vehicleExpire.getPayExpire().getDayDiff())
                            , expireDatePay));
                } else if (vehicleExpire.getPayExpire().isExpiredToday()) {
                    msgPayExpired.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired_today), expireDatePay));
                } else {
                    msgPayExpired.append(String.format(activity.getString(R.string.notify_vehicle_pay_expired), Integer.toString(vehicleExpire.getPayExpire().getDayDiff())
                            , expireDatePay));
                }
                expiredLayoutList.add(createAlertExpiredLayout(activity, vehicleExpire.getPayExpire(), msgPayExpired.toString()));
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getAct()) && vehicleExpire.getAct().isShowAlert()) {
                StringBuilder msgActExpire = new StringBuilder();
                String expireDateAct = "-";
                if (BeanUtils.isNotEmpty(vehicleExpire.getAct().getExpireDate())) {
                    expireDateAct = vehicleExpire.getAct().getExpireDate().replaceAll("-", "/");
                }
                if (vehicleExpire.getAct().isOver()) {
                    msgActExpire.append(String.format(activity.getString(R.string.notify_vehicle_act_expired_over), Integer.toString(vehicleExpire.getAct().getDayDiff())
                            , expireDateAct));
                } else if (vehicleExpire.getAct().isExpiredToday()) {
                    msgActExpire.append(String.format(activity.getString(R.string.notify_vehicle_act_expired_today), expireDateAct));
                } else {
                    msgActExpire.append(String.format(activity.getString(R.string.notify_vehicle_act_expired), Integer.toString(vehicleExpire.getAct().getDayDiff())
                            , expireDateAct));
                }
                expiredLayoutList.add(createAlertExpiredLayout(activity, vehicleExpire.getAct(), msgActExpire.toString()));
            }

            if (BeanUtils.isNotEmpty(vehicleExpire.getInsurance()) && vehicleExpire.getInsurance().isShowAlert()) {
                StringBuilder msgInsuranceExpire = new StringBuilder();
                String expireDateInsurance = "-";
                if (BeanUtils.isNotEmpty(vehicleExpire.getInsurance().getExpireDate())) {
                    expireDateInsurance = vehicleExpire.getInsurance().getExpireDate().replaceAll("-", "/");
                }
                if (vehicleExpire.getInsurance().isOver()) {
                    msgInsuranceExpire.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired_over), Integer.toString(vehicleExpire.getInsurance().getDayDiff())
                            , expireDateInsurance));
                } else if (vehicleExpire.getInsurance().isExpiredToday()) {
                    msgInsuranceExpire.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired_today), expireDateInsurance));
                } else {
                    msgInsuranceExpire.append(String.format(activity.getString(R.string.notify_vehicle_insurance_expired), Integer.toString(vehicleExpire.getInsurance().getDayDiff())
                            , expireDateInsurance));
                }
                expiredLayoutList.add(createAlertExpiredLayout(activity, vehicleExpire.getInsurance(), msgInsuranceExpire.toString()));
            }
            if (BeanUtils.isNotEmpty(vehicleExpire.getTax()) && vehicleExpire.getTax().isShowAlert()) {
                StringBuilder msgTaxExpire = new StringBuilder();
                String expireDateTax = "-";
                if (BeanUtils.isNotEmpty(vehicleExpire.getTax().getExpireDate())) {
                    expireDateTax = vehicleExpire.getTax().getExpireDate().replaceAll("-", "/");
                }
                if (vehicleExpire.getTax().isOver()) {
                    msgTaxExpire.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired_over), Integer.toString(vehicleExpire.getTax().getDayDiff())
                            , expireDateTax));
                } else if (vehicleExpire.getTax().isExpiredToday()) {
                    msgTaxExpire.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired_today), expireDateTax));
                } else {
                    msgTaxExpire.append(String.format(activity.getString(R.string.notify_vehicle_tax_expired), Integer.toString(vehicleExpire.getTax().getDayDiff())
                            , expireDateTax));
                }
                expiredLayoutList.add(createAlertExpiredLayout(activity, vehicleExpire.getTax(), msgTaxExpire.toString()));
            }
        }
        return expiredLayoutList;
    }

    /**
     * Styles one alert row by urgency. Overdue or due today gets red with an exclamation icon, 7
     * days or fewer gets red with an info icon, and 30 or fewer gets dark yellow. Example: dayDiff
     * 10 gives yellow. Beyond 30 there is no background or icon and the text turns black. It
     * returns null for null inputs or if building the views throws.
     */
    public static LinearLayout createAlertExpiredLayout(Activity activity, VehicleExpire.Expire expire, String msg) {
        if (BeanUtils.isNotEmpty(activity) && BeanUtils.isNotEmpty(expire)) {
            LinearLayout linearLayout = new LinearLayout(activity);
            try {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels, while only the icon height below is
                // converted from dp.
                layoutParams.setMargins(0, 0, 0, 3);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setPadding(10, 2, 2, 4);

                ImageView imageView = new ImageView(activity);
                imageView.setPadding(0, 0, 10, 0);
                int sizeInDp = 16;
                int sizeInPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp,
                        activity.getResources().getDisplayMetrics());
                TextView textView = new TextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextColor(activity.getResources().getColor(android.R.color.white));

                if (expire.isOver() || expire.isExpiredToday()) {
                    linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_red_round_radius_7));
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_explanation_white));
                } else if (expire.getDayDiff() <= 7) {
                    linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_red_round_radius_7));
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_white));
                } else if (expire.getDayDiff() <= 30) {
                    linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_yellow_dark_round_radius_7));
                    imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_white));
                } else {
                    textView.setTextColor(activity.getResources().getColor(android.R.color.black));
                }

                // The icon is attached only when a tier set a drawable. getLayoutParams is read
                // after addView because the parent assigns the params then, and before that it can
                // be null.
                if (imageView.getDrawable() != null) {
                    linearLayout.addView(imageView);
                    imageView.getLayoutParams().height = sizeInPX;
                    imageView.requestLayout();
                }

                // An empty message leaves the row with only the icon, or empty when no icon was
                // set.
                if (!TextUtils.isEmpty(msg)) {
                    textView.setText(msg);
                    linearLayout.addView(textView);
                }
                return linearLayout;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    /**
     * JPEG is the default format when none is given.
     */
    public static void downloadPhoto(Activity activity, Bitmap bitmap, ImageUtils.OnImageGeneratedListeners onImageGeneratedListeners) {
        downloadPhoto(activity, bitmap, Bitmap.CompressFormat.JPEG, onImageGeneratedListeners);
    }

    /**
     * Saves the bitmap under the app's DCIM folder, creating both folders first. The name is a
     * prefix, the date and the current millis, so repeated saves on one day do not clash. A null
     * activity does nothing and never calls the listener.
     */
    public static void downloadPhoto(Activity activity, Bitmap bitmap, Bitmap.CompressFormat compressFormat,
                                     ImageUtils.OnImageGeneratedListeners onImageGeneratedListeners) {
        if (activity != null) {
            checkDCIMDirectory();
            Date date = DateUtils.getNow();
            String dateStr = DateUtils.formatDate(date, "yyyy_MM_dd");
            String fileName = "THGPS_" + dateStr + "_" + DateUtils.getCurrentTimeInMillis();
            try {
                ImageUtils.saveImageFile(activity, AppConstant.DIR_DCIM_THGPS + File.separator + fileName, bitmap, compressFormat, onImageGeneratedListeners);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                // Calling back with null on failure tells the caller the save ended without an
                // image.
                if (onImageGeneratedListeners != null) {
                    onImageGeneratedListeners.onImageGenerated(null);
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first "../" in the stored path and prefixes the
     * server base. Example: path "../files/a/" and name "x.jpg" give server + "files/a/x.jpg".
     */
    public static String generatePacJobAttachURL(PacJobAttach pacJobAttach) {
        String serv = HttpManager.getInstance().getServer();
        String path = pacJobAttach.getPath();
        path = path.substring(path.indexOf("../") + 3);
        String fullURL = serv + path + pacJobAttach.getName();
        return fullURL;
    }

    /**
     * Keeps attachments whose int type equals the enum's value, in their original order. It always
     * returns a new list, empty for null or empty input.
     */
    public static List<PacJobAttach> filterPacJobAttachByType(List<PacJobAttach> pacJobAttacheList, PacJobAttachType type) {
        List<PacJobAttach> attachedList = new ArrayList<>();
        if (BeanUtils.isNotEmpty(pacJobAttacheList)) {
            for (PacJobAttach pacJobAttach : pacJobAttacheList) {
                if (pacJobAttach.getType() == type.getValue()) {
                    attachedList.add(pacJobAttach);
                }
            }
        }
        return attachedList;
    }

    /**
     * mutate() gives this drawable its own state, so the primary-colour tint does not spread to
     * other drawables loaded from the same resource. SRC_IN keeps the drawable's shape and alpha
     * but replaces its colours.
     */
    public static void applyDrawableToThemeColorPrimary(Context context, Drawable drawable) {
        if (drawable != null) {
            try {
                drawable.mutate().setColorFilter(context.getResources()
                        .getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the default locale's separators and truncates toward zero instead of rounding. For
     * example, in an English locale 1234.567 gives "1,234.56" and -3.149 gives "-3.14".
     */
    public static String parseNumberTo2DecimalFormat(Number number) {
        NumberFormat df = DecimalFormat.getInstance();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(number);
    }

    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String configKey) {
        return checkPacJobOptionEnabled(pacJob, configKey, null);
    }

    /**
     * Only options whose key matches case-insensitively and whose status is enabled are
     * considered. The first such option decides: with a flag it must also match that flag,
     * otherwise the result is false without looking further. Example: enabled [key X flag A, key X
     * flag B] asked for flag B returns false.
     */
    public static boolean checkPacJobOptionEnabled(PacJob pacJob, String configKey, String configFlag) {
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {
            if (pacJob.getPacjobOptionList() != null && pacJob.getPacjobOptionList().size() > 0) {
                for (PacJobOption pacJobOption : pacJob.getPacjobOptionList()) {
                    if (!TextUtils.isEmpty(pacJobOption.getConfigKey()) && pacJobOption.getConfigKey().equalsIgnoreCase(configKey)) {
                        if (pacJobOption.getConfigStatus() == PacJobOption.STATUS_ENABLED) {
                            if (!TextUtils.isEmpty(configFlag)) {
                                return !TextUtils.isEmpty(pacJobOption.getConfigFlag()) && pacJobOption.getConfigFlag().equalsIgnoreCase(configFlag);
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String configKey) {
        return getPacjobOptionByConfigKey(pacJob, configKey, null);
    }

    /**
     * Unlike checkPacJobOptionEnabled, the config status is ignored, and the scan keeps going
     * until an option with a matching key and flag is found. Without a flag, the first option with
     * a matching key is returned.
     */
    public static PacJobOption getPacjobOptionByConfigKey(PacJob pacJob, String configKey, String configFlag) {
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionList())) {
            if (pacJob.getPacjobOptionList() != null && pacJob.getPacjobOptionList().size() > 0) {
                for (PacJobOption pacJobOption : pacJob.getPacjobOptionList()) {
                    if (!TextUtils.isEmpty(pacJobOption.getConfigKey()) && pacJobOption.getConfigKey().equalsIgnoreCase(configKey)) {
                        if (!TextUtils.isEmpty(configFlag)) {
                            if (!TextUtils.isEmpty(pacJobOption.getConfigFlag()) && pacJobOption.getConfigFlag().equalsIgnoreCase(configFlag)) {
                                return pacJobOption;
                            }
                        } else {
                            return pacJobOption;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks for a value row with the same option id and zone id; a null option means no value. The
     * zone must be non-null whenever a matching option and value list exist, because its id is
     * read for every candidate row.
     */
    public static boolean isPacjobOptionHasValueByZone(PacJob pacJob, PacJobOption pacJobOption, PacJobZone pacJobZone) {
        boolean haveValue = false;
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOptionValueList())) {
            if (BeanUtils.isNotEmpty(pacJobOption)) {
                for (PacJobOptionValue pacJobOptionValue : pacJob.getPacjobOptionValueList()) {
                    if (pacJobOptionValue != null
                            && pacJobOptionValue.getOptionId() == pacJobOption.getId()
                            && pacJobOptionValue.getZoneId() == pacJobZone.getZoneId()) {
                        // Only the first matching value decides
                        if (!TextUtils.isEmpty(pacJobOptionValue.getOptionValue())) {
                            haveValue = true;
                        }
                        break;
                    }
                }
            }
        }
        return haveValue;
    }

    /**
     * Only WAIT_RECEIVE and WAIT_SHIPPING can match a zone type; any other status returns null.
     * The first unsigned zone of the matching type in list order is returned.
     */
    public static PacJobZone getNextUnSignaturedPacJobZoneByPacJobStatusCode(List<PacJobZone> pacJobZoneList, PacJobStatusCode statusCode) {
        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {
            for (PacJobZone zone : pacJobZoneList) {
                if (BeanUtils.isNull(zone.getZoneSignatureDate())) {
                    if (statusCode == PacJobStatusCode.WAIT_RECEIVE && zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                        return zone;
                    } else if (statusCode == PacJobStatusCode.WAIT_SHIPPING && zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                        return zone;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks the zones from the end and returns the most recently listed signed zone of the
     * status's type that has no value for the closing option. Filled zones are skipped, so an
     * earlier unfilled one can still be returned.
     */
    public static PacJobZone getLastSignaturedPacJobZoneByPacJobStatusCode(PacJob pacJob, PacJobStatusCode statusCode) {
        List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();
        if (pacJobZoneList != null && pacJobZoneList.size() > 0) {
            // Any status other than WAIT_RECEIVE selects the delivery flag.
            String pacjobOptionFlag = statusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY";
            // If no option carries this flag, the value check below always reports no value, so
            // the last signed zone of the type is returned.
            PacJobOption pacJobOption = getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", pacjobOptionFlag);

            for (int i = pacJobZoneList.size() - 1; i >= 0; i--) {
                PacJobZone zone = pacJobZoneList.get(i);
                if (BeanUtils.isNotNull(zone.getZoneSignatureDate())) {
                    if (statusCode == PacJobStatusCode.WAIT_RECEIVE && zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE) {
                        // Check is already fill closed option.
                        if (!isPacjobOptionHasValueByZone(pacJob, pacJobOption, zone)) {
                            return zone;
                        }
                    } else if (statusCode == PacJobStatusCode.WAIT_SHIPPING && zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                        // Check is already fill closed option.
                        if (!isPacjobOptionHasValueByZone(pacJob, pacJobOption, zone)) {
                            return zone;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Defaults to closed. It is false only when a CONFIRM_CLOSING option with the matching flag is
     * enabled and the last signed zone of that type still has no value for it. Example: an enabled
     * AFTER_DELIVERY option and a signed shipping zone with no value gives false.
     */
    public static boolean isPacJobZoneClosedFromOptionEnabled(PacJob pacJob, PacJobStatusCode statusCode) {
        boolean isClosedByOption = true;
        String option = statusCode == PacJobStatusCode.WAIT_RECEIVE ? "AFTER_RECEIVE" : "AFTER_DELIVERY";
        PacJobOption pacJobOption = getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", option);
        if (pacJobOption != null) {
            if (pacJobOption.getConfigStatus() == PacJobOption.STATUS_ENABLED) {
                PacJobZone pacJobZone = getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, statusCode);
                if (pacJobZone != null) {
                    isClosedByOption = isPacjobOptionHasValueByZone(pacJob, pacJobOption, pacJobZone);
                }
            }
        }
        return isClosedByOption;
    }

    /**
     * Takes the first CONFIRM_CLOSING option whatever its flag, and proceeds only if it is
     * enabled. Its flag picks which zone type needs closing. The first signed zone of that type in
     * list order without a value for the option is returned; otherwise the result is null.
     */
    public static PacJobZone findUnClosedZoneForMultiDest(PacJob pacJob) {
        PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING");
        if (pacJobOption != null && pacJobOption.getConfigStatus() == PacJobOption.STATUS_ENABLED) {
            if (BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {
                String option = pacJobOption.getConfigFlag();
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate()) &&
                            (("AFTER_RECEIVE".equalsIgnoreCase(option) && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE)
                                    || ("AFTER_DELIVERY".equalsIgnoreCase(option) && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING))) {
                        if (!isPacjobOptionHasValueByZone(pacJob, pacJobOption, pacJobZone)) {
                            return pacJobZone;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps values whose option, job and zone ids all match, in their original order. It always
     * returns a new list, which is empty for null input.
     */
    public static List<PacJobOptionValue> filterPacJobOptionValueList(int pacId, int zoneId, int optionId, List<PacJobOptionValue> pacJobOptionValueList) {
        List<PacJobOptionValue> filteredValueList = new ArrayList<>();
        if (pacJobOptionValueList != null) {
            for (PacJobOptionValue value : pacJobOptionValueList) {
                if (value != null && value.getOptionId() == optionId
                        && value.getPacId() == pacId
                        && value.getZoneId() == zoneId) {
                    filteredValueList.add(value);
                }
            }
        }
        return filteredValueList;
    }

}

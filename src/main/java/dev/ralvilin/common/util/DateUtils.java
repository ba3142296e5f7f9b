/*
 * Dates are parsed with formats that are built once in initial, or lazily through checkInitial,
 * and then shared. parseFirst tries each shared format in order while holding that format's lock
 * and returns the first success. parse trims the text and turns a ParseException into null.
 * formatDate and parseDate build a new format on each call, so they need no locking. Server times
 * are read in UTC, and every other format uses the device's default zone.
 */
package dev.ralvilin.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing with a fixed Locale.US, so text stored or sent never carries Thai
 * digits or the Buddhist year. Parsers return null for empty or bad text and never throw.
 */
public class DateUtils {

    /**
     * Tried before the millisecond form; text with ".SSS" fails here at the '.' and is then read
     * by the next pattern.
     */
    private static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String FORMAT_UTC_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String FORMAT_SHORT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_SHORT_TIME = "HH:mm";
    private static final String FORMAT_SHORT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_SHORT_DATE_TIME_NO_SECOND = "yyyy-MM-dd HH:mm";

    /**
     * Server dates in UTC, in local time (date-time, date, time). Made once by initial and shared;
     * SimpleDateFormat is not thread-safe, so each use synchronizes on the format.
     */
    private static SimpleDateFormat[] utcFormats;
    private static SimpleDateFormat[] shortDateTimeFormats;
    private static SimpleDateFormat shortDateFormat;
    private static SimpleDateFormat shortTimeFormat;

    /**
     * Shares the class lock with checkInitial, so lazy and explicit initialisation cannot
     * interleave; calling it again replaces every shared format.
     */
    public static synchronized void initial(Context context) {
        // The 'Z' in the patterns is a quoted literal, so this zone is what makes the text be read
        // as UTC.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        utcFormats = new SimpleDateFormat[]{createFormat(FORMAT_UTC, utc), createFormat(FORMAT_UTC_MILLIS, utc)};
        // A null zone leaves the device's default zone that is in effect when the format is
        // created.
        shortDateTimeFormats = new SimpleDateFormat[]{createFormat(FORMAT_SHORT_DATE_TIME, null),
                createFormat(FORMAT_SHORT_DATE_TIME_NO_SECOND, null)};
        shortDateFormat = createFormat(FORMAT_SHORT_DATE, null);
        shortTimeFormat = createFormat(FORMAT_SHORT_TIME, null);
    }

    private static SimpleDateFormat createFormat(String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format;
    }

    private static synchronized void checkInitial() {
        // utcFormats stands for all four shared formats, since initial assigns them together.
        if (utcFormats == null) {
            initial(null);
        }
    }

    /**
     * A null date gives "".
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // Uses the device's default zone and, unlike the parsers, is not strict.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return parse(createFormat(pattern, null), text);
    }

    public static Date parseUTC(String text) {
        checkInitial();
        return parseFirst(utcFormats, text);
    }

    public static Date parseShortDate(String text) {
        checkInitial();
        // Wrapped in a one-element array so that it goes through the same locking and null
        // handling in parseFirst.
        return parseFirst(new SimpleDateFormat[]{shortDateFormat}, text);
    }

    public static Date parseShortTime(String text) {
        checkInitial();
        return parseFirst(new SimpleDateFormat[]{shortTimeFormat}, text);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or the same without seconds.
     */
    public static Date parseShortDateTime(String text) {
        checkInitial();
        return parseFirst(shortDateTimeFormats, text);
    }

    private static Date parseFirst(SimpleDateFormat[] formats, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (SimpleDateFormat format : formats) {
            Date date;
            // Each shared format is locked on its own, so two threads parsing with different
            // formats do not block each other.
            synchronized (format) {
                date = parse(format, text);
            }
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(SimpleDateFormat format, String text) {
        try {
            // Leading and trailing whitespace is removed before parsing, so " 12:30 " is read like
            // "12:30".
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getNow() {
        return Calendar.getInstance().getTime();
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}

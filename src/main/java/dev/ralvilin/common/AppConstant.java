/*
 * Holds app-wide constants: file path prefixes, date and time patterns, property-file keys, server
 * indices, preference keys, storage directories, file extensions, request codes, bundle keys, app
 * modes, status labels, unit signs, and map and distance defaults. Derived values such as the
 * directories are built once at class load from external storage.
 */
package dev.ralvilin.common;

import android.os.Environment;

import java.io.File;

/**
 * Constants shared across the app. Every preference key starts with PREF_KEY_NAME plus a dot, e.g.
 * PREF_KEY_LOCALE is "dev.ralvilin.LOCALE". Changing the prefix leaves values already stored
 * under the old keys unread.
 */
public class AppConstant {

    // FILE PATH
    public static final String FILE_PATH_PREFIX = "file:///";
    /**
     * Two-slash variant of FILE_PATH_PREFIX, which has three slashes.
     */
    public static final String FILE_PATH_PREFIX_2 = "file://";
    /**
     * Controller creates an empty file with this name inside DIR_APP_TMP.
     */
    public static final String FILE_NO_MEDIA = ".nomedia";

    //DATE FORMAT
    public static final String APP_DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Same as APP_DATETIME_FORMAT without seconds. APP_DATE_FORMAT_2 drops the time entirely.
     */
    public static final String APP_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    public static final String APP_DATE_FORMAT_2 = "dd/MM/yyyy";
    /**
     * Year first with underscores, so file names built with this pattern sort by date when sorted
     * as text.
     */
    public static final String APP_DATE_FORMAT_FOR_FILE = "yyyy_MM_dd";
    public static final String APP_TIME_FORMAT = "HH:mm";

    public static final String JSON_DATE_TIME_FORMAT = "yyyy-MM-dd ";
    public static final String JSON_DATE_TIME_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Puts the time first and the date in parentheses, the reverse of APP_DATETIME_FORMAT.
     */
    public static final String VEHICLE_UPDATE_TIME_FORMAT = "HH:mm:ss (dd/MM/yyyy)";

    public static final String DOWNLOAD_FILENAME_PREFIX = "THGPS";

    // Flag
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    // Locale Language
    public static final String LOCALE_EN = "en";
    public static final String LOCALE_TH = "th";
    public static final String LOCALE_TH_FULL = "th_TH";

    //properties file
    public static final String PROPERTIES_FILE_NAME = "app.properties";

    /**
     * Keys looked up in the file named by PROPERTIES_FILE_NAME. AppProperties reads a file of the
     * same name through its own constant.
     */
    public static final String PROPERTIES_KEY_USER_SERVER = "USER_SERVER";
    public static final String PROPERTIES_KEY_API_SERVER = "API_SERVER";

    public static final String PROPERTIES_KEY_API_DEV_DOMAIN = "API_DEV_DOMAIN";
    /**
     * Controller compares this key's value to "true" ignoring case, and a match turns crash
     * collection off.
     */
    public static final String PROPERTIES_KEY_API_IS_DEV = "IS_DEV";

    public static final String PROPERTIES_KEY_URL_DATA_PREFIX = "URL_DATA_PREFIX";
    public static final String PROPERTIES_KEY_URL_IMAGE_PREFIX = "URL_IMAGE_PREFIX";
    public static final String PROPERTIES_KEY_URL_FILE_PREFIX = "URL_FILE_PREFIX";

    public static final String PROPERTIES_KEY_FIREBASE_SENDER_ID = "FIREBASE_SENDER_ID";

    /**
     * Values that SERVER_ACTIVE in the properties file is expected to hold. AppProperties maps 1,
     * 2 and 3 to Test, Uat and Production and treats any other number as test.
     */
    public static final int SERVER_TEST = 1;
    public static final int SERVER_UAT = 2;
    public static final int SERVER_PROD = 3;

    //shared preference
    public static final String PREF_KEY_NAME = "dev.ralvilin";
    /**
     * Each key is a compile-time concatenation, so a rename of PREF_KEY_NAME changes every key
     * below at once.
     */
    public static final String PREF_KEY_LOCALE = PREF_KEY_NAME + ".LOCALE";
    public static final String PREF_KEY_API = PREF_KEY_NAME + ".URL_API";
    public static final String PREF_KEY_API_SERVER = PREF_KEY_NAME + ".API_SERVER";
    public static final String PREF_KEY_LAST_LOCATION = PREF_KEY_NAME + ".LAST_LOCATION";
    public static final String PREF_KEY_CURRENT_MODE = PREF_KEY_NAME + ".CURRENT_MODE";

    public static final String PREF_KEY_USER_OBJECT_ID = PREF_KEY_NAME + ".USER_OBJECT_ID";
    public static final String PREF_KEY_USER_OBJECT_LICENSE = PREF_KEY_NAME + ".USER_OBJECT_LICENSE";
    public static final String PREF_KEY_USER_PASSWORD = PREF_KEY_NAME + ".USER_PASSWORD";
    public static final String PREF_KEY_USER_USERNAME = PREF_KEY_NAME + ".USER_USERNAME";
    public static final String PREF_KEY_USER_NAME = PREF_KEY_NAME + ".USER_NAME";
    public static final String PREF_KEY_USER_GROUP = PREF_KEY_NAME + ".USER_GROUP";
    public static final String PREF_KEY_USER_IS_PAC_JOB = PREF_KEY_NAME + ".USER_IS_PAC_JOB";
    public static final String PREF_KEY_USER_IS_VENDOR = PREF_KEY_NAME + ".USER_IS_VENDOR";
    public static final String PREF_KEY_USER_ZONE = PREF_KEY_NAME + ".USER_ZONE";

    public static final String PREF_KEY_AUTHEN_TOKEN = PREF_KEY_NAME + ".AUTHEN_TOKEN";

    /**
     * Vehicle-list filter state, kept separate from the job filter keys below so that each screen
     * restores its own filter.
     */
    public static final String PREF_KEY_FILTER_VEHICLE_ASSET = PREF_KEY_NAME + ".FILTER_VEHICLE_ASSET";
    public static final String PREF_KEY_FILTER_VEHICLE_TEXT = PREF_KEY_NAME + ".FILTER_VEHICLE_TEXT";
    public static final String PREF_KEY_FILTER_VEHICLE_STATUS = PREF_KEY_NAME + ".FILTER_VEHICLE_STATUS";

    /**
     * Job filters hold a from/to pair for the receive date and another for the shipping date.
     */
    public static final String PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_FROM = PREF_KEY_NAME + ".FILTER_PACJOB_RECEIVE_DATE_FROM";
    public static final String PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_TO = PREF_KEY_NAME + ".FILTER_PACJOB_RECEIVE_DATE_TO";
    public static final String PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_FROM = PREF_KEY_NAME + ".FILTER_PACJOB_SHIPPING_DATE_FROM";
    public static final String PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_TO = PREF_KEY_NAME + ".FILTER_PACJOB_SHIPPING_DATE_TO";

    public static final String PREF_KEY_FILTER_PACJOB_TEXT = PREF_KEY_NAME + ".FILTER_PACJOB_TEXT";
    public static final String PREF_KEY_FILTER_PACJOB_STATUS = PREF_KEY_NAME + ".FILTER_PACJOB_STATUS";

    public static final String PREF_KEY_FIREBASE_TOKEN = PREF_KEY_NAME + ".FIREBASE_TOKEN";
    public static final String PREF_KEY_IS_FIREBASE_TOKEN_SAVED = PREF_KEY_NAME + ".IS_FIREBASE_TOKEN_SAVED";


    //Filter
    public static final String ADAPTER_SELECT_ALL = "ADAPTER_SELECT_ALL";
    /**
     * Integer counterpart of ADAPTER_SELECT_ALL, for adapters keyed by number. The value -1 keeps
     * it apart from non-negative positions and ids.
     */
    public static final int ADAPTER_SELECT_ALL_INT = -1;
    public static final String BLANK_SPACE = "";

    // directory
    public static final String DIR_APP_ROOT = Environment.getExternalStorageDirectory() + File.separator + "thgps";
    /**
     * db and temp sit under DIR_APP_ROOT. Controller.initialAppDirectory and
     * UploadSignatureAsyncTask create them, root first.
     */
    public static final String DIR_APP_DB = DIR_APP_ROOT + File.separator + "db";
    public static final String DIR_APP_TMP = DIR_APP_ROOT + File.separator + "temp";

    public static final String DIR_DCIM = Environment.getExternalStorageDirectory() + File.separator + "DCIM";
    /**
     * A "thgps" folder inside DCIM, separate from the app root of the same name.
     */
    public static final String DIR_DCIM_THGPS = DIR_DCIM + File.separator + "thgps";

    /**
     * The same external storage root, taken through getAbsolutePath instead of string
     * concatenation.
     */
    public static final String DIR_EXTERNAL = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String TEMP_FILE_NAME = "temp";
    public static final String TEMP_JPEG_NAME = "temp.jpeg";
    /**
     * The upload task builds its file name as this prefix plus the job id plus EXTENSION_PNG.
     */
    public static final String SIGNATURE_IMAGE_TEMP_FILE_NAME = "signature_temp_";

    // extension
    public static final String EXTENSION_ZIP = ".zip";
    public static final String EXTENSION_HTML = ".html";
    public static final String EXTENSION_PNG = ".png";
    /**
     * Holds ".jpeg", matching the extension in TEMP_JPEG_NAME.
     */
    public static final String EXTENSION_JPG = ".jpeg";
    public static final String EXTENSION_JSON = ".json";

    public static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    /**
     * The two request codes differ, so a result handler can tell image capture apart from the
     * detail screen.
     */
    public static final int REQUEST_CODE_DETAIL = 98;

    public static final String TAG_JOB_SERVICE_PACJOB_SEND_LOCATION = "JOB_SERVICE_PACJOB_SEND_LOCATION";

    // Bundle key
    public static final String BUNDLE_KEY_FROM_NOTIFICATION = "FROM_NOTIFICATION";
    /**
     * Unlike the other bundle keys, this one has a dotted name.
     */
    public static final String BUNDLE_KEY_NOTIFICATION_MESSAGE_ID = "google.message_id";

    public static final String BUNDLE_KEY_MENU_MODE = "MENU_MODE";
    public static final String BUNDLE_KEY_PHOTO_TYPE = "PHOTO_TYPE";
    public static final String BUNDLE_KEY_ZONE_ID = "ZONE_ID";
    public static final String BUNDLE_KEY_PACJOB_ID = "PACJOB_ID";
    public static final String BUNDLE_KEY_PACJOB_STATUS_CODE = "PACJOB_STATUS_CODE";
    public static final String BUNDLE_KEY_OBJECT_ID = "OBJECT_ID";
    public static final String BUNDLE_KEY_PACJOB = "PACJOB";
    public static final String BUNDLE_KEY_PACJOB_ZONE = "PACJOB_ZONE";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_LIST = "PACJOB_ATTACH_LIST";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_POSITION = "PACJOB_ATTACH_POSITION";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_TYPE_FILTER = "PACJOB_ATTACH_TYPE_FILTER";

    //Modes
    public static final int APP_MODE_VEHICLE = 1;
    /**
     * Mode values 1 to 3. APP_MODE_VEHICLE is 1.
     */
    public static final int APP_MODE_PACJOB = 2;
    public static final int APP_MODE_VEHICLE_HISTORY = 3;

    // VEHICLE STATUS
    public static final String VEHICLE_STATUS_ENGINE_ON_EN = "Engine On";
    /**
     * English labels. Each one has a Thai counterpart below with a matching name ending in _TH.
     */
    public static final String VEHICLE_STATUS_ENGINE_OFF_EN = "Engine Off";
    public static final String VEHICLE_STATUS_PARKING_EN = "Parking";
    public static final String VEHICLE_STATUS_ENGINE_ON_TH = "เครื่องยนต์ทำงาน";
    public static final String VEHICLE_STATUS_ENGINE_OFF_TH = "ดับเครื่องยนต์";
    public static final String VEHICLE_STATUS_PARKING_TH = "จอดรถ";

    /**
     * Lower-case group names.
     */
    public static final String USERGROUP_DRIVER = "driver";
    public static final String USERGROUP_SHIPPING = "shipping";

    //Sign
    public static final String SIGN_DASH = "-";
    public static final String SIGN_SLASH = "/";
    public static final String SIGN_CELCIUS = "°C";
    /**
     * The degree sign alone, while SIGN_CELCIUS adds the C.
     */
    public static final String SIGN_RADIUS = "°";
    public static final String SIGN_VOLT = "V.";
    public static final String SIGN_PERCENT = "%";

    // Map Constants
    public static final String MAP_DEFAULT_INIT_MAP_CENTER = "14.9082492,101.1026373";
    /**
     * The default zoom shows a wide area, and MAP_VEHICLE_ZOOM, at 16, zooms in on a single
     * vehicle.
     */
    public static final float MAP_DEFAULT_ZOOM = 5.55f;
    public static final float MAP_VEHICLE_ZOOM = 16.0f;
    /**
     * The only non-final field, so code can reassign it at runtime.
     */
    public static int MAP_DEFAULT_MARKER_SIZE = 52;

    public static final String GOOGLE_DOC_VIEW_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=";

    /**
     * Ordered 200 < 300 < 1000 < 5000, from the nearby threshold to the check-in alert radius.
     */
    public static final float DISTANCE_NEARBY_AT = 200.0f;
    public static final float DEFAULT_DISTANCE_FOR_CHECK_IN = 1000.0f;
    public static final float DEFAULT_DISTANCE_FOR_ALERT_CHECK_IN = 5000.0f;
    public static final float DEFAULT_DISTANCE_FOR_SIGNATURE = 300.0f;

    public static final long BACK_PRESSED_DURATION = 2000;

    public static final int DEFAULT_DATE_RANGE_DIFF = 7;
}

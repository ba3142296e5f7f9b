/*
 * Loads app.properties once through PropertiesUtils, using the Controller application as the
 * Context, and serves typed values from it. The first getInstance call triggers the load, so
 * Controller.getInstance must already return the Application. When loading gave null or an empty
 * file, most getters return null and getDatabaseVersion returns 1. SERVER_ACTIVE selects the test,
 * uat or prod entries.
 */
package dev.ralvilin.common;

import dev.ralvilin.common.util.PropertiesUtils;

import java.util.Properties;

public class AppProperties {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static AppProperties instance;

    /**
     * Static, so every access goes through the Properties loaded by the single constructor call.
     */
    private static Properties properties;
    private static final String PROPERTIES_FILE = "app.properties";

    public static AppProperties getInstance() {
        if (instance == null) {
            instance = new AppProperties(PROPERTIES_FILE);
        }
        return instance;
    }

    private AppProperties(String propertiesFileName) {
        properties = PropertiesUtils.readPropertiesFile(Controller.getInstance(), propertiesFileName);
    }

    private boolean isEmptyProperties() {
        return properties == null || properties.size() == 0;
    }

    public Properties getProperties() {
        return properties;
    }

    public  String getProperty(String propertyKey) {
        if (this.isEmptyProperties()) {
            return null;
        }

        // A null default means a missing key yields null.
        return properties.getProperty(propertyKey, null);
    }

    public String getDatabaseName() {
        if (isEmptyProperties()) {
            return null;
        }

        return properties.getProperty("DATABASE_NAME", null);
    }

    public int getDatabaseVersion() {
        if (isEmptyProperties()) {
            return 1;
        }

        // A missing key falls back to "1". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(properties.getProperty("DATABASE_VERSION", "1"));
    }

    public String getSharedPreferenceName() {
        if (isEmptyProperties()) {
            return null;
        }

        return properties.getProperty("SHARED_PREFERENCE_NAME", null);
    }

    public String getActiveServer() {
        if (isEmptyProperties()) {
            return null;
        }

        // A missing SERVER_ACTIVE passes null to Integer.parseInt, which throws
        // NumberFormatException. For example, "2" gives "Uat" and "7" falls to "Test".
        int activeServerIndex = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
        switch (activeServerIndex) {
            case AppConstant.SERVER_TEST:
                return "Test";
            case AppConstant.SERVER_UAT:
                return "Uat";
            case AppConstant.SERVER_PROD:
                return "Production";
            default:
                return "Test";
        }
    }

    public String getServerUrl() {
        if (isEmptyProperties()) {
            return null;
        }

        // Same switch as getActiveServer, but it returns the URL stored under the matching SERVER_
        // key.
        int activeServerIndex = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
        switch (activeServerIndex) {
            case AppConstant.SERVER_TEST:
                return properties.getProperty("SERVER_TEST");
            case AppConstant.SERVER_UAT:
                return properties.getProperty("SERVER_UAT");
            case AppConstant.SERVER_PROD:
                return properties.getProperty("SERVER_PROD");
            default:
                return properties.getProperty("SERVER_TEST");
        }
    }

    public String getWebSocketUrl() {
        // Same switch again, reading the SERVER_WEB_SOCKET_ keys.
        int activeServerIndex = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
        switch (activeServerIndex) {
            case AppConstant.SERVER_TEST:
                return properties.getProperty("SERVER_WEB_SOCKET_TEST");
            case AppConstant.SERVER_UAT:
                return properties.getProperty("SERVER_WEB_SOCKET_UAT");
            case AppConstant.SERVER_PROD:
                return properties.getProperty("SERVER_WEB_SOCKET_PROD");
            default:
                return properties.getProperty("SERVER_WEB_SOCKET_TEST");
        }
    }
}

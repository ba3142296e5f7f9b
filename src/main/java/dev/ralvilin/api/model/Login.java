/*
 * Gson maps a JSON object with the keys token, user_data and api onto this model through
 * @SerializedName, and parses user_data into the nested UserData type. No setters or constructors
 * are shown, so the values arrive only through deserialization and are read back through the
 * getters.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

public class Login {
    @SerializedName("token")
    private String token;

    @SerializedName("user_data")
    private UserData userData;

    @SerializedName("api")
    private String api;

    public String getToken() {
        return token;
    }

    public UserData getUserData() {
        return userData;
    }

    public String getApi() {
        return api;
    }


    /**
     * Receives the user_data object. Each field is bound by its annotation string, not its Java
     * name, so a field can be renamed freely. Editing a key string, though, breaks the match with
     * the JSON and leaves that field at its default.
     */
    public class UserData {
        @SerializedName("user_username")
        private String username;

        @SerializedName("user_group_id")
        private String userGroupId;

        @SerializedName("user_name")
        private String name;

        @SerializedName("zone_name")
        private String zoneName;

        @SerializedName("object_id")
        private int objectId;

        @SerializedName("object_license_plate")
        private String objectLicensePlate;

        @SerializedName("is_pacjob_user")
        private boolean isPacjobUser;

        @SerializedName("is_vendor_user")
        private boolean isVendorUser;

        public String getUsername() {
            return username;
        }

        public String getUserGroupId() {
            return userGroupId;
        }

        public String getName() {
            return name;
        }

        public String getZoneName() {
            return zoneName;
        }

        public int getObjectId() {
            return objectId;
        }

        public String getObjectLicensePlate() {
            return objectLicensePlate;
        }

        public boolean isPacjobUser() {
            return isPacjobUser;
        }

        public boolean isVendorUser() {
            return isVendorUser;
        }
    }
}

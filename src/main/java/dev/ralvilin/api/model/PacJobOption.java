/*
 * Holds one job configuration record: a key string, a flag string, an owning pac id, a record id
 * and a status int. Gson maps the snake_case JSON names in the SerializedName annotations onto
 * these fields, and PacJobOption$$Parcelable carries the record through an Android Parcel.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PacJobOption {

  @SerializedName("config_key")
  String
      configKey;

  @SerializedName("config_flag")
  String
      configFlag;

  @SerializedName("pac_id")
  int
      pacId;
  @SerializedName("id")
  int
      id;
  @SerializedName("config_status")
  int
      configStatus;

  /**
   * Named int values declared beside configStatus; nothing in this class restricts configStatus to
   * them.
   */
  public static final int STATUS_ENABLED = 1;

  public static final int STATUS_DISABLED = 0;


  // Shipping option config key
  public static final String
      CONFIG_KEY_STANDARD_SHIPPING = "STANDARD_SHIPPING";
  public static final String
      CONFIG_KEY_CHECK_IN_SHIPPING = "CHECK_IN_SHIPPING";
  public static final String
      CONFIG_KEY_SATISFACTION = "SATISFACTION";

  public static final String
      CONFIG_KEY_CONFIRM_CLOSING_ZONE = "CONFIRM_CLOSING";
  public static final String
      CONFIG_FLAG_CONFIRM_CLOSING_ZONE_AFTER_SHIPPING = "AFTER_DELIVERY";
  public static final String
      CONFIG_FLAG_CONFIRM_CLOSING_ZONE_AFTER_RECEIVE = "AFTER_RECEIVE";

  /**
   * The no-argument constructor is needed because PacJobOption$$Parcelable.read creates an empty
   * instance with it before setting fields.
   */
  public PacJobOption() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getPacId() {
    return pacId;
  }

  public void setPacId(int pacId) {
    this.pacId = pacId;
  }

  public String getConfigKey() {
    return configKey;
  }

  public void setConfigKey(String configKey) {
    this.configKey = configKey;
  }

  public String getConfigFlag() {
    return configFlag;
  }

  public void setConfigFlag(String configFlag) {
    this.configFlag = configFlag;
  }

  public int getConfigStatus() {
    return configStatus;
  }

  public void setConfigStatus(int configStatus) {
    this.configStatus = configStatus;
  }
}

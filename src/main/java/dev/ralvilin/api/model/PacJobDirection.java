package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * A planned route of a job; its break points are in directionList, in visiting order.
 */
@Parcel
public class PacJobDirection {

    @SerializedName("direction_id")
    int directionId;

    @SerializedName("direction_pac_id")
    int directionPacId;

    @SerializedName("direction_list")
    List<PacJobDirectionList> directionList;

    @SerializedName("direction_distance")
    double directionDistance;

    @SerializedName("direction_condition_type")
    String directionConditionType;

    @SerializedName("direction_condition_val")
    double directionConditionVal;

    public List<PacJobDirectionList> getDirectionList() {
        return directionList;
    }
}

/*
 * Declares the Retrofit endpoints the app posts to on its backend: login, geocoding, vehicle map
 * and history queries, pac-job zone, photo and signature handling, checkout and Firebase token
 * registration. Each method only describes one POST request. Retrofit builds the implementation,
 * and callers pass the returned Call to a requester that reads the reply as an ObjectResponse (one
 * payload) or a ListResponse (a list payload). FormUrlEncoded methods send their arguments as form
 * fields. Multipart methods send RequestBody text parts plus one file part, so callers must wrap
 * plain values in RequestBody first.
 */
package dev.ralvilin.api.service;

import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.api.model.response.ObjectResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The paths have no leading slash, so Retrofit resolves each one relative to the configured base
 * URL and keeps any path that the base URL ends with.
 */
public interface ApiService {
    String API_PREFIX_MOBILE = "mobile/";

    //authentication
    @FormUrlEncoded
    @POST("authen/login")
    Call<ObjectResponse> login(
            @Field("username") String userName,
            @Field("password") String password,
            @Field("locale") String locale);

    //get-geocode-from-google
    @FormUrlEncoded
    @POST("service/google/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromGoogle(
            @Field("latlng") String latlng);

    //get-geocode-from-esri
    @FormUrlEncoded
    @POST("service/esri/getGeoCode")
    Call<ObjectResponse> getGeoCodeFromEsri(
            @Field("latlng") String latlng);

    //get-current-address
    @FormUrlEncoded
    @POST("mobile/address/getCurrentAddress")
    Call<ObjectResponse> getCurrentAddress(
            @Field("latlng") String latlng);

    //get-object-list
    @FormUrlEncoded
    @POST("map/getObjectList")
    Call<ListResponse> getObjectList(
            @Field("now_page") int now_page,
            @Field("filter_name") String filter_name,
            @Field("asset") Integer asset);

    //get-real-time-data
    @FormUrlEncoded
    @POST("map/getRealTimeDataMobile")
    Call<ListResponse> getRealTimeData(
            @Field("now_page") int now_page,
            @Field("filter_name") String filter_name,
            @Field("asset") Integer asset,
            @Field("filter_status") String filter_status,
            @Field("id_list") String id_list);

    //get-last-park
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ListResponse> getLastParkList(
            @Field("imei") String imei,
            @Field("parkType") String parkType);

    //get-last-park
    @FormUrlEncoded
    @POST("map/getLastPark")
    Call<ObjectResponse> getLastPark(
            @Field("imei") String imei,
            @Field("parkType") String parkType);

    //get-object-history
    @FormUrlEncoded
    @POST("map/getHistory")
    Call<ObjectResponse> getObjectHistory(
            @Field("imei") String imei,
            @Field("startDate") String startDate,
            @Field("startTime") String startTime,
            @Field("endDate") String endDate,
            @Field("endTime") String endTime);

    //get-vehicle-expire-list
    @FormUrlEncoded
    @POST("map/getObjectExpireData")
    Call<ListResponse> getVehicleExpireList(
            @Field("imei_list") String imei_list);

    //get-asset-list
    @POST("map/getAssetList")
    Call<ObjectResponse> getAssetList();

    //get-vehicle-status-list
    @POST("mobile/common/getVehicleStatusList")
    Call<ListResponse> getVehicleStatusList();

    //get-current-location-by-object
    @FormUrlEncoded
    @POST("mobile/pacjob/getCurrentLocationByObject")
    Call<ObjectResponse> getCurrentLocationByObject(
            @Field("object_id") int objectId);

    //get-pac-job-list
    @FormUrlEncoded
    @POST("mobile/pacjob/getPacJobList")
    Call<ObjectResponse> getPacJobList(
            @Field("filter_name") String filter_name,
            @Field("filter_status") String filter_status,
            @Field("receive_date_from") String receive_date_from,
            @Field("receive_date_to") String receive_date_to,
            @Field("shipping_date_from") String shipping_date_from,
            @Field("shipping_date_to") String shipping_date_to,
            @Field("now_page") int now_page);

    //get-pac-job
    @FormUrlEncoded
    @POST("mobile/pacjob/getPacJobDetailById")
    Call<ObjectResponse> getPacJobDetail(
            @Field("pac_id") int pac_id);

    /**
     * Reports arrival in one zone of a job. pac_id and zone_id together pick the zone, as in the
     * other zone calls below.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/checkInZone")
    Call<ObjectResponse> checkInZone(
            @Field("pac_id") int pac_id,
            @Field("zone_id") int zone_id);

    /**
     * The three ids travel as text parts named by their annotations. The file part carries its own
     * part name and file name, which the caller sets when it builds the MultipartBody.Part.
     */
    @Multipart
    @POST("mobile/pacjob/uploadPacJobPhoto")
    Call<ObjectResponse> uploadPacJobPhoto(
            @Part("pac_id") RequestBody pac_id,
            @Part("zone_id") RequestBody zone_id,
            @Part("photo_type") RequestBody photo_type,
            @Part MultipartBody.Part file);


    /**
     * att_id selects the stored photo to delete within the job given by pac_id.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/deletePacJobPhoto")
    Call<ObjectResponse> deletePacJobPhoto(
            @Field("pac_id") int pac_id,
            @Field("att_id") int att_id);

    /**
     * Stores a free-text remark for one zone. A null remark is left out of the form body, because
     * Retrofit skips null fields.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/savePacJobZoneDriverRemark")
    Call<ObjectResponse> savePacJobZoneDriverRemark(
            @Field("pac_id") int pac_id,
            @Field("zone_id") int zone_id,
            @Field("remark") String remark);

    /**
     * Shares its endpoint with getSignaturePathByZoneId below. This one sends type where the other
     * sends zone_id, so the two requests differ only in that field.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePath(
            @Field("pac_id") int pac_id,
            @Field("type") String type);

    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getSignaturePath")
    Call<ObjectResponse> getSignaturePathByZoneId(
            @Field("pac_id") int pac_id,
            @Field("zone_id") int zone_id);

    /**
     * Same endpoint as the overload below, but without the extra confirmation part.
     */
    @Multipart
    @POST("mobile/pacjob/stn/uploadPacJobSignature")
    Call<ObjectResponse> uploadPacJobSignature(
            @Part("pac_id") RequestBody pac_id,
            @Part("zone_id") RequestBody zone_id,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file);

    /**
     * Adds is_force_save_sender_on_confirm as one more part. Java picks this overload by the extra
     * int argument.
     */
    @Multipart
    @POST("mobile/pacjob/stn/uploadPacJobSignature")
    Call<ObjectResponse> uploadPacJobSignature(
            @Part("pac_id") RequestBody pac_id,
            @Part("zone_id") RequestBody zone_id,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file,
            @Part("is_force_save_sender_on_confirm") int is_force_save_sender_on_confirm);

    /**
     * Addresses an oil ticket by ticket_id rather than a zone, with type sent as given.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/signature/getOilTicketSignaturePath")
    Call<ObjectResponse> getPacJobOilTicketSignaturePath(
            @Field("ticket_id") int ticket_id,
            @Field("type") String type);

    @Multipart
    @POST("mobile/pacjob/uploadOilTicketSignature")
    Call<ObjectResponse> uploadPacJobOilTicketSignature(
            @Part("pac_id") RequestBody pac_id,
            @Part("ticket_id") RequestBody ticket_id,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file);

    /**
     * latlng is a single string, as in the geocode calls above, and carries the new position for
     * the zone given by pac_id and zone_id.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/updatePacJobZoneLocation")
    Call<ObjectResponse> updatePacJobZoneLocation(
            @Field("pac_id") int pac_id,
            @Field("zone_id") int zone_id,
            @Field("latlng") String latlng);

    /**
     * Sends a location for one object, with object_type posted as a raw int next to object_id.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/notificationZoneByJob")
    Call<ObjectResponse> sendLocationForNotificationZoneByJob(
            @Field("object_id") int object_id,
            @Field("object_type") int object_type,
            @Field("location") String location);

    /**
     * ClosePacJobZoneAsyncTask reads the payload of this reply as a PacJobOptionValue.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/closePacJobZone")
    Call<ObjectResponse> closePacJobZone(
            @Field("pac_id") int pac_id,
            @Field("pac_zone_id") int pac_zone_id,
            @Field("pac_option_id") int pac_option_id);

    @FormUrlEncoded
    @POST("mobile/pacjob/checkInBreakPoint")
    Call<ObjectResponse> checkInBreakPoint(
            @Field("direction_id") int direction_id,
            @Field("direction_list_order") int direction_list_order,
            @Field("check_in_point") String check_in_point);

    /**
     * encoded = true inserts form into the path unchanged, so a value like "a/b" keeps its slash
     * instead of becoming %2F. A null is_include_path is dropped from the form.
     */
    @FormUrlEncoded
    @POST("transport/jobCard/{form}")
    Call<ObjectResponse> getPacJobDoc(
            @Path(value = "form", encoded = true) String form,
            @Field("ref") int ref,
            @Field("type") String type,
            @Field("is_include_path") Boolean is_include_path);

    @FormUrlEncoded
    @POST("transport/getViewJob")
    Call<ObjectResponse> getViewJob(
            @Field("ref") int ref,
            @Field("route") int route);

    /**
     * The whole option value list travels as one string field, so the caller must serialize it
     * before the call. The reply is read as a list.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/saveServiceEstimation")
    Call<ListResponse> saveServiceEstimation(
            @Field("pacjob_option_value_list") String pacjob_option_value_list);

    /**
     * rating is posted as a plain int, and no range is checked on this side.
     */
    @FormUrlEncoded
    @POST("mobile/pacjob/savePacJobSatisfactionRating")
    Call<ObjectResponse> savePacJobSatisfactionRating(
            @Field("pac_id") int pac_id,
            @Field("pac_zone_id") int pac_zone_id,
            @Field("pac_option_id") int pac_option_id,
            @Field("rating") int rating);

    //checkout-job
    @FormUrlEncoded
    @POST("mobile/pacjob/saveCheckOutJob")
    Call<ObjectResponse> checkoutJob(
            @Field("id") int id,
            @Field("location") String location);

    //save-mileage-and-checkout-job
    @FormUrlEncoded
    @POST("mobile/pacjob/saveMileageAndCheckOutJob")
    Call<ObjectResponse> saveMileageAndCheckOutJob(
            @Field("id") int id,
            @Field("mileage") int mileage,
            @Field("location") String location);

    //save-firebase-token
    @FormUrlEncoded
    @POST("mobile/firebase/saveToken")
    Call<ObjectResponse> saveFireBaseToken(
            @Field("device_id") String deviceId,
            @Field("firebase_token") String fireBaseToken);

    //delete-firebase-token
    @FormUrlEncoded
    @POST("mobile/firebase/deleteToken")
    Call<ObjectResponse> deleteFireBaseToken(
            @Field("device_id") String deviceId);
}

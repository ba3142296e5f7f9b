package dev.ralvilin.api.service;

import dev.ralvilin.api.model.response.ObjectResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Lookup of the server that holds a user; its base URL is USER_SERVER from app.properties.
 */
public interface UserServerService {

    @FormUrlEncoded
    @POST("checkServer")
    Call<ObjectResponse> checkServer(
            @Field("username") String username);
}

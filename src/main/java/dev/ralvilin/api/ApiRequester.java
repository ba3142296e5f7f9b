/*
 * Builds Retrofit service proxies for two back ends and small helpers for multipart uploads, then
 * hands calls to the shared callbacks. HttpManager supplies the Gson and OkHttp setup. getService
 * takes its base URL from the configured API server, while getUserServerService reads it from
 * app.properties. Request and RequestList enqueue a call asynchronously with a callback that maps
 * the response into typeClass and reports to the listener.
 */
package dev.ralvilin.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import dev.ralvilin.api.callback.retrofitCallback;
import dev.ralvilin.api.callback.retrofitListCallback;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.api.service.ApiService;
import dev.ralvilin.api.service.UserServerService;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.PropertiesUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

import java.io.File;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiRequester {
    /**
     * Each call builds a new Retrofit instance and client. getApiServerUrl returns null when no
     * domain is configured, so a domain must be set first.
     */
    public static ApiService getService() {
        Retrofit.Builder builder = HttpManager.getInstance().prepareRetroFit();
        Retrofit retrofit = builder.baseUrl(HttpManager.getInstance().getApiServerUrl()).build();
        return retrofit.create(ApiService.class);
    }

    public static UserServerService getUserServerService() {
        Retrofit.Builder builder = HttpManager.getInstance().prepareRetroFit();
        // app.properties is read again on every call, and USER_SERVER is used as the base URL
        // without any prefix.
        Properties mProperties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
        String urlServer = PropertiesUtils.getProperty(mProperties, "USER_SERVER");
        Retrofit retrofit = builder.baseUrl(urlServer).build();
        return retrofit.create(UserServerService.class);
    }

    public static boolean isNodeServerEnabled() {
        boolean ret = false;

        // This is the same preference key that HttpManager.getApiNodeUrl reads, so this is true
        // when getApiNodeUrl has a stored URL to work from.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.URL_API"))) {
            ret = true;
        }

        return ret;
    }

    public static RequestBody createRequestBodyParam(String value) {
        RequestBody requestBody = null;

        // Null or empty text gives a null body rather than an empty part, so callers must accept
        // null.
        if (!TextUtils.isEmpty(value)) {
            requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value);
        }

        return requestBody;
    }

    public static RequestBody createRequestBodyImage(File file) {
        RequestBody requestBody = null;

        if (BeanUtils.isNotNull(file)) {
            requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        }

        return requestBody;
    }

    /**
     * OkHttp uses value as the part's filename in its Content-Disposition header, with keyName as
     * the field name.
     */
    public static MultipartBody.Part createFormData(@NonNull String keyName, @NonNull String value, @NonNull RequestBody requestBody) {
        return MultipartBody.Part.createFormData(keyName, value, requestBody);
    }

    public static <T> void Request(Call<ObjectResponse> caller , Class<T> typeClass , ResponseAsyncListener responseListener) {
        caller.enqueue(new retrofitCallback(typeClass, responseListener));
    }

    public static <T> void RequestList(Call<ListResponse> caller, Class<T> typeClass, ResponseAsyncListener responseListener) {
        caller.enqueue(new retrofitListCallback(typeClass, responseListener));
    }
}

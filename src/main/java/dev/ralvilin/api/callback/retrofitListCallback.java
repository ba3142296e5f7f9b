/*
 * Retrofit callback for endpoints that return a ListResponse. The body's data is turned into a
 * Gson tree and mapped into a list of typeClass elements for the listener. Error handling matches
 * the object callback, except that connection failures go to OnFailure with the Throwable
 * attached.
 */
package dev.ralvilin.api.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ralvilin.R;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ListResponse;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class retrofitListCallback implements Callback<ListResponse> {
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    public retrofitListCallback(Class<?> typeClass, ResponseAsyncListener listener) {
        this.typeClass = typeClass;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().getSuccess()) {
                    // Missing data or a null typeClass gives an empty ArrayList rather than null,
                    // so this branch always hands listeners a non-null list.
                    if (response.body().getData() != null && typeClass != null) {
                        Gson gson = new Gson();
                        JsonElement ele = gson.toJsonTree(response.body().getData());
                        if (listener != null) {
                            listener.OnSuccess(JsonUtils.readJsonElementToPojoList(typeClass, ele));
                        }
                    } else {
                        if (listener != null) {
                            listener.OnSuccess(new ArrayList<>());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(response.body().getError());
                    }
                }
            } else {
                // getResponseError returns the error field of a JSON body, or else the raw body.
                // Only an empty result falls back to the status line with the URL.
                String errorMsg = HttpManager.getResponseError(response.errorBody());

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                }

                if (listener != null) {
                    listener.OnError(errorMsg);
                }
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.OnError(ex.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<ListResponse> call, Throwable t) {
        if (listener != null) {
            // The connection message goes out along with the Throwable, so listeners can inspect
            // the cause.
            listener.OnFailure(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server), t);
        }
    }
}

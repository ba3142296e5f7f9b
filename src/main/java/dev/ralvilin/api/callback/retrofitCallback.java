/*
 * Retrofit callback that turns an ObjectResponse into a listener event. Only the body's data part
 * is converted to a Gson tree and mapped onto typeClass. A false success flag passes the body's
 * error text, and non-2xx statuses pass the server's error or a status line. Any exception or
 * connection failure ends in OnError.
 */
package dev.ralvilin.api.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import dev.ralvilin.R;
import dev.ralvilin.api.http.HttpManager;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class retrofitCallback implements Callback<ObjectResponse> {
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    public retrofitCallback(Class<?> typeClass, ResponseAsyncListener listener) {
        this.typeClass = typeClass;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
        try {
            if (response.isSuccessful()) {
                if (response.body().getSuccess()) {
                    // A null data field or a null typeClass both give OnSuccess(null), so
                    // listeners must treat null as an empty success.
                    if (response.body().getData() != null && typeClass != null) {
                        Gson gson = new Gson();
                        // Turning data back into a tree lets JsonUtils map it to whatever class
                        // was passed at run time, since the converter only knows ObjectResponse.
                        JsonElement ele = gson.toJsonTree(response.body().getData());
                        if (listener != null) {
                            listener.OnSuccess(JsonUtils.readJsonElementToPojo(typeClass, ele));
                        }
                    } else {
                        if (listener != null) {
                            listener.OnSuccess(null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(response.body().getError());
                    }
                }
            } else {
                String errorMsg = HttpManager.getResponseError(response.errorBody());

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                }

                if (listener != null) {
                    listener.OnError(errorMsg);
                }
            }
        } catch (Exception ex) {
            // An exception thrown by the listener's own OnSuccess is also caught here and reported
            // again through OnError.
            if (listener != null) {
                listener.OnError(ex.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectResponse> call, Throwable t) {
        if (listener != null) {
            // The failure's Throwable is not passed on.
            listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));
        }
    }
}

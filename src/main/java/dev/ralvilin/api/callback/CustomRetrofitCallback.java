/*
 * Wraps one Retrofit call together with its result type and listener, and enqueues it with a
 * shared inner callback. The callback sorts each outcome into OnSuccess or OnError. A true success
 * flag in a 2xx body gives a mapped object or null, and a false flag gives the body's error text.
 * Other HTTP statuses give the server's error message, and connection failures give a localized
 * message.
 */
package dev.ralvilin.api.callback;

import android.support.annotation.NonNull;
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

public class CustomRetrofitCallback<T> {
    private Call<ObjectResponse> caller;
    private ResponseAsyncListener listener;
    private Class<?> typeClass;

    public CustomRetrofitCallback(@NonNull Call<ObjectResponse> caller, Class<?> typeClass, @NonNull ResponseAsyncListener listener) {
        this.caller = caller;
        this.listener = listener;
        this.typeClass = typeClass;
    }

    /**
     * Retrofit lets a call be enqueued only once, so a second request on the same instance throws
     * unless the call is cloned.
     */
    public void request() {
        if (caller != null) {
            caller.enqueue(callback);
        }
    }

    public Callback<ObjectResponse> getCallback() {
        return callback;
    }

    /**
     * The field is initialized with the instance, before the constructor body runs. It reads
     * typeClass and listener only when a response arrives, so it sees the values set in the
     * constructor.
     */
    private Callback<ObjectResponse> callback = new Callback<ObjectResponse>() {
        @Override
        public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
            try {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        if (response.body().getData() != null && typeClass != null) {
                            Gson gson = new Gson();
                            // The whole response body is mapped, not only its data
                            JsonElement ele = gson.toJsonTree(response.body());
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
                    // Example: a 404 with an empty error body becomes "404 : Not Found", followed
                    // by the request URL in parentheses on a new line.
                    String errorMsg = HttpManager.getResponseError(response.errorBody());

                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = response.code() + " : " + response.message() + "\n(" + response.raw().request().url() + ")";
                    }

                    if (listener != null) {
                        listener.OnError(errorMsg);
                    }
                }
            } catch (Exception ex) {
                // A null body, which Retrofit gives for 204 and 205, or a failed mapping lands
                // here, and the exception's message is passed on.
                if (listener != null) {
                    listener.OnError(ex.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ObjectResponse> call, Throwable t) {
            if (listener != null) {
                // The Throwable is dropped; the listener only sees the localized connection
                // message.
                listener.OnError(Contextor.getInstance().getContext().getString(R.string.error_cannot_connect_to_server));
            }
        }
    };
}

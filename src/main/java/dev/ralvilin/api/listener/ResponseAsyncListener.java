package dev.ralvilin.api.listener;

/**
 * Result of one API call: OnSuccess with the mapped model, OnError with the server's or the
 * callback's message, OnFailure when the request itself failed.
 */
public interface ResponseAsyncListener<T> {

    void OnSuccess(T response);

    void OnError(String message);

    void OnFailure(String message, Throwable t);
}

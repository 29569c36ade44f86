// Stand-in for the Spotify App Remote protocol's call result (not served here): the answer (result or error) is
// known when the call returns and is posted to the callbacks on the main Looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class CallResult<T> {
    public interface ResultCallback<T> { void onResult(T result); }

    private final T result;
    private final Throwable error;

    public CallResult(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        if (error == null) new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        if (error != null) new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
        return this;
    }
}

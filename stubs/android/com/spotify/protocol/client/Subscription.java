// Stand-in for the Spotify App Remote protocol's subscription (not served here): events are posted on the main Looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class Subscription<T> {
    public interface EventCallback<T> { void onEvent(T event); }

    public interface LifecycleCallback {
        void onStart();
        void onStop();
    }

    private volatile EventCallback<T> eventCallback;

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        eventCallback = callback;
        return this;
    }

    public Subscription<T> setLifecycleCallback(LifecycleCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onStart);
        return this;
    }

    public void deliver(T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            EventCallback<T> callback = eventCallback;
            if (callback != null) callback.onEvent(event);
        });
    }
}

// Stand-in for the Spotify App Remote protocol's error callback (not served here).
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable error);
}

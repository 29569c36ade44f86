// Stand-in for the Spotify App Remote SDK's connector callbacks (not served here).
package com.spotify.android.appremote.api;

public interface Connector {
    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);
        void onFailure(Throwable error);
    }
}

// Stand-in for the Spotify App Remote SDK (not served here; the Spotify app is not on this machine): connecting
// always succeeds with the simulated host player of PlayerApi. Callbacks are posted on the main Looper.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpotifyAppRemote {
    private volatile boolean connected = true;
    private final PlayerApi playerApi = new PlayerApi(this);

    private SpotifyAppRemote() {}

    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        SpotifyAppRemote remote = new SpotifyAppRemote();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConnected(remote));
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null) remote.connected = false;
    }

    public boolean isConnected() { return connected; }
    public PlayerApi getPlayerApi() { return playerApi; }
}

// Stand-in for the Spotify App Remote SDK's player API (not served here): a simulated host player, one per process like
// the Spotify app. play(uri) starts the track at 0; the position advances with SystemClock.uptimeMillis() (under
// Robolectric: the paused looper's clock) until the track ends, where the player pauses. Nothing tells the app remote a
// track's length, so every track lasts TRACK_DURATION (3 minutes). Subscribers get an event on every change and, once
// playback runs, half a second after play; calls after SpotifyAppRemote.disconnect answer with an error.
package com.spotify.android.appremote.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerApi {
    public static final long TRACK_DURATION = 180000;
    private static final Object LOCK = new Object();
    private static final List<Subscription<PlayerState>> subscriptions = new CopyOnWriteArrayList<>();
    private static Track track;
    private static boolean paused = true;
    private static long position, since, generation;

    private final SpotifyAppRemote remote;

    PlayerApi(SpotifyAppRemote remote) { this.remote = remote; }

    public CallResult<Empty> play(String uri) {
        return call(() -> {
            track = new Track(uri, "Track " + uri.substring(uri.lastIndexOf(':') + 1), TRACK_DURATION);
            position = 0;
            paused = false;
            changed();
            long started = generation;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                synchronized (LOCK) {
                    if (started == generation) publish();
                }
            }, 500);
        });
    }

    public CallResult<Empty> pause() {
        return call(() -> {
            if (paused) return;
            position = position();
            paused = true;
            changed();
        });
    }

    public CallResult<Empty> resume() {
        return call(() -> {
            if (!paused || track == null) return;
            paused = false;
            changed();
        });
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return call(() -> {
            if (track == null) return;
            position = Math.max(0, Math.min(positionMs, track.duration));
            changed();
        });
    }

    public CallResult<PlayerState> getPlayerState() {
        synchronized (LOCK) {
            return remote.isConnected() ? new CallResult<>(state(), null) : new CallResult<>(null, disconnected());
        }
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> subscription = new Subscription<>();
        subscriptions.add(subscription);
        return subscription;
    }

    private CallResult<Empty> call(Runnable action) {
        if (!remote.isConnected()) return new CallResult<>(null, disconnected());
        synchronized (LOCK) {
            action.run();
        }
        return new CallResult<>(new Empty(), null);
    }

    private static Exception disconnected() { return new IllegalStateException("Spotify app remote is disconnected"); }

    private static long position() { return paused ? position : Math.min(track.duration, position + SystemClock.uptimeMillis() - since); }

    private static PlayerState state() { return new PlayerState(track, paused, track == null ? 0 : position()); }

    private static void publish() {
        PlayerState state = state();
        for (Subscription<PlayerState> subscription : subscriptions) subscription.deliver(state);
    }

    // Called with LOCK held after every change: restarts the clock, tells subscribers and schedules the track's end.
    private static void changed() {
        since = SystemClock.uptimeMillis();
        long current = ++generation;
        publish();
        if (paused) return;
        new Handler(Looper.getMainLooper()).postAtTime(() -> {
            synchronized (LOCK) {
                if (current != generation) return;
                position = track.duration;
                paused = true;
                changed();
            }
        }, since + track.duration - position);
    }
}

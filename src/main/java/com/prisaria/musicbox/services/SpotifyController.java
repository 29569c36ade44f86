/*
 * Keeps the Spotify session, the signed-in user and the App Remote connection in one shared
 * instance, loading any stored session from preferences when the class is first used. setup either
 * finishes at once when there is no session, goes straight to sessionReady, or refreshes first.
 * sessionReady starts the refresh timer, fetches the user and then connects App Remote, and every
 * path ends in finishSetup on the main thread. Token requests go through post to the authorization
 * server and return on OkHttp's thread. Every new or refreshed session passes through saveSession,
 * which writes the preference and sets the field.
 */
package com.prisaria.musicbox.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisaria.musicbox.BuildConfig;
import com.prisaria.musicbox.Musicbox;
import com.prisaria.musicbox.SpotifySession;
import com.prisaria.spotifySearchAPI.Spotify;
import com.prisaria.spotifySearchAPI.enums.Product;
import com.prisaria.spotifySearchAPI.interfaces.SpotifyOptionalErrorCompletion;
import com.prisaria.spotifySearchAPI.models.UserPrivate;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.sdk.android.auth.AuthorizationResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the user's Spotify session (swapped and refreshed at the app's token server), the signed-in user and the
 * App Remote connection used for playback. Setup finishes once the session is ready or known to be missing.
 */
public class SpotifyController {
    public static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    public static final String REDIRECT_URI = "musicbox://spotify-callback";
    /**
     * Created when the class loads, and the constructor reads preferences through
     * Musicbox.appContext, so that context must be set before the class is first used.
     */
    public static final SpotifyController shared = new SpotifyController();

    private static final String PREFS = "spotify_pref";
    private static final String SESSION_KEY = "spotifySession";
    /**
     * 45 minutes in milliseconds (45 × 60 × 1000). It serves as the refresh period and as the
     * minimum time a session must have left to be used without refreshing.
     */
    private static final long REFRESH_INTERVAL = 2700000;

    /**
     * finishSetup and the timer post their work here, so setup state changes and timer-driven
     * refreshes start on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Spotify spotify = new Spotify();
    private SpotifySession spotifySession;
    private UserPrivate currentUser;
    private SpotifyAppRemote spotifyAppRemote;
    /**
     * Set true by finishSetup whatever the outcome, including when there is no session.
     */
    private boolean setupFinished;
    private Runnable setupFinishedDelegate;
    private Timer refreshTimer;

    private SpotifyController() {
        spotifySession = readSession();
    }

    public SpotifySession getSpotifySession() { return spotifySession; }
    public UserPrivate getCurrentUser() { return currentUser; }
    public SpotifyAppRemote getSpotifyAppRemote() { return spotifyAppRemote; }
    public boolean isSetupFinished() { return setupFinished; }
    /**
     * Only checks that a session exists, not that its token is still valid.
     */
    public boolean isConnectedWithSpotify() { return spotifySession != null; }

    public boolean userIsAllowedToStream() {
        // Depends on the user fetched in sessionReady, so this is false before that fetch and
        // after a failed one.
        return currentUser != null && currentUser.getProduct() == Product.premium;
    }

    /**
     * A delegate set after setup has finished runs at once.
     */
    public void setSetupFinishedDelegate(Runnable delegate) {
        if (delegate != null && setupFinished) {
            delegate.run();
        }
        // The delegate is also stored, so it runs again each time finishSetup runs later; passing
        // null clears it.
        setupFinishedDelegate = delegate;
    }

    public void setup(Activity activity) {
        // With an empty completion, callers learn that setup ended through the delegate or
        // isSetupFinished.
        setup(activity, () -> { });
    }

    /**
     * A session with less than 45 minutes left is refreshed first; a failed refresh finishes setup without a user.
     */
    private void setup(Context context, Runnable completion) {
        // Example: a valid session expiring in 30 minutes has 1,800,000 ms left, which is not more
        // than REFRESH_INTERVAL, so it is refreshed. One expiring in 2 hours (7,200,000 ms) is
        // used as it is. Exactly 45 minutes left also leads to a refresh, as does any invalid
        // session.
        if (spotifySession == null) {
            finishSetup(completion);
        } else if (spotifySession.isValid() && spotifySession.getExpirationDate().getTime() - new Date().getTime() > REFRESH_INTERVAL) {
            sessionReady(context, completion);
        } else {
            refreshSession(error -> {
                if (error == null) {
                    sessionReady(context, completion);
                } else {
                    finishSetup(completion);
                }
            });
        }
    }

    private void sessionReady(Context context, Runnable completion) {
        // Restarting the timer here makes each setup start a fresh 45-minute schedule.
        startRefreshTimer();
        spotify.setAccessToken(spotifySession.getAccessToken());
        // The callback sets currentUser even on error, leaving it null. The App Remote connection
        // is attempted either way, so a failed user fetch does not stop setup.
        spotify.getMe((user, error) -> {
            currentUser = user;
            // The session is rechecked because disconnect can clear it while getMe runs. The
            // user's id then becomes the canonical username and is stored.
            if (user != null && spotifySession != null) {
                spotifySession.setCanonicalUsername(user.getId());
                saveSession(spotifySession);
            }
            // showAuthView(false) keeps App Remote from showing its own authorization screen.
            ConnectionParams params = new ConnectionParams.Builder(CLIENT_ID).setRedirectUri(REDIRECT_URI).showAuthView(false).build();
            SpotifyAppRemote.connect(context, params, new Connector.ConnectionListener() {
                @Override
                public void onConnected(SpotifyAppRemote appRemote) {
                    spotifyAppRemote = appRemote;
                    finishSetup(completion);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed connection is only logged. Setup still finishes, and
                    // spotifyAppRemote keeps its previous value.
                    Log.e("mubo", "Spotify App Remote: " + throwable.getMessage());
                    finishSetup(completion);
                }
            });
        });
    }

    private void finishSetup(Runnable completion) {
        // Posted to the main thread because callers include OkHttp and SDK callbacks. The delegate
        // runs before the caller's completion.
        mainHandler.post(() -> {
            setupFinished = true;
            if (setupFinishedDelegate != null) {
                setupFinishedDelegate.run();
            }
            completion.run();
        });
    }

    /**
     * Swaps the code of the browser login for a session at the token server, then sets the controller up with it.
     * The completion runs on callbackHandler.
     */
    public void setupSession(Activity activity, AuthorizationResponse response, Handler callbackHandler, SpotifyOptionalErrorCompletion<SpotifySession> completion) {
        post("/swap", new FormBody.Builder().add("code", response.getCode()).build(), (json, error) -> {
            if (error != null) {
                callbackHandler.post(() -> completion.handle(null, error));
                return;
            }
            // The new session has no canonical username yet; sessionReady fills it in from the
            // fetched user. saveSession also sets spotifySession, which setup reads next. Example:
            // expires_in 3600 puts the expiry 3,600,000 ms ahead, more than REFRESH_INTERVAL, so
            // setup skips the immediate refresh.
            saveSession(new SpotifySession(null, json.optString("access_token"), json.optString("refresh_token"), expirationDate(json), json.optString("token_type")));
            // Once setup finishes, the completion reports the session with no error, even when the
            // user fetch or the App Remote connection failed.
            setup(activity, () -> callbackHandler.post(() -> completion.handle(spotifySession, null)));
        });
    }

    private void refreshSession(ErrorCompletion completion) {
        // Captured so the callback updates the same session whose refresh token was sent.
        SpotifySession session = spotifySession;
        // Needs a non-null session; setup and the timer both check for one before calling.
        post("/refresh", new FormBody.Builder().add("refresh_token", session.getEncryptedRefreshToken()).build(), (json, error) -> {
            if (error == null) {
                // Only the access token and the expiry change; the refresh token and the username
                // stay as they were.
                session.setAccessToken(json.optString("access_token"));
                session.setExpirationDate(expirationDate(json));
                saveSession(session);
                spotify.setAccessToken(session.getAccessToken());
            }
            // Runs on OkHttp's callback thread and passes the error through unchanged.
            completion.handle(error);
        });
    }

    private void startRefreshTimer() {
        // Any earlier timer is cancelled so that only one refresh schedule runs.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // The first run comes one interval after start, then one every 2,700,000 ms. Each tick
        // moves to the main thread and refreshes only if a session still exists, logging any
        // failure.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> {
                    if (spotifySession != null) {
                        refreshSession(error -> {
                            if (error != null) Log.e("mubo", error.getMessage());
                        });
                    }
                });
            }
        }, REFRESH_INTERVAL, REFRESH_INTERVAL);
    }

    public void disconnect() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        SpotifyAppRemote.disconnect(spotifyAppRemote);
        spotifyAppRemote = null;
        currentUser = null;
        spotifySession = null;
        // Removes the stored session so the next launch starts without one.
        preferences().edit().remove(SESSION_KEY).apply();
    }

    private void post(String path, FormBody body, JsonCompletion completion) {
        // BuildConfig.SPOTIFY_AUTHORIZAZION_SERVER_URL is the base, and path picks the endpoint,
        // /swap or /refresh in this class.
        Request request = new Request.Builder().url(BuildConfig.SPOTIFY_AUTHORIZAZION_SERVER_URL + path).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures become an Error carrying the exception's message, with no JSON.
                completion.handle(null, new Error(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                try {
                    // Only a successful status is parsed. For any other status json stays null and
                    // the response body text becomes the error message.
                    json = response.isSuccessful() ? new JSONObject(text) : null;
                } catch (JSONException e) {
                    // Malformed JSON in a successful response reports the parser's message
                    // instead.
                    text = e.getLocalizedMessage();
                }
                // In every outcome exactly one of json and error is non-null.
                completion.handle(json, json == null ? new Error(text) : null);
            }
        });
    }

    private static Date expirationDate(JSONObject json) {
        // expires_in is in seconds. A missing value reads as 0, giving an expiry of now, so the
        // next setup refreshes.
        return new Date(new Date().getTime() + json.optLong("expires_in") * 1000);
    }

    private SharedPreferences preferences() {
        return Musicbox.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void saveSession(SpotifySession session) {
        JSONObject json = new JSONObject();
        try {
            json.put("canonical_username", session.getCanonicalUsername());
            json.put("access_token", session.getAccessToken());
            json.put("encrypted_refresh_token", session.getEncryptedRefreshToken());
            json.put("expiration_date_timestamp", session.getExpirationDate().getTime());
            json.put("token_type", session.getTokenType());
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so callers of saveSession need no JSON handling.
            throw new IllegalStateException(e);
        }
        // The preference is written first and the field set after it, so spotifySession holds the
        // same session as the one just stored.
        preferences().edit().putString(SESSION_KEY, json.toString()).apply();
        spotifySession = session;
    }

    private SpotifySession readSession() {
        String text = preferences().getString(SESSION_KEY, null);
        if (text == null) return null;
        try {
            JSONObject json = new JSONObject(text);
            // canonical_username may be absent and then reads as null. The other four keys are
            // required, and any missing or malformed one makes the whole result null, as if no
            // session were stored.
            return new SpotifySession(json.optString("canonical_username", null), json.getString("access_token"),
                    json.getString("encrypted_refresh_token"), new Date(json.getLong("expiration_date_timestamp")), json.getString("token_type"));
        } catch (JSONException e) {
            return null;
        }
    }

    private interface JsonCompletion {
        void handle(JSONObject json, Error error);
    }

    private interface ErrorCompletion {
        void handle(Error error);
    }
}

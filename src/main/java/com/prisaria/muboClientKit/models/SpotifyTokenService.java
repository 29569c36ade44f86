/*
 * Fetches and caches an app-level Spotify access token using the client-credentials grant.
 * getInstance lazily creates the singleton together with a shared OkHttp client, whose interceptor
 * adds a Basic Authorization header to every request. spotifyClientCredentialsAccessToken returns
 * a TokenRequest handle. It either answers at once from a still-valid cached token, or posts to
 * the token endpoint, caches the parsed result and then calls the completion. The private request
 * method relies on the client that getInstance creates.
 */
package com.prisaria.muboClientKit.models;

import android.util.Base64;
import android.util.Log;

import com.prisaria.muboClientKit.interfaces.OptionalErrorCompletion;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The SpotifyTokenService class defines the functions to connect to the server and to take over the spotifyAccessToken of a TokenRequest.
 *
 * @see OptionalErrorCompletion
 * @see TokenRequest
 */
public class SpotifyTokenService {

    // Properties
    private SpotifyAccessToken spotifyAccessToken;

    private static SpotifyTokenService instance = null;
    /**
     * Created only inside getInstance, together with the instance.
     */
    private static OkHttpClient client = null;

    // Singleton
    private SpotifyTokenService() {
    }

    public static synchronized SpotifyTokenService getInstance() {
        if (instance == null) {
            instance = new SpotifyTokenService();

            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            Request request = chain.request();
                            Request.Builder builder = request.newBuilder();
                            String keyAndValue = "SPOTIFY_CLIENT_ID_PLACEHOLDER:SPOTIFY_CLIENT_SECRET_PLACEHOLDER";

                            // NO_WRAP keeps the Base64 text on one line, because a header value
                            // cannot contain line breaks.
                            builder.addHeader("Authorization", "Basic " + Base64.encodeToString(keyAndValue.getBytes(), Base64.NO_WRAP));
                            Request newRequest = builder.build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .build();
        }

        return instance;
    }

    // logic
    public TokenRequest spotifyClientCredentialsAccessToken(final OptionalErrorCompletion<String> completion) {

        final TokenRequest tokenRequest = new TokenRequest();

        // A cached token is reused until isValid reports it is within ten minutes of expiry.
        if (spotifyAccessToken != null && spotifyAccessToken.isValid()) {
            // The handle was just created, so this check is always true and the completion runs
            // before the method returns; cancel can only suppress the asynchronous path.
            if (tokenRequest.isActive) {
                completion.handle(spotifyAccessToken.getToken(), null);
                tokenRequest.isActive = false;
            }
        } else {
            requestSpotifyClientCredentialsAccessToken(new OptionalErrorCompletion<SpotifyAccessToken>() {
                @Override
                public void handle(SpotifyAccessToken result, Error error) {

                    if (error != null) {
                        if (tokenRequest.isActive) {
                            completion.handle(null, error);
                            tokenRequest.isActive = false;
                        }
                        return;
                    }

                    // Cached even when the caller has cancelled, so a later call can reuse the
                    // token without a new request.
                    spotifyAccessToken = result;

                    if (tokenRequest.isActive) {
                        completion.handle(spotifyAccessToken.getToken(), null);
                        tokenRequest.isActive = false;
                    }
                }
            });
        }
        return tokenRequest;
    }

    private void requestSpotifyClientCredentialsAccessToken(final OptionalErrorCompletion<SpotifyAccessToken> completion) {

        // Request parameters
        RequestBody formBody = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .build();

        // Request
        Request request = new Request.Builder()
                .method("POST", formBody)
                .url("https://accounts.spotify.com/api/token")
                .build();

        // Send the request
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls these callbacks on its own worker thread, so completions
                        // reach the caller off the main thread.
                        handleFailure("requestSpotifyClientCredentialsAccessToken", e, completion );
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        SpotifyAccessToken spotifyAccessToken = null;

                        try {
                            // A response whose body lacks the required fields, including error
                            // statuses, fails here and reaches the caller as an Error carrying the
                            // exception message.
                            spotifyAccessToken = new SpotifyAccessToken(new JSONObject(response.body().string()));
                        } catch (Exception e) {
                            completion.handle(null, new Error(e.getLocalizedMessage()));

                            return;
                        }

                        completion.handle(spotifyAccessToken, null);
                    }
                });
    }

    // Error handling
    private void handleFailure( String methodName, Throwable t, OptionalErrorCompletion completion) {
        // Logs under the tag "mubo", using fixed text for timeouts and otherwise the throwable's
        // message or the method name. The completion then receives an Error built from the
        // throwable's cause.
        if (t instanceof SocketTimeoutException) {
            Log.e("mubo", "SocketTimeoutException");

        } else if (t.getLocalizedMessage() != null) {
            Log.e("mubo", t.getLocalizedMessage());
        } else {
            Log.e("mubo", "failure in " + methodName);
        }

        if (completion != null) {
            completion.handle(null, new Error(t.getCause()));
        }
    }
}

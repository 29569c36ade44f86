/*
 * Calls the Spotify Web API through a Retrofit SpotifyService built over an OkHttp client whose
 * interceptor adds a bearer token when one is set. Every method reports through a
 * SpotifyOptionalErrorCompletion as a (value, error) pair: a value on success, an Error built from
 * the failure's message, or both null when nothing usable came back. The search methods first
 * check per-query HashMaps; on a hit they answer synchronously and return null instead of a Call.
 * Otherwise they enqueue the request and cache a non-empty result. searchTrack adds its own cache
 * on top of searchTracks, while the account and playlist methods pass response bodies through
 * uncached.
 */
package com.prisaria.spotifySearchAPI;

import com.prisaria.spotifySearchAPI.interfaces.SpotifyOptionalErrorCompletion;
import com.prisaria.spotifySearchAPI.interfaces.SpotifyService;
import com.prisaria.spotifySearchAPI.models.AlbumSimple;
import com.prisaria.spotifySearchAPI.models.AlbumsPager;
import com.prisaria.spotifySearchAPI.models.Artist;
import com.prisaria.spotifySearchAPI.models.ArtistsPager;
import com.prisaria.spotifySearchAPI.models.FeaturedPlaylistsPager;
import com.prisaria.spotifySearchAPI.models.Pager;
import com.prisaria.spotifySearchAPI.models.PlaylistSimple;
import com.prisaria.spotifySearchAPI.models.PlaylistSnapshot;
import com.prisaria.spotifySearchAPI.models.PlaylistTrack;
import com.prisaria.spotifySearchAPI.models.Track;
import com.prisaria.spotifySearchAPI.models.TracksPager;
import com.prisaria.spotifySearchAPI.models.UserPrivate;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unused")
public class Spotify {
    private static final String base = "https://api.spotify.com";

    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String COUNTRY = "country";

    private SpotifyService spotifyService;
    /**
     * Read by the interceptor on every outgoing request; while null, requests go out without an
     * Authorization header.
     */
    private String mAccessToken;

    /**
     * Per-query result caches for the search methods, kept for the life of this instance; nothing
     * in this class removes entries, and only non-empty results are stored.
     */
    private HashMap<String, Artist> artistCache;
    private HashMap<String, Track> trackCache;
    private HashMap<String, AlbumSimple> albumCache;
    private HashMap<String, List<Track>> tracksCache;

    public Spotify() {
        // The interceptor applies to every call made through spotifyService, so authentication is
        // handled in one place rather than per endpoint.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder();
                        // The token is read when each request runs, not when the client is built,
                        // so a setAccessToken call affects every request sent after it; for
                        // example, token abc yields the header value Bearer abc.
                        if (mAccessToken != null) {
                            requestBuilder.addHeader("Authorization", "Bearer " + mAccessToken);
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();
        // GsonConverterFactory maps JSON response bodies onto the model classes such as
        // ArtistsPager and Pager.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        spotifyService = retrofit.create(SpotifyService.class);

        artistCache = new HashMap<>();
        trackCache = new HashMap<>();
        albumCache = new HashMap<>();
        tracksCache = new HashMap<>();
    }

    // Search

    public Call searchArtist(final String query, final SpotifyOptionalErrorCompletion<Artist> callback) {
        // On a cache hit the callback runs synchronously on the caller's thread and the method
        // returns null, so callers must allow for a null Call.
        Artist artist = artistCache.get(query);
        if (artist != null) {
            callback.handle(artist, null);
            return null;
        }
        Call<ArtistsPager> caller = spotifyService.searchArtists(query);
        caller.enqueue(new Callback<ArtistsPager>() {
            @Override
            public void onResponse(Call<ArtistsPager> call, retrofit2.Response<ArtistsPager> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, which lands in the
                // else branch as (null, null), the same as an empty result.
                ArtistsPager result = response.body();
                // Only the first result is returned
                if (result != null && result.artists.items.size() > 0) {
                    // The chosen artist is also cached: a query matching three artists yields
                    // items.get(0), and later calls with the same query return it without a
                    // request.
                    Artist firstArtist = result.artists.items.get(0);
                    artistCache.put(query, firstArtist);
                    callback.handle(firstArtist, null);
                }
                else {
                    // Empty results are not cached, so the next call with this query goes back to
                    // the network.
                    callback.handle(null, null);
                }
            }

            @Override
            public void onFailure(Call<ArtistsPager> call, Throwable t) {
                // Only the throwable's localized message survives; the original exception and its
                // type are not passed on.
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
        return caller;
    }

    /**
     * The cache key is the query alone, not the country, so a list cached for one country answers
     * the same query asked for another.
     */
    public Call searchTracks(final String query, String country, final SpotifyOptionalErrorCompletion<List<Track>> callback) {
        List<Track> tracks = tracksCache.get(query);
        if (tracks != null) {
            callback.handle(tracks, null);
            return null;
        }
        Call<TracksPager> caller = spotifyService.searchTracks(country, query);
        caller.enqueue(new Callback<TracksPager>() {
            @Override
            public void onResponse(Call<TracksPager> call, retrofit2.Response<TracksPager> response) {
                TracksPager result = response.body();
                if (result != null && result.tracks.items.size() > 0) {
                    List<Track> _tracks = result.tracks.items;
                    tracksCache.put(query, _tracks);
                    callback.handle(_tracks, null);
                }
                else {
                    callback.handle(null, null);
                }
            }

            @Override
            public void onFailure(Call<TracksPager> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
        return caller;
    }

    /**
     * Builds on searchTracks and caches the first track separately in trackCache, giving two cache
     * levels for the same query.
     */
    public Call searchTrack(final String query, String country, final SpotifyOptionalErrorCompletion<Track> callback) {
        Track track = trackCache.get(query);
        // Checked before tracksCache; a hit here skips searchTracks entirely.
        if (track != null) {
            callback.handle(track, null);
            return null;
        }
        // Returns searchTracks' Call, which is null when the list was already in tracksCache; in
        // that case the callback below also runs before this method returns.
        return searchTracks(query, country, new SpotifyOptionalErrorCompletion<List<Track>>() {
            @Override
            public void handle(List<Track> tracks, Error error) {
                // Errors are forwarded unchanged; a null list with no error means no match or an
                // unsuccessful response.
                if (error != null) {
                    callback.handle(null, error);
                } else {
                    if (tracks != null && tracks.size() > 0) {
                        // Only a non-empty list reaches here, so taking element 0 is safe; for
                        // example, a list of five tracks caches and returns the first.
                        Track t = tracks.get(0);
                        trackCache.put(query, t);
                        callback.handle(t, null);
                    }
                    else {
                        callback.handle(null, null);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as searchArtist: the first album only, cached by query, with empty results left
     * uncached.
     */
    public Call searchAlbum(final String query, final SpotifyOptionalErrorCompletion<AlbumSimple> callback) {
        AlbumSimple result = albumCache.get(query);
        if (result != null) {
            callback.handle(result, null);
            return null;
        }
        Call<AlbumsPager> caller = spotifyService.searchAlbums(query);
        caller.enqueue(new Callback<AlbumsPager>() {
            @Override
            public void onResponse(Call<AlbumsPager> call, retrofit2.Response<AlbumsPager> response) {
                AlbumsPager result = response.body();
                if (result != null && result.albums.items.size() > 0) {
                    AlbumSimple album = result.albums.items.get(0);
                    albumCache.put(query, album);
                    callback.handle(album, null);
                }
                else {
                    callback.handle(null, null);
                }
            }

            @Override
            public void onFailure(Call<AlbumsPager> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
        return caller;
    }

    /**
     * Unlike the search methods, this and the playlist methods below cache nothing and pass the
     * body through as is, so a null body arrives as (null, null). Of these, only getPlaylistTracks
     * returns its Call.
     */
    public void getMe(final SpotifyOptionalErrorCompletion<UserPrivate> callback) {
        Call<UserPrivate> caller = spotifyService.getMe();
        caller.enqueue(new Callback<UserPrivate>() {
            @Override
            public void onResponse(Call<UserPrivate> call, retrofit2.Response<UserPrivate> response) {
                UserPrivate result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<UserPrivate> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * The options map is handed straight to SpotifyService.getMyPlaylists; this class adds no
     * defaults, and the keys it accepts depend on that interface.
     */
    public void getMyPlaylists(Map<String, String> options, final SpotifyOptionalErrorCompletion<Pager<PlaylistSimple>> callback) {
        Call<Pager<PlaylistSimple>> caller = spotifyService.getMyPlaylists(options);
        caller.enqueue(new Callback<Pager<PlaylistSimple>>() {
            @Override
            public void onResponse(Call<Pager<PlaylistSimple>> call, retrofit2.Response<Pager<PlaylistSimple>> response) {
                Pager<PlaylistSimple> result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<Pager<PlaylistSimple>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    public void getFeaturedPlaylists(Map<String, String> options, final SpotifyOptionalErrorCompletion<FeaturedPlaylistsPager> callback) {
        Call<FeaturedPlaylistsPager> caller = spotifyService.getFeaturedPlaylists(options);
        caller.enqueue(new Callback<FeaturedPlaylistsPager>() {
            @Override
            public void onResponse(Call<FeaturedPlaylistsPager> call, retrofit2.Response<FeaturedPlaylistsPager> response) {
                FeaturedPlaylistsPager result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<FeaturedPlaylistsPager> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    public void getMuboPlaylists(Map<String, String> options, final SpotifyOptionalErrorCompletion<Pager<PlaylistSimple>> callback) {
        // The owner argument is fixed here, so this always lists that one owner's playlists
        // whatever token is set.
        Call<Pager<PlaylistSimple>> caller = spotifyService.getMuboPlaylists("exampleplaylistowner", options);
        caller.enqueue(new Callback<Pager<PlaylistSimple>>() {
            @Override
            public void onResponse(Call<Pager<PlaylistSimple>> call, retrofit2.Response<Pager<PlaylistSimple>> response) {
                Pager<PlaylistSimple> result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<Pager<PlaylistSimple>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * playlistUri and playlistId are forwarded to SpotifyService.getPlaylist in that order.
     */
    public void getPlaylist(String playlistUri, String playlistId, Map<String, String> options, final SpotifyOptionalErrorCompletion<PlaylistSnapshot> callback) {
        Call<PlaylistSnapshot> caller = spotifyService.getPlaylist(playlistUri, playlistId, options);
        caller.enqueue(new Callback<PlaylistSnapshot>() {
            @Override
            public void onResponse(Call<PlaylistSnapshot> call, retrofit2.Response<PlaylistSnapshot> response) {
                PlaylistSnapshot result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<PlaylistSnapshot> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Returns the enqueued Call, so the caller can cancel it.
     */
    public Call getPlaylistTracks(String user_id, String playlistid, Map<String, String> options, final SpotifyOptionalErrorCompletion<Pager<PlaylistTrack>> callback) {
        Call<Pager<PlaylistTrack>> caller = spotifyService.getPlaylistTracks(user_id, playlistid, options);
        caller.enqueue(new Callback<Pager<PlaylistTrack>>() {
            @Override
            public void onResponse(Call<Pager<PlaylistTrack>> call, retrofit2.Response<Pager<PlaylistTrack>> response) {
                Pager<PlaylistTrack> result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<Pager<PlaylistTrack>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
        return caller;
    }

    /**
     * Fetches the page at nextUrl as given; no options are passed, so limit or offset values used
     * for earlier pages are not reapplied here.
     */
    public void getNextPlaylists(String nextUrl, final SpotifyOptionalErrorCompletion<Pager<PlaylistSimple>> callback) {
        Call<Pager<PlaylistSimple>> caller = spotifyService.getNextPlaylists(nextUrl);
        caller.enqueue(new Callback<Pager<PlaylistSimple>>() {
            @Override
            public void onResponse(Call<Pager<PlaylistSimple>> call, retrofit2.Response<Pager<PlaylistSimple>> response) {
                Pager<PlaylistSimple> result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<Pager<PlaylistSimple>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Works like getNextPlaylists, but for playlist track pages.
     */
    public void getNextPlaylistTracks(String nextUrl, final SpotifyOptionalErrorCompletion<Pager<PlaylistTrack>> callback) {
        Call<Pager<PlaylistTrack>> caller = spotifyService.getNextPlaylistTracks(nextUrl);
        caller.enqueue(new Callback<Pager<PlaylistTrack>>() {
            @Override
            public void onResponse(Call<Pager<PlaylistTrack>> call, retrofit2.Response<Pager<PlaylistTrack>> response) {
                Pager<PlaylistTrack> result = response.body();
                callback.handle(result, null);
            }

            @Override
            public void onFailure(Call<Pager<PlaylistTrack>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Takes effect on the next request the interceptor handles, and null stops the header; cached
     * search results are kept across token changes.
     */
    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }
}

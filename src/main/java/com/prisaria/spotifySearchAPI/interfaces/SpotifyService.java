/*
 * Declares the Retrofit calls behind the Spotify client: searches, the signed-in user, playlist
 * lists, one playlist with its tracks, and next-page fetches. Each method returns an unstarted
 * Call that the caller must execute or enqueue. Entries of an options map become query parameters,
 * for example limit=5.
 */
package com.prisaria.spotifySearchAPI.interfaces;

import com.prisaria.spotifySearchAPI.models.AlbumsPager;
import com.prisaria.spotifySearchAPI.models.ArtistsPager;
import com.prisaria.spotifySearchAPI.models.FeaturedPlaylistsPager;
import com.prisaria.spotifySearchAPI.models.Pager;
import com.prisaria.spotifySearchAPI.models.PlaylistSimple;
import com.prisaria.spotifySearchAPI.models.PlaylistSnapshot;
import com.prisaria.spotifySearchAPI.models.PlaylistTrack;
import com.prisaria.spotifySearchAPI.models.TracksPager;
import com.prisaria.spotifySearchAPI.models.UserPrivate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Spotify Web API v1 endpoints. Paths are relative to the host, and a next-page link is followed
 * as a whole URL.
 */
public interface SpotifyService {

    /**
     * The fixed type=artist stays in the query, and q is appended after it. The pager is read from
     * the reply's artists key.
     */
    @GET("v1/search?type=artist")
    Call<ArtistsPager> searchArtists(@Query("q") String q);

    /**
     * A null market is left out of the query.
     */
    @GET("v1/search?type=track")
    Call<TracksPager> searchTracks(@Query("market") String market, @Query("q") String q);

    /**
     * Works like searchArtists, with the pager under the reply's albums key.
     */
    @GET("v1/search?type=album")
    Call<AlbumsPager> searchAlbums(@Query("q") String q);

    /**
     * The reply describes whichever account the request's credentials belong to.
     */
    @GET("v1/me")
    Call<UserPrivate> getMe();

    @GET("v1/me/playlists")
    Call<Pager<PlaylistSimple>> getMyPlaylists(@QueryMap Map<String, String> options);

    /**
     * The pager sits under the reply's playlists key, not at the top level.
     */
    @GET("v1/browse/featured-playlists")
    Call<FeaturedPlaylistsPager> getFeaturedPlaylists(@QueryMap Map<String, String> options);

    /**
     * userId fills the path, so this lists another user's public playlists rather than the
     * caller's.
     */
    @GET("v1/users/{user_id}/playlists")
    Call<Pager<PlaylistSimple>> getMuboPlaylists(@Path("user_id") String userId, @QueryMap Map<String, String> options);

    /**
     * The reply's tracks key carries only the first page of tracks. Later pages come from
     * getNextPlaylistTracks with that page's next URL.
     */
    @GET("v1/users/{user_id}/playlists/{playlist_id}")
    Call<PlaylistSnapshot> getPlaylist(@Path("user_id") String userId, @Path("playlist_id") String playlistId, @QueryMap Map<String, String> options);

    @GET("v1/users/{user_id}/playlists/{playlist_id}/tracks")
    Call<Pager<PlaylistTrack>> getPlaylistTracks(@Path("user_id") String userId, @Path("playlist_id") String playlistId, @QueryMap Map<String, String> options);

    /**
     * Takes no path. The whole next URL from an earlier Pager becomes the request URL, so it keeps
     * its own offset and limit.
     */
    @GET
    Call<Pager<PlaylistSimple>> getNextPlaylists(@Url String url);

    @GET
    Call<Pager<PlaylistTrack>> getNextPlaylistTracks(@Url String url);
}

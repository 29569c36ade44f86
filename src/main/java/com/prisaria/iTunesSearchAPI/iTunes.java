/*
 * Runs song and album searches against the iTunes search web service and hands each result to a
 * callback. The constructor builds a Retrofit client with Gson conversion and gets the generated
 * service from it. Each search first looks up the raw query string in a per-kind in-memory map. On
 * a hit, it calls the callback at once and returns null instead of a Call. On a miss, it enqueues
 * a request restricted to the "de" storefront, then caches and forwards the response body, or
 * reports the throwable's message as an Error.
 */
package com.prisaria.iTunesSearchAPI;

import com.prisaria.iTunesSearchAPI.enums.Entity;
import com.prisaria.iTunesSearchAPI.enums.MediaType;
import com.prisaria.iTunesSearchAPI.interfaces.iTunesOptionalErrorCompletion;
import com.prisaria.iTunesSearchAPI.interfaces.iTunesService;
import com.prisaria.iTunesSearchAPI.models.Album;
import com.prisaria.iTunesSearchAPI.models.Song;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class iTunes {

    private static final String base = "https://itunes.apple.com";
    private iTunesService iTunesService;

    /// cache
    private HashMap<String, ResultList<Song>> songCache = new HashMap<>();
    /**
     * Entries are only added, never removed, and live as long as this instance; the key is the
     * query alone, so a second call with the same term but another MediaType gets the cached
     * result.
     */
    private HashMap<String, ResultList<Album>> albumCache = new HashMap<>();


    ////////////////////////////
    /// Constructor
    ////////////////////////////

    public iTunes() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        iTunesService = retrofit.create(iTunesService.class);
    }


    ////////////////////////////
    /// Function
    ////////////////////////////


    public Call searchSong(String query, MediaType type, iTunesOptionalErrorCompletion<Song> callback) {
        // query in cache?
        ResultList<Song> data = songCache.get(query);
        // On a hit the callback runs synchronously before returning, and the null return means
        // there is no Call to cancel.
        if(data != null){
            callback.handle(data, null);
            return null;
        }

        // not in cache
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("term", query);
        // Retrofit turns each map value into text with its string form, so the enums are sent by
        // name, e.g. term=x&media=music&entity=musicTrack&country=de.
        parameters.put("media", type);
        parameters.put("entity", Entity.musicTrack);
        parameters.put("country", "de");

        Call<ResultList<Song>> call = iTunesService.getSongs(parameters);
        call.enqueue(new Callback<ResultList<Song>>() {
            @Override
            public void onResponse(Call<ResultList<Song>> call, Response<ResultList<Song>> response) {
                // The body is null for a non-success HTTP status; that null is cached and
                // forwarded with no Error, and because the lookup treats null as a miss, the query
                // is fetched again next time.
                ResultList<Song> data = response.body();
                songCache.put(query, data);
                callback.handle(data, null);
            }

            @Override
            public void onFailure(Call<ResultList<Song>> call, Throwable t) {
                // Only transport or conversion failures end up here; the Error carries the
                // throwable's localized message.
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });

        return call;
    }

    public Call searchAlbum(String query, MediaType type, iTunesOptionalErrorCompletion<Album> callback) {
        // query in cache?
        ResultList<Album> data = albumCache.get(query);
        if(data != null){
            callback.handle(data, null);
            return null;
        }

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("term", query);
        parameters.put("media", type);
        parameters.put("entity", Entity.album);
        parameters.put("country", "de");

        // Same cache-then-request flow as searchSong, but with the album entity and the album
        // cache.
        Call<ResultList<Album>> call = iTunesService.getAlbums(parameters);
        call.enqueue(new Callback<ResultList<Album>>() {
            @Override
            public void onResponse(Call<ResultList<Album>> call, Response<ResultList<Album>> response) {
                ResultList<Album> data = response.body();
                albumCache.put(query, data);
                callback.handle(data, null);
            }

            @Override
            public void onFailure(Call<ResultList<Album>> call, Throwable t) {
                callback.handle(null, new Error(t.getLocalizedMessage()));
            }
        });
        return call;
    }

}

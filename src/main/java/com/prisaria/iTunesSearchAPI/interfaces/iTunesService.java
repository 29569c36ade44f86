/*
 * Declares the search endpoints for Retrofit to implement. Both methods hit the same path and
 * differ only in the result type Gson builds, so the caller's entity parameter must match the
 * method chosen.
 */
package com.prisaria.iTunesSearchAPI.interfaces;

import com.prisaria.iTunesSearchAPI.ResultList;
import com.prisaria.iTunesSearchAPI.models.Album;
import com.prisaria.iTunesSearchAPI.models.Song;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The Retrofit class generates an implementation of the interface.
 */
public interface iTunesService {

    @GET("/search")
    public Call<ResultList<Album>> getAlbums(@QueryMap Map<String, Object> parameters);


    @GET("/search")
    public Call<ResultList<Song>> getSongs(@QueryMap Map<String, Object> parameters);


}

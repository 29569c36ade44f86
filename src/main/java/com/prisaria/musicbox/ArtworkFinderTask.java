/*
 * Holds the in-flight requests of one artwork lookup, set by ArtworkFinder, so cancel stops
 * whichever of them have started.
 */
package com.prisaria.musicbox;

import com.prisaria.muboClientKit.models.TokenRequest;

import retrofit2.Call;

public class ArtworkFinderTask {
    Call spotifyCall;
    Call iTunesCall;
    TokenRequest tokenRequest;

    public void cancel() {
        if (tokenRequest != null) { tokenRequest.cancel(); }
        if (iTunesCall != null) { iTunesCall.cancel(); }
        if (spotifyCall!= null) { spotifyCall.cancel(); }
    }
}

/*
 * Callback interface that hands an asynchronous call's result and its Error together.
 */
package com.prisaria.spotifySearchAPI.interfaces;

public interface SpotifyOptionalErrorCompletion <T> {
    public void handle(T result, Error error);
}

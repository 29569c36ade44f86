package com.prisaria.spotifySearchAPI.enums;

/**
 * The subscription level of a Spotify account, read from the "product" key. Gson leaves an unknown
 * value null; callers show that as unkown.
 */
public enum Product {
    premium,
    free,
    open,
    unkown
}

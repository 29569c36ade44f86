package com.prisaria.iTunesSearchAPI.enums;

/**
 *  Get this enum and add it as an parameter
 *  with the HTTP request to define what is
 *  returned by the iTunes search response
 */
public enum Entity {
    /**
     * Constant names are sent verbatim as the entity query value.
     */
    album,
    musicTrack,
}

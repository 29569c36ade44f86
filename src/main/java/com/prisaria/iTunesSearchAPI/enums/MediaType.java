/*
 * Media kind sent as the search request's media query parameter.
 */
package com.prisaria.iTunesSearchAPI.enums;

public enum MediaType {
    music
}

/*
 * Two display modes for media info, title or album.
 */
package com.prisaria.musicbox.enums;

public enum MediaInfoViewControllerDisplayType {
    title,
    album
}

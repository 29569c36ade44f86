package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines properties of media items that can be used to limit the list of results to.
 * For now, filtering on media lists such as media library and Musicbox playlist is possible
 * via a single property. In the future, this could be expanded to be able to select items on
 * more detailed properties such as e.g. Artist AND Genre.
 */
public enum MediaFilterProperty {

    /**
     * The track title of a media item.
     */
    Title,

    /**
     * The album of a media item.
     */
    Album,

    /**
     * The track artist of a media item.
     */
    Artist,

    /**
     * The album artist of a media item.
     */
    AlbumArtist,

    /**
     * The genre of a media item.
     */
    Genre

}

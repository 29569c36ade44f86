package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines the two types of artwork that can be set to a Musicbox.
 */
public enum MusicboxArtworkType {

    /**
     * Only a selection of default artworks that have been provided by the server can be set.
     */
    system,

    /**
     * A user can customize the Musicbox artwork by uploading their own images, within the limits
     * of file size and format that is set on the server.
     */
    custom

}

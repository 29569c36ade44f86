package com.prisaria.muboCoreKit.enums;

import com.prisaria.muboCoreKit.interfaces.MediaRepresentation;

/**
 * This enum defines properties of media items that can be used to group lists of them by.
 * For now, grouping of media lists is possible by a single property.
 * In the future, this could be expanded to be able to group media lists by e.g. both
 * Artist and Genre.
 */
public enum MediaGrouping {

    /**
     * Group by the track title of a media item.
     */
    Title,

    /**
     * Group by the album of a media item.
     */
    Album,

    /**
     * Group by the track artist of a media item.
     */
    Artist,

    /**
     * Group by the album artist of a media item.
     */
    AlbumArtist,

    /**
     * Group by the genre of a media item.
     */
    Genre;

    /**
     * Returns the key that items are grouped on. Never returns null: a null single property yields
     * an empty string.
     */
    public String groupingKeyForMediaItem(MediaRepresentation item) {
        String keyForGrouping;
        switch (this) {
            case Album:
                // The artist is part of the album key, so albums sharing a title but by different
                // artists form separate groups.
                keyForGrouping = item.getAlbumTitle() + item.getArtist();
                break;
            case AlbumArtist:
                keyForGrouping = item.getAlbumArtist();
                break;
            case Artist:
                keyForGrouping = item.getArtist();
                break;
            case Genre:
                keyForGrouping = item.getGenre();
                break;
            // Title grouping lands here, keyed by title plus artist.
            default:
                keyForGrouping = item.getTitle() + item.getArtist();
                break;
        }
        return keyForGrouping == null ? "" : keyForGrouping;
    }
}

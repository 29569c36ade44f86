package com.prisaria.appleMusicSearchAPI.models

/**
 * Given a resource, converts it into a song.
 */
fun Resource.asSong(): Song {
    // The resource's type is not checked, so any resource converts. Each field is passed on
    // unchanged.
    return Song(id, type, href, relationships, attributes, meta);
}

/**
 * Given a resource, converts it into a playlist
 */
fun Resource.asPlaylist(): Playlist {
    return Playlist(id, type, href, relationships, attributes, meta);
}

/**
 * Given a resource, converts it into a library playlist.
 */
fun Resource.asLibraryPlaylist(): LibraryPlaylist {
    return LibraryPlaylist(id, type, href, relationships, attributes, meta);
}

/**
 * Given a resource, converts it into a recommendation
 */
fun Resource.asRecommendation(): Recommendation {
    return Recommendation(id, type, href, relationships, attributes, meta);
}

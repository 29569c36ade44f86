package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable

/**
 * The fields both playlist forms share.
 */
abstract class PlaylistBase : Parcelable {
    abstract val id: String
    abstract val name: String
    abstract val owner: UserPublic
    abstract val images: List<Image>?
}

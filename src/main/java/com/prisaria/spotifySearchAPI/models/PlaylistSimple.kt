package com.prisaria.spotifySearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A playlist as listed in a pager; tracks holds only the track count.
 */
@Parcelize
class PlaylistSimple(
    override val id: String,
    override val name: String,
    override val owner: UserPublic,
    override val images: List<Image>?,
    val tracks: PlaylistTracksInformation
) : PlaylistBase()

@Parcelize
class PlaylistTracksInformation(val total: Int) : Parcelable

package com.prisaria.spotifySearchAPI.models

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A whole playlist; its "tracks" key holds the first page of tracks.
 */
@Parcelize
class PlaylistSnapshot(
    override val id: String,
    override val name: String,
    override val owner: UserPublic,
    override val images: List<Image>?,
    val description: String?,
    @SerializedName("tracks")
    val firstTrackPage: Pager<PlaylistTrack>
) : PlaylistBase()

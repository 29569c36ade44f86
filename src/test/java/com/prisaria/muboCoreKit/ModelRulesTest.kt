/*
 * Checks which fields the core models use for equality, and how MediaQuery splits songs into
 * groups and lettered sections.
 */
package com.prisaria.muboCoreKit

import com.prisaria.muboCoreKit.enums.MediaGrouping
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.MediaQuery
import com.prisaria.muboCoreKit.models.MusicboxDescriptor
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** Rules of the core models that the lists and the server's answers rest on. */
class ModelRulesTest {
    /**
     * A minimal song where only artist and album vary; the other fields are fixed or null.
     */
    private fun song(artist: String, album: String? = null) = object : MediaRepresentation {
        override val mediaType = MediaType.Song
        override val title = "Song"
        override val albumTitle = album
        override val genre: String? = null
        override val artist = artist
        override val albumArtist: String? = null
    }

    @Test
    fun equalDescriptorsAndDevicesAreOneInASet() {
        fun box(date: Date) = MusicboxDescriptor(date, "mb-cafe", "Cafe Central", true, false, null, 50.0, null, null)
        // The two boxes differ only in the date, so the date plays no part in equals or hashCode.
        assertEquals(1, hashSetOf(box(Date(0)), box(Date(60_000))).size) // the same box from two answers
        // The two devices differ only in name, so equality goes by the id.
        assertEquals(1, hashSetOf(Device("dev-1", "Phone"), Device("dev-1", "Renamed phone")).size)
    }

    @Test
    fun groupingKeepsEachKeyInOneGroupAndEachLetterInOneSection() {
        fun groups(grouping: MediaGrouping, vararg songs: MediaRepresentation) =
            MediaQuery(arrayOf(*songs), null).apply { groupingType = grouping }
        val artists = groups(MediaGrouping.Artist, song("Apple"), song("Banana"), song("apple"), song("Apple"))
        // Artist groups are case-sensitive: Apple and apple stay apart, while the second Apple
        // joins the first. The sections go by first letter regardless of case, so three groups
        // make two sections.
        assertEquals(listOf("Apple", "apple", "Banana"), artists.groups.map { it.representativItem!!.artist })
        assertEquals(2, artists.groupSections.size) // A, B
        val albums = groups(MediaGrouping.Album, song("X", "Hits"), song("Y", "Hits"), song("X", "Hits"))
        // Album grouping keys on both title and artist, so the three Hits songs form two groups.
        assertEquals(listOf("X", "Y"), albums.groups.map { it.representativItem!!.artist }) // same title, two artists
    }
}

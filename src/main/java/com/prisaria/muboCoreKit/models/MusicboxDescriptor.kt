/*
 * Describes one music box: its identity, name, visibility flags, optional location and artwork,
 * connection range and description. Two descriptors are equal when musicboxId and name match,
 * whatever their date, location, flags or other fields.
 */
package com.prisaria.muboCoreKit.models

import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import java.util.Date

class MusicboxDescriptor(
    val date: Date,
    val musicboxId: String,
    val name: String,
    val isPublic: Boolean,
    val isGhostModeActive: Boolean,
    val location: GeoLoc?,
    val connectionRange: Double,
    val musicboxArtwork: MusicboxArtwork?,
    val descriptionText: String?
) : java.io.Serializable {
    override fun equals(other: Any?): Boolean {
        if (other is MusicboxDescriptor) {
            val descriptor = other
            // Any change to the compared fields must also be made in hashCode to keep the two
            // consistent.
            return descriptor.musicboxId == musicboxId && descriptor.name == name
        }

        return false
    }

    override fun hashCode(): Int {
        // Combines the two fields that equals compares, with the usual 31 multiplier.
        var result = musicboxId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }
}

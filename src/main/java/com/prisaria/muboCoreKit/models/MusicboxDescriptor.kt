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
    /**
     * Equality checks only musicboxId and name. Date, location, range, artwork and the other
     * fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MusicboxDescriptor) {
            val descriptor = other
            return descriptor.musicboxId == musicboxId && descriptor.name == name
        }

        return false
    }

    override fun hashCode(): Int {
        // Combines every constructor field with the usual 31 multiplier, and null fields count as
        // 0.
        var result = date.hashCode()
        result = 31 * result + musicboxId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isPublic.hashCode()
        result = 31 * result + isGhostModeActive.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + connectionRange.hashCode()
        result = 31 * result + (musicboxArtwork?.hashCode() ?: 0)
        result = 31 * result + (descriptionText?.hashCode() ?: 0)
        return result
    }
}

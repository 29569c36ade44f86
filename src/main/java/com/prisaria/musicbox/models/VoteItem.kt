/*
 * Pairs a media item with the date it was voted for. Equality looks only at the media item, so two
 * votes for the same item count as equal.
 */
package com.prisaria.musicbox.models

import com.prisaria.muboCoreKit.models.ConcreteMediaItem

import java.util.Date

class VoteItem(
    var mediaItem: ConcreteMediaItem,
    var voteDate: Date
) {
    override fun equals(other: Any?): Boolean {
        return (other is VoteItem) && (other.mediaItem == this.mediaItem)
    }

    override fun hashCode(): Int {
        return this.mediaItem.id.hashCode()
    }
}

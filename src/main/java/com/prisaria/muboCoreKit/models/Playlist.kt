package com.prisaria.muboCoreKit.models

import java.io.Serializable
import java.util.Date

/**
 * A playlist's entries. Stores them ordered in a list and as dictionary for fast lookup.
 */
class Playlist : Serializable {
    /**
     * Assigning a new list rebuilds the id lookup from it and sorts that same list in place. When
     * ids repeat, the lookup keeps the last entry with that id.
     */
    var entries: MutableList<PlaylistEntry> = ArrayList()
        set(value) {
            field = value
            entries_dict = field.associateBy { it.id }.toMutableMap()
            this.sortEntries()
        }

    private var entries_dict = mutableMapOf<String, PlaylistEntry>()

    /**
     * Sorting is in place, so every caller that changes votes or weights must sort afterwards.
     */
    private fun sortEntries() {
        entries.sortWith { item1, item2 -> compareEntries(item1, item2) }
    }

    /**
     * Order: more votes first. On equal non-zero votes, the entry with the earlier last vote comes
     * first. Otherwise, the lower orderingWeight comes first. Equal weights compare as equal.
     */
    private fun compareEntries(entry1: PlaylistEntry, entry2: PlaylistEntry): Int {
        if (entry1.voteCount == entry2.voteCount) {
            // Entries with a non-zero vote count are expected to carry a lastVoteDate here.
            if (entry1.voteCount != 0 && entry1.lastVoteDate!!.compareTo(entry2.lastVoteDate) != 0) {
                return entry1.lastVoteDate!!.compareTo(entry2.lastVoteDate)
            }
            return entry1.orderingWeight.compareTo(entry2.orderingWeight)
        } else if (entry1.voteCount > entry2.voteCount) {
            return -1
        }

        return 1
    }

    fun add(entries: List<PlaylistEntry>): MutableList<PlaylistEntry> {
        // Only entries whose id is not yet present are added. The return value lists just those.
        val itemsToAdd = entries.filter { entryForPlaylistEntryId(it.id) == null }.toMutableList()
        this.entries.addAll(itemsToAdd)
        entries_dict.putAll(itemsToAdd.associateBy { it.id })
        this.sortEntries()
        return itemsToAdd
    }

    fun removeEntries(playlistEntries: List<PlaylistEntry>) {
        for (entry in playlistEntries) {
            entries_dict.remove(entry.id)
            // Removal matches by id, because PlaylistEntry equality compares ids only. Unknown ids
            // are ignored.
            entries.remove(entry)
        }
    }

    fun clearVotes() {
        for (i in entries.indices) {
            entries[i].voteCount = 0
            entries[i].lastVoteDate = null
            // Weight becomes the current position, so with all votes at zero the fallback order
            // equals the present order.
            entries[i].orderingWeight = i
        }
    }

    fun resetVoteCountForEntryWithId(playlistEntryId: String) {
        val entry = this.entryForPlaylistEntryId(playlistEntryId)

        if (entry != null) {
            entry.voteCount = 0
            entry.lastVoteDate = null
            // Sends the entry behind all others with zero votes, e.g. weights 0..4 give it 5.
            entry.orderingWeight = highestOrderingWeight() + 1
        }

        this.sortEntries()
    }

    /**
     * Starts at 0, so an empty playlist or only negative weights yield 0.
     */
    private fun highestOrderingWeight(): Int {
        var highestOrder = 0
        for (x in entries) {
            if (x.orderingWeight > highestOrder) {
                highestOrder = x.orderingWeight
            }
        }
        return highestOrder
    }

    fun increaseVoteCountForEntryWithMediaItemId(playlistEntryId: String, value: Int, lastVoteDate: Date?): PlaylistEntry? {
        val entry = entryForPlaylistEntryId(playlistEntryId)

        if (entry != null) {
            entry.voteCount += value

            if (entry.lastVoteDate != null) {
                // lastVoteDate only moves forward; an older date leaves it unchanged.
                if (entry.lastVoteDate!!.before(lastVoteDate)) {
                    entry.lastVoteDate = lastVoteDate
                }
            } else {
                entry.lastVoteDate = lastVoteDate
            }
        }

        // Sorts and returns null even when the id is unknown.
        this.sortEntries()
        return entry
    }

    fun setNewOrderingWeights(playlistEntryIds: Array<String>) {
        // Each listed id gets its array index as weight. Ids not listed keep their old weight.
        // Listed ids no longer in the playlist (a reorder polled again after a removal) are skipped.
        for (i in playlistEntryIds.indices) {
            val entry = this.entryForPlaylistEntryId(playlistEntryIds[i]) ?: continue
            entry.orderingWeight = i
            entries_dict[entry.id] = entry
        }

        this.sortEntries()
    }

    fun entryForPlaylistEntryId(playlistEntryId: String): PlaylistEntry? {
        return entries_dict[playlistEntryId]
    }
}

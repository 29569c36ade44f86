/*
 * Kinds of musicbox update event. With no @SerializedName, Gson reads and writes each constant by
 * its exact name, for example playlistEntryVoted.
 */
package com.prisaria.muboCoreKit.enums

import java.io.Serializable

enum class MusicboxUpdateEventType : Serializable {
    created,
    started,
    stopped,
    paused,
    continued,
    cooldownArisen,
    playlistEntriesAdded,
    playlistEntriesRemoved,
    playingEntryChanged,
    playlistEntrySkipped,
    playlistEntryVoted,
    settingPropertyChanged,
    upgradeAdded,
    locationChanged,
    playlistEntriesReordered,
    messageSend

}

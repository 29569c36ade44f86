package com.prisaria.muboCoreKit.enums

// Context for trying to vote a playlist entry
enum class TryToVoteContext {
    /**
     * No SerializedName here; Gson would write these names unchanged.
     */
    Normal,
    RightAfterAddSong,
    InsteadOfAddSong
}

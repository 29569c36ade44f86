/*
 * Two cooldown modes, written to and read from JSON under their lower camel case @SerializedName
 * names.
 */
package com.prisaria.muboCoreKit.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class CooldownMode : Serializable {
    @SerializedName("gainNewVotesAndResetSongVotes")
    GainNewVotesAndResetSongVotes,

    @SerializedName("gainNewVotes")
    GainNewVotes;

}

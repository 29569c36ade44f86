/*
 * Pairs a music box id with a date and an initiator, and overrides equality so two instances match
 * only when all three agree, with dates compared through compareTo.
 */
package com.prisaria.muboCoreKit.models

import com.prisaria.muboCoreKit.models.initiators.AbstractInitiator

import java.util.Date

data class BaseInfo(
    var musicboxId: String,
    var date: Date,
    var initiator: AbstractInitiator
): Any() {
    override fun equals(other: Any?): Boolean {
        when {
            other is BaseInfo -> {
                if ((other.musicboxId == this.musicboxId) &&
                        (other.date.compareTo(this.date) == 0) &&
                            (other.initiator == this.initiator)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Combines the same three fields with the usual multiplier of 31, so equal instances always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = musicboxId.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + initiator.hashCode()
        return result
    }
}

/*
 * Holds one user's account state as a serializable object, with pro status computed from the
 * expiry date.
 */
package com.prisaria.muboCoreKit.models

import java.io.Serializable
import java.util.Date

class UserSnapshot(
    val id: String,
    val guestId: String?,
    val isInternal: Boolean,
    val mail: String?,
    var coins: Int,
    val date: Date,
    val userType: UserType,
    var proExpiryDate: Date?) : Serializable {

    val isProUser : Boolean
        get() {
            // Null expiry means not pro; an expiry exactly equal to now also fails, since after is
            // strict.
            var proUser = false

            this.proExpiryDate?.let {
                val currentTime = Date()
                proUser = it.after(currentTime)
            }
            return proUser
        }
}

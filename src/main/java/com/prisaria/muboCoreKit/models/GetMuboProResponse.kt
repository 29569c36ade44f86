/*
 * Response payload carrying the expiry date of the pro status.
 */
package com.prisaria.muboCoreKit.models

import java.io.Serializable
import java.util.Date

data class GetMuboProResponse(
    val proExpiryDate: Date
) : Serializable

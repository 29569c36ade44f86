package com.prisaria.muboCoreKit.models

import java.util.Date

/**
 * Represents a transaction of coin. Not only including information over which a change of the user's coins balance have
 * taken place, but also containing information about which item this coin change is related to.
 */
sealed class Transaction {
    /**
     * Get records coins with their CoinsSource; Spend records coins with the Item they relate to.
     */
    class Get(val id: String, val date: Date, val coins: Int, val source: CoinsSource) : Transaction()
    class Spend(val id: String, val date: Date, val coins: Int, val item: Item) : Transaction()
}

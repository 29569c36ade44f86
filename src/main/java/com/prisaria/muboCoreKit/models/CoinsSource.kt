/*
 * Models where coins came from; only the two store variants carry an ItemPurchase.
 */
package com.prisaria.muboCoreKit.models

sealed class CoinsSource {
    class AppStore (val itemPurchase: ItemPurchase): CoinsSource()
    class PlayStore (val itemPurchase: ItemPurchase): CoinsSource()
    object Gift: CoinsSource()
    object Reward: CoinsSource()

}

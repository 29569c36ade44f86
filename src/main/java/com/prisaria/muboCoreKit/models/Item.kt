/*
 * Sealed item hierarchy whose one variant is a package with a coin count.
 */
package com.prisaria.muboCoreKit.models

sealed class Item {
    class CoinsPackage(val coins: Int) : Item()
}

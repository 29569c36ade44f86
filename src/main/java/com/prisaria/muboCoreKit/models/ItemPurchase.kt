/*
 * Records a purchased product, its transaction id and its Play Store receipt.
 */
package com.prisaria.muboCoreKit.models

data class ItemPurchase(
    val productIdentifier: String,
    val transactionIdentifier: String,
    val storeReceipt: PlayStoreReceipt
) : java.io.Serializable

/*
 * Holds a Play Store purchase's package, product and token. Type sits outside the constructor, so
 * equals and copy ignore it.
 */
package com.prisaria.muboCoreKit.models

import com.prisaria.muboCoreKit.enums.StoreReceiptType

data class PlayStoreReceipt(
    var packageName: String,
    var productId: String,
    var token: String
) : java.io.Serializable{
    var type: StoreReceiptType = StoreReceiptType.playStore
}

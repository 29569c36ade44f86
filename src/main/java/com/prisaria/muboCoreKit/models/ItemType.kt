/*
 * Item type tags, which Gson writes and reads as "coinsPackage" for CoinsPackage.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class ItemType : Serializable {
    @SerializedName("coinsPackage") CoinsPackage
}

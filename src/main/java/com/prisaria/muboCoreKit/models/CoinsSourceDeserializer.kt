/*
 * Turns a JSON object into a CoinsSource by reading its "type" field first and then building the
 * matching variant, using the field names CoinsSourceSerializer writes.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CoinsSourceDeserializer(): JsonDeserializer<CoinsSource> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CoinsSource {
        // asJsonObject throws IllegalStateException when the element is not a JSON object.
        val jsonObject = json.asJsonObject
        // The enum is decoded through the context, so whatever Gson adapter is in use for
        // CoinsSourceType applies here.
        val coinsSourceType: CoinsSourceType =
            context.deserialize<CoinsSourceType>(jsonObject.get("type"), CoinsSourceType::class.java)
        // Only store purchases carry an item purchase; gift and reward are written without one
        when (coinsSourceType) {
            // The when covers all four enum values and every branch returns, which is why the
            // function needs no final return.
            CoinsSourceType.appStore -> {
                val itemPurchase: ItemPurchase =
                    context.deserialize<ItemPurchase>(jsonObject.get("itemPurchase"), ItemPurchase::class.java)
                return CoinsSource.AppStore(itemPurchase)
            }
            CoinsSourceType.playStore -> {
                val itemPurchase: ItemPurchase =
                    context.deserialize<ItemPurchase>(jsonObject.get("itemPurchase"), ItemPurchase::class.java)
                return CoinsSource.PlayStore(itemPurchase)
            }
            CoinsSourceType.gift -> {
                return CoinsSource.Gift
            }
            CoinsSourceType.reward -> {
                return CoinsSource.Reward
            }
        }
    }
}

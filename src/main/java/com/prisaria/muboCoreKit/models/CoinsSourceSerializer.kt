/*
 * Writes a CoinsSource as a JSON object whose "type" field holds the matching CoinsSourceType,
 * adding "itemPurchase" for the two store variants.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class CoinsSourceSerializer(): JsonSerializer<CoinsSource> {
    override fun serialize(
        src: CoinsSource,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        // These field names must match the ones CoinsSourceDeserializer reads, or a round trip
        // loses the variant or its purchase.
        when (src) {
            is CoinsSource.AppStore -> {
                jsonObject.add("type", context.serialize(CoinsSourceType.appStore))
                jsonObject.add("itemPurchase", context.serialize(src.itemPurchase))
            }
            is CoinsSource.PlayStore -> {
                jsonObject.add("type", context.serialize(CoinsSourceType.playStore))
                jsonObject.add("itemPurchase", context.serialize(src.itemPurchase))
            }
            is CoinsSource.Gift -> jsonObject.add("type", context.serialize(CoinsSourceType.gift))
            is CoinsSource.Reward -> jsonObject.add("type", context.serialize(CoinsSourceType.reward))
        }
        // Gift and Reward yield an object holding only the type field.
        return jsonObject
    }
}

/*
 * Gson deserializer that rebuilds an Item from a JSON object. It reads the "type" field as an
 * ItemType and then builds the matching variant from the remaining fields, reversing
 * ItemSerializer.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ItemDeserializer : JsonDeserializer<Item?> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Item {
        val jsonObject = json.asJsonObject
        val type = context.deserialize<ItemType>(jsonObject["type"], ItemType::class.java) as ItemType
        return when (type) {
            ItemType.CoinsPackage -> {
                // If "coins" is missing, jsonObject["coins"] is null and this call throws.
                val coins = jsonObject["coins"].asInt
                Item.CoinsPackage(coins)
            }
        }
    }
}

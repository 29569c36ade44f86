/*
 * Gson serializer that writes an Item as a flat JSON object tagged by type. For example, a 5-coin
 * package becomes {"type":"coinsPackage","coins":5}.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ItemSerializer : JsonSerializer<Item> {
    override fun serialize(src: Item, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val out = JsonObject()
        // This when covers every Item subclass, and ItemDeserializer reads the same shape back.
        when (src) {
            is Item.CoinsPackage -> {
                out.add("type", context.serialize(ItemType.CoinsPackage))
                out.addProperty("coins", src.coins)
            }
        }
        return out
    }
}

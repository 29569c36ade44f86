/*
 * Writes a Transaction as a flat JSON object whose type field tells TransactionDeserializer which
 * subclass to rebuild; the two branches differ only in the type value and in writing source or
 * item.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Provides serialization of transactions.
 */
internal class TransactionSerializer : JsonSerializer<Transaction> {
    override fun serialize(src: Transaction, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()

        when (src) {
            is Transaction.Get -> {
                jsonObject.add("type", context.serialize(TransactionType.Get))
                jsonObject.addProperty("id", src.id)
                // The date goes through the Gson context, so its text follows the Date handling
                // configured on the Gson instance in use.
                jsonObject.add("date", context.serialize(src.date))
                jsonObject.addProperty("coins", src.coins)
                jsonObject.add("source", context.serialize(src.source))
            }
            is Transaction.Spend -> {
                jsonObject.add("type", context.serialize(TransactionType.Spend))
                jsonObject.addProperty("id", src.id)
                jsonObject.add("date", context.serialize(src.date))
                jsonObject.addProperty("coins", src.coins)
                jsonObject.add("item", context.serialize(src.item))
            }
        }
        return jsonObject
    }
}

/*
 * Turns a JSON object into a Transaction.Get or Transaction.Spend, choosing the subclass from its
 * type field. The shared fields id, date and coins are read first, then the subclass-specific
 * source or item is handed to the Gson context.
 */
package com.prisaria.muboCoreKit.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionInvalidProperty
import java.lang.reflect.Type
import java.text.ParseException
import java.util.Date

/**
 * Provides deserialization of transactions.
 */
internal class TransactionDeserializer : JsonDeserializer<Transaction> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Transaction {
        val jsonObject = json.asJsonObject
        // The lowercase JSON names get and spend map to the enum through its SerializedName
        // annotations.
        val type = context.deserialize<TransactionType>(jsonObject.get("type"), TransactionType::class.java)

        val id = jsonObject.get("id").asString
        val date: Date

        // A malformed date string is rethrown as JSONParseExceptionInvalidProperty naming the date
        // property, so callers get a JSON parse error instead of a ParseException.
        try {
            date = MuboDateFormatter.parse(jsonObject.get("date").asString)
        } catch (e: ParseException) {
            throw JSONParseExceptionInvalidProperty(Transaction::class.java, "date")
        }

        val coins = jsonObject.get("coins").asInt

        return when (type) {
            TransactionType.Get -> {
                val source = context.deserialize<CoinsSource>(jsonObject.get("source"), CoinsSource::class.java)
                Transaction.Get(id, date, coins, source)
            }
            TransactionType.Spend -> {
                val item = context.deserialize<Item>(jsonObject.get("item"), Item::class.java)
                Transaction.Spend(id, date, coins, item)
            }
        }
    }
}

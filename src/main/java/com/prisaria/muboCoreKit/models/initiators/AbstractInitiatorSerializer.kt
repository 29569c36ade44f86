/*
 * Writes an initiator as JSON with a type field, adding device and clientType only for
 * UserInitiator; other kinds get the type alone, which is all the deserializer reads for them.
 */
package com.prisaria.muboCoreKit.models.initiators

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class AbstractInitiatorSerializer : JsonSerializer<AbstractInitiator> {
    override fun serialize(
        src: AbstractInitiator,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        val jsonObject = JsonObject()
        jsonObject.add("type", context.serialize(src.type))

        // The smart cast lets device and clientType be read here.
        if (src is UserInitiator) {
            jsonObject.add("device", context.serialize(src.device))
            jsonObject.add("clientType", context.serialize(src.clientType))
        }

        return jsonObject
    }
}

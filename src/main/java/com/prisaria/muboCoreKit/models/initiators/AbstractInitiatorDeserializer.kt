/*
 * Turns an initiator JSON object into a concrete subclass by reading its type field first. A user
 * type is handed back to the Gson context to fill a UserInitiator from the same object; a system
 * type yields a fresh SystemInitiator, ignoring any other fields.
 */
package com.prisaria.muboCoreKit.models.initiators

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.prisaria.muboCoreKit.enums.InitiatorType
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty

import java.lang.reflect.Type

class AbstractInitiatorDeserializer : JsonDeserializer<AbstractInitiator> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AbstractInitiator {
        val jsonObject = json.asJsonObject
        if (!jsonObject.has("type")) {
            throw JSONParseExceptionMissingProperty(
                AbstractInitiator::class.java,
                "type"
            )
        }

        val typeString = jsonObject.get("type").asString
        // valueOf needs the exact constant name, case included; any other string throws
        // IllegalArgumentException.
        val type = InitiatorType.valueOf(typeString)

        return when (type) {
            InitiatorType.user -> {
                context.deserialize(jsonObject, UserInitiator::class.java)
            }
            InitiatorType.system -> {
                SystemInitiator()
            }
        }
    }
}

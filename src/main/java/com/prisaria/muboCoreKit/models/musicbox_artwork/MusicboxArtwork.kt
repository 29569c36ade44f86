package com.prisaria.muboCoreKit.models.musicbox_artwork

import com.google.gson.JsonObject
import com.prisaria.muboCoreKit.enums.MusicboxArtworkType

abstract class MusicboxArtwork {

    abstract var type: MusicboxArtworkType

    constructor() {}

    constructor(jsonObject: JsonObject) {
        // A missing "type" key fails here with an exception, before any subclass field is read.
        val typeString = jsonObject.get("type").asString
        // Only checks that the stored type is a known value; subclasses keep their own type
        MusicboxArtworkType.valueOf(typeString!!)
    }

    abstract fun jsonObject(): JsonObject
}

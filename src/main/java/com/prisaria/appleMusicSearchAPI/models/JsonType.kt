package com.prisaria.appleMusicSearchAPI.models

/**
 * A JSON value as Gson reads it into a map: String, Double, Boolean, List, Map or null.
 */
typealias JsonType = Any?

/**
 * The "attributes" object of a resource, keyed by attribute name.
 */
typealias Attributes = Map<String, JsonType>

package com.prisaria.appleMusicSearchAPI.models

/**
 * Root response object which is a wrapper around the data resources.
 * A response is restricted to having just data.
 */
data class ResponseRoot(var data: List<Resource>, var next: String, var href: String)

package com.prisaria.spotifySearchAPI.models

import com.prisaria.spotifySearchAPI.enums.Product

/**
 * The signed-in user, from v1/me. country is an ISO 3166-1 alpha-2 code.
 */
class UserPrivate(val id: String?, val country: String, val product: Product?)

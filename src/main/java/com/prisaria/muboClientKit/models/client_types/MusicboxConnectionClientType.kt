package com.prisaria.muboClientKit.models.client_types

/**
 * Either musicbox credentials or a voter bound to one musicboxId; voterId may be null.
 */
sealed class MusicboxConnectionClientType {
    class Musicbox(val username: String, val password: String): MusicboxConnectionClientType()
    class Voter(val musicboxId: String, val voterId: String?): MusicboxConnectionClientType()
}

/*
 * Lists the kinds of tracked events, each paired with a snake_case rawName string.
 */
package com.prisaria.muboClientKit.enums

/**
 * rawName is separate from the constant's own name, so code that needs the snake_case form must
 * read rawName.
 */
enum class Event(val rawName: String) {
    SignUp("sign_up"),
    MusicboxOwnerConnect("musicbox_owner_connect"),
    MusicboxGuestConnect("musicbox_guest_connect"),
    MusicboxRun("musicbox_run"),
    MusicboxStart("musicbox_start"),
    MusicboxStop("musicbox_stop"),
    MediaItemVote("media_item_vote"),
    MediaItemLoad("media_item_load"),
    MediaItemPlay("media_item_play"),
    MediaItemPreviewLoad("media_item_preview_load"),
    MediaItemPreviewPlay("media_item_preview_play"),
    JsonParse("json_parse")
}

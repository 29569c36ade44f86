/*
 * Gives each preference constant a fixed string in value, almost all prefixed with pref_, so the
 * same text is not repeated across the code.
 */
package com.prisaria.musicbox.enums

enum class PreferenceKeys(val value: String) {
    WelcomeMessage("pref_welcome_message"),
    Name("pref_name"),
    Artwork("pref_artwork"),
    Description("pref_description"),
    CooldownLength("pref_cooldownLength"),
    ConnectionRange("pref_connectionRange"),
    IsPublic("pref_isPublic"),
    Pin("pref_pin"),
    IsGhostModeActive("pref_isGhostModeActive"),
    QRCode("pref_qrCode"),
    MagicLink("pref_magicLink"),
    SpotifySettings("pref_spotifySettings"),
    DeezerSettings("pref_deezerSettings"),
    YoutubeSettings("pref_youtubeSettings"),
    AppleMusicSettings("pref_appleMusicSettings"),
    HueSettings("pref_hueSettings"),
    RequestNewPassword("pref_requestNewPassword"),
    AllowsEntryAdding("pref_allowsEntryAdding"),
    ShowBigScreen("pref_showBigScreen"),
    Info("pref_info"),
    DeleteAccount("pref_deleteAccount"),
    AllowedSourcesForEntryAdding("pref_allowedSourcesForEntryAdding"),
    ChatEnabled("pref_chatEnabled"),
    CooldownEnabled("pref_cooldownEnabled"),
    /**
     * A value cannot be rebuilt from its constant name: this one is pref_cooldownResetVotesEnabled
     * and WelcomeMessage uses pref_welcome_message, so read value instead of building the string.
     */
    CooldownResetsVotesEnabled("pref_cooldownResetVotesEnabled")
}

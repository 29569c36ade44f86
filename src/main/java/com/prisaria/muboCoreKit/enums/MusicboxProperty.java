package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines possible propeties that can be set on a Musicbox.
 */
public enum MusicboxProperty {

    /**
     * Renaming a constant changes the text that name() returns and that valueOf() accepts.
     */
    name,
    descriptionText,
    isGhostModeActive,
    connectionRange,
    musicboxArtwork,
    isPublic,
    cooldownLength,
    pin,
    allowsEntryAdding,
    welcomeMessage,
    allowedSourcesForEntryAdding,
    chatEnabled,
    cooldownEnabled,
    cooldownMode

}

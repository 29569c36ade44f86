package com.prisaria.muboCoreKit.enums;

/**
 * Types of reasons why a Musicbox playlist entry stopped playing.
 */
public enum PlayingEntryChangedReason {
    /**
     * Last song on the list played to its end.
     */
    previousEntryFinished,
    /**
     * Current entry got skipped, and so got replaced with a new item as soon as possible
     */
    forced
}

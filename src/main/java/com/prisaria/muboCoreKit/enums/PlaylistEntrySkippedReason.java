package com.prisaria.muboCoreKit.enums;

/**
 * This enum contains possible reasons why a playlist entry has been skipped.
 */
public enum PlaylistEntrySkippedReason {

    /**
     * The playlist entry has been skipped by the server while the Musicbox was started.
     * This could be due to e.g. the mediaLink not being found while downloading or some other
     * unexpected error.
     */
    couldNotBePlayed
}

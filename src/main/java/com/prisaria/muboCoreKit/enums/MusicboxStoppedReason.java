package com.prisaria.muboCoreKit.enums;

/**
 * Types of reasons why a Musicbox has been stopped.
 */
public enum MusicboxStoppedReason {
    /**
     * Was stopped by the user
     */
    stoppedByUser,
    /**
     * Was stopped due to the client responsible for the live Musicbox session
     * did not send a still running ping to the server.
     */
    missingStillRunningPing
}

package com.prisaria.muboCoreKit.enums;

/**
 * Types of initiators that can trigger changes in the Musicbox live status.
 */
public enum InitiatorType {
    /**
     * Initiator was a user
     */
    user,
    /**
     * Initiated by the system, for example due a timer
     */
    system
}

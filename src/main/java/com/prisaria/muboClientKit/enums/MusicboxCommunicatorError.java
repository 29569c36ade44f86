/*
 * Errors the musicbox communicator can report.
 */
package com.prisaria.muboClientKit.enums;

public enum MusicboxCommunicatorError {
    needsSetup,
}

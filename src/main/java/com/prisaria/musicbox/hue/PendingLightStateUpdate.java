/*
 * Immutable holder pairing a target identifier with the light state to send. It also records
 * whether the target is a single light or a group, and carries a Completion. getIdentifier returns
 * the target identifier.
 */
package com.prisaria.musicbox.hue;

import com.philips.lighting.model.PHLightState;

/**
 * A light state waiting in HueHelper's queue for one light or group.
 */
class PendingLightStateUpdate {
    final String resourceIdentifier;
    final PHLightState lightState;
    final PendingLightStateUpdateType type;
    final Completion completion;

    PendingLightStateUpdate(String resourceIdentifier, PHLightState lightState, PendingLightStateUpdateType type, Completion completion) {
        this.resourceIdentifier = resourceIdentifier;
        this.lightState = lightState;
        this.type = type;
        this.completion = completion;
    }

    String getIdentifier() {
        return resourceIdentifier;
    }
}

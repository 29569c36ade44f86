/*
 * Tells whether a pending update targets one light or a group.
 */
package com.prisaria.musicbox.hue;

enum PendingLightStateUpdateType {
    light,
    group
}

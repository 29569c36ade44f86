/*
 * Three artwork size values, declared in the order small, medium, large.
 */
package com.prisaria.musicbox.enums;

public enum ArtworkSize {
    small,
    medium,
    large,
}

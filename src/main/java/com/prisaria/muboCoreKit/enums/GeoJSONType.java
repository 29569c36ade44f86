/*
 * Kinds of GeoJSON objects; Feature is the only one declared.
 */
package com.prisaria.muboCoreKit.enums;

public enum GeoJSONType {
    Feature
}

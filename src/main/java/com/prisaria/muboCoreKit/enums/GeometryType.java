/*
 * Kinds of geometry; Point is the only one declared.
 */
package com.prisaria.muboCoreKit.enums;

public enum GeometryType {
    Point
}

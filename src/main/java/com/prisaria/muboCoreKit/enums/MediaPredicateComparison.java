package com.prisaria.muboCoreKit.enums;

/**
 * This enum defines possible comparison types for when filtering the media lists by
 * a particular property. E.g. Filtering media items where the property "Artist"
 * equals "Guns N' Roses".
 */
public enum MediaPredicateComparison {

    /**
     * Compares if e.g. an Artist property equals a value
     */
    EqualTo,

    /**
     * Compares if e.g. an Artist property contains a value
     */
    Contains

}

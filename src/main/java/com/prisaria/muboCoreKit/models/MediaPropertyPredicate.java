package com.prisaria.muboCoreKit.models;

import com.prisaria.muboCoreKit.enums.MediaFilterProperty;
import com.prisaria.muboCoreKit.enums.MediaPredicateComparison;

/**
 * A class that represents a predicate on media items. It details on which of the media items'
 * properties and with which kind of method the filtering should be done. E.g. an object of this
 * class could specify the filtering of media items where the property "Artist" equals
 * "Guns N' Roses", a filtering where the same predicate contains would happen
 * (depending on the comparisonType value passed in you would get all artists that
 * at least contain "Guns N' Roses", i.e. the original band plus similar bands with the same
 * name or different variations in naming).
 */
public class MediaPropertyPredicate {

    /**
     * Selects which item property MediaQuery reads through valueForMediaProperty.
     */
    private MediaFilterProperty property;
    /**
     * MediaQuery compares this case-sensitively, either as a whole string or as a substring.
     */
    private String value;
    private MediaPredicateComparison comparisonType;

    /**
     * comparison chooses exact or substring matching of value against the chosen property.
     */
    public MediaPropertyPredicate(MediaFilterProperty property, String value, MediaPredicateComparison comparison) {
        this.property = property;
        this.value = value;
        this.comparisonType = comparison;
    }

    /**
     * Defaults to an exact, case-sensitive match.
     */
    public MediaPropertyPredicate(MediaFilterProperty property, String value) {
        this(property, value, MediaPredicateComparison.EqualTo);
    }

    public MediaFilterProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public MediaPredicateComparison getComparisonType() {
        return comparisonType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaPropertyPredicate) {
            MediaPropertyPredicate otherPredicate = (MediaPropertyPredicate)obj;
            // Predicates are equal when property, value and comparison all match. Two null values
            // count as equal.
            return otherPredicate.property == this.property &&
                    (this.value == null ? otherPredicate.value == null : this.value.equals(otherPredicate.value)) &&
                    otherPredicate.comparisonType == this.comparisonType;
        }
        return false;
    }
}

package com.prisaria.muboCoreKit.models;

/**
 * A class that represents a slice of entries in a MediaQuery, either for a list of MediaItems
 * or for their associated MediaGroup representations.
 */
public class MediaQuerySection {

    /**
     * The title of this section.
     */
    protected String title;

    /**
     * The range of this section.
     */
    protected Range range;

    /**
     * Create a new section.
     * @param title The title of the section.
     * @param range The range of the section.
     */
    protected MediaQuerySection(String title, Range range) {
        // The fields are protected so that MediaQuery, in this package, can read the range and
        // replace it as a section grows.
        this.title = title;
        this.range = range;
    }
}

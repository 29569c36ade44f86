/*
 * Bundles an id, a title and a list of media items; the list is stored as passed, not copied.
 */
package com.prisaria.muboCoreKit.models;

import com.prisaria.muboCoreKit.interfaces.MediaRepresentation;

import java.util.ArrayList;

public class MediaSet {

    private String id;
    private String title;
    private ArrayList<MediaRepresentation> items;

    public MediaSet(String id, ArrayList<MediaRepresentation> items, String title) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}

package com.prisaria.muboCoreKit.models;

import com.prisaria.muboCoreKit.interfaces.MediaRepresentation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class that represents a group of MediaItems, based on the actual items they contain.
 */
public class MediaGroup<T extends MediaRepresentation> implements Serializable {

    /**
     * The items of this group.
     */
    private ArrayList<T> items;

    /**
     * Create a new group.
     * @param items The items of the group.
     */
    public MediaGroup(ArrayList<T> items) {
        // The list is stored as given, so later changes by the caller show up in this group.
        this.items = items;
    }

    public MediaGroup() {
        this(new ArrayList<T>());
    }

    /**
     * Get the items of the group.
     * @return The items of this group.
     */
    public ArrayList<T> getItems() {
        // Returns the stored list itself, so edits through it change the group.
        return this.items;
    }

    /**
     * Get the representative item of this group.
     * @return The representative item of this group.
     */
    public T getRepresentativItem() {
        // The first item stands for the whole group. An empty group gives null.
        return this.items.size() > 0 ? this.items.get(0) : null;
    }

    /**
     * Add an item to this group.
     * @param item The item to add.
     */
    protected void append(T item) {
        this.items.add(item);
    }
}

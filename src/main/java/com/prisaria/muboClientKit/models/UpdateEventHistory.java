/*
 * Keeps update events in a list that is re-sorted newest first on every insertion.
 */
package com.prisaria.muboClientKit.models;

import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The UpdateEventHistory class keeps the update events sorted by date, newest first.
 *
 * @see AbstractMusicboxUpdateEvent
 */
public class UpdateEventHistory {

    private ArrayList<AbstractMusicboxUpdateEvent> updateEvents = new ArrayList<>();

    public ArrayList<AbstractMusicboxUpdateEvent> getUpdateEvents() { return updateEvents; }

    public void addEvent(AbstractMusicboxUpdateEvent event) {
        updateEvents.add(event);

        Collections.sort(updateEvents, new Comparator<AbstractMusicboxUpdateEvent>() {
            @Override
            public int compare(AbstractMusicboxUpdateEvent event1, AbstractMusicboxUpdateEvent event2) {
                // Negating compareTo reverses the order, so later dates come first, and
                // Collections.sort is stable, so equal dates keep insertion order. getUpdateEvents
                // returns this same list, so edits made through it skip the sorting.
                return event1.getDate().compareTo(event2.getDate()) * -1;
            }
        });
    }
}

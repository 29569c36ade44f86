/*
 * Listener contract for a MusicboxCommunicator. It gets each update event along with the
 * communicator that sent it, and is told when the connection is lost.
 */
package com.prisaria.muboClientKit.interfaces;

import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent;

public interface MusicboxCommunicatorDelegate {
    void didReceiveUpdateEvent(MusicboxCommunicator musicboxCommunicator, AbstractMusicboxUpdateEvent updateEvent);
    void musicboxCommunicatorDidLoseConnection(MusicboxCommunicator musicboxCommunicator);
}

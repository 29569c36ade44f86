/*
 * Receives each new last-known device location.
 */
package com.prisaria.muboClientKit.interfaces;

import android.location.Location;

public interface LocationManagerDelegate {
    void onLastLocationDidChanged(Location newLocation);
}

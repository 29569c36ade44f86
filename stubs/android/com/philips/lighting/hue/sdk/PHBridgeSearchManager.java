// Stand-in for the Philips Hue SDK's bridge search (not served here): every search finds the simulated bridge.
package com.philips.lighting.hue.sdk;

public interface PHBridgeSearchManager {
    void search(boolean upnp, boolean portal, boolean ipScan);

    default void search(boolean upnp, boolean portal) { search(upnp, portal, false); }
}

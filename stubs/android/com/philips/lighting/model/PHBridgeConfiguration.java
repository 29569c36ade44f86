// Stand-in for the Philips Hue SDK's bridge configuration (not served here).
package com.philips.lighting.model;

public class PHBridgeConfiguration {
    private final String ipAddress;

    PHBridgeConfiguration(String ipAddress) { this.ipAddress = ipAddress; }

    public String getName() { return "Hue Bridge"; }
    public String getIpAddress() { return ipAddress; }
}

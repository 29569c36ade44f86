// Stand-in for the Philips Hue SDK's access point (not served here): a bridge address and the username it knows.
package com.philips.lighting.hue.sdk;

public class PHAccessPoint {
    private String ipAddress, username;

    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
}

// Stand-in for the Philips Hue SDK's bridge resource base class (not served here).
package com.philips.lighting.model;

public class PHBridgeResource {
    String identifier;
    private String name;

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

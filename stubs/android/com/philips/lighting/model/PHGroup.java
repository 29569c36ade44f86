// Stand-in for the Philips Hue SDK's group (not served here): a room or light group of the simulated bridge.
package com.philips.lighting.model;

import java.util.ArrayList;
import java.util.List;

public class PHGroup extends PHBridgeResource {
    private List<String> lightIdentifiers = new ArrayList<>();
    String type = "LightGroup";

    public List<String> getLightIdentifiers() { return lightIdentifiers; }
    public void setLightIdentifiers(List<String> lightIdentifiers) { this.lightIdentifiers = new ArrayList<>(lightIdentifiers); }
    public String getModelId() { return null; }
    public String getType() { return type; }
}

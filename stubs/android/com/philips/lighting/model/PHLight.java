// Stand-in for the Philips Hue SDK's light (not served here): a light of the simulated bridge and its last set state.
package com.philips.lighting.model;

public class PHLight extends PHBridgeResource {
    public enum PHLightAlertMode { ALERT_NONE, ALERT_SELECT, ALERT_LSELECT }

    private final String modelNumber;
    private final boolean color;
    final PHLightState state = new PHLightState();

    PHLight(String identifier, String name, String modelNumber, boolean color) {
        this.identifier = identifier;
        setName(name);
        this.modelNumber = modelNumber;
        this.color = color;
        state.setOn(true);
        state.setBrightness(254);
        if (color) {
            state.setX(0.4573f);
            state.setY(0.41f);
        }
    }

    public PHLightState getLastKnownLightState() { return state; }
    public String getModelNumber() { return modelNumber; }
    public boolean supportsColor() { return color; }
    public boolean supportsBrightness() { return true; }
}

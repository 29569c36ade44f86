// Stand-in for the Philips Hue SDK's light state (not served here): every field is optional (null = not set).
package com.philips.lighting.model;

/**
 * Only these fields exist here; the SDK's light state has more, such as colour temperature and
 * effect.
 */
public class PHLightState {
    private Boolean on;
    private Integer hue, saturation, brightness, transitionTime;
    private Float x, y;
    private PHLight.PHLightAlertMode alertMode;

    public Boolean isOn() { return on; }
    public void setOn(Boolean on) { this.on = on; }
    public Integer getHue() { return hue; }
    public void setHue(Integer hue) { this.hue = hue; }
    public Integer getSaturation() { return saturation; }
    public void setSaturation(Integer saturation) { this.saturation = saturation; }
    public Integer getBrightness() { return brightness; }
    public void setBrightness(Integer brightness) { this.brightness = brightness; }
    public Float getX() { return x; }
    public void setX(Float x) { this.x = x; }
    public Float getY() { return y; }
    public void setY(Float y) { this.y = y; }
    public Integer getTransitionTime() { return transitionTime; }
    public void setTransitionTime(Integer transitionTime) { this.transitionTime = transitionTime; }
    public PHLight.PHLightAlertMode getAlertMode() { return alertMode; }
    public void setAlertMode(PHLight.PHLightAlertMode alertMode) { this.alertMode = alertMode; }
}

// Stand-in for the Philips Hue SDK's bridge (not served here): the simulated bridge. It applies every request to its
// in-memory lights and groups at once (so getResourceCache() shows the states set) and posts the answer on the main Looper.
package com.philips.lighting.model;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.philips.lighting.hue.listener.PHGroupListener;
import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests here never reach a bridge, and group ids from createGroup count up from 100 no matter
 * which ids exist; on a real bridge the bridge itself assigns the group id.
 */
public class PHBridge {
    private final PHBridgeResourcesCache cache;
    private int nextGroupId = 100;

    public PHBridge(String ipAddress) { cache = new PHBridgeResourcesCache(ipAddress); }

    public PHBridgeResourcesCache getResourceCache() { return cache; }

    public void updateLightState(String lightIdentifier, PHLightState state, PHLightListener listener) {
        PHLight light = cache.lights.get(lightIdentifier);
        if (light != null) apply(light, state);
        if (listener != null) post(() -> {
            // On success onStateUpdate gets an empty success map and an empty error list, whereas
            // the SDK passes the success entries of the bridge's answer.
            if (light == null) listener.onError(3, "resource, /lights/" + lightIdentifier + ", not available");
            else listener.onStateUpdate(new HashMap<>(), new ArrayList<>());
        });
    }

    public void setLightStateForGroup(String groupIdentifier, PHLightState state) { setLightStateForGroup(groupIdentifier, state, null); }

    public void setLightStateForGroup(String groupIdentifier, PHLightState state, PHGroupListener listener) {
        PHGroup group = cache.groups.get(groupIdentifier);
        List<String> ids = "0".equals(groupIdentifier) ? new ArrayList<>(cache.lights.keySet()) : group == null ? null : group.getLightIdentifiers();
        if (ids != null) for (String id : ids) if (cache.lights.containsKey(id)) apply(cache.lights.get(id), state);
        if (listener != null) post(() -> {
            if (ids == null) listener.onError(3, "resource, /groups/" + groupIdentifier + ", not available");
            else listener.onStateUpdate(new HashMap<>(), new ArrayList<>());
        });
    }

    private static void apply(PHLight light, PHLightState state) {
        PHLightState s = light.state;
        if (state.isOn() != null) s.setOn(state.isOn());
        if (state.getBrightness() != null) s.setBrightness(state.getBrightness());
        if (state.getTransitionTime() != null) s.setTransitionTime(state.getTransitionTime());
        if (state.getAlertMode() != null) s.setAlertMode(state.getAlertMode());
        if (!light.supportsColor()) return;
        if (state.getHue() != null) s.setHue(state.getHue());
        if (state.getSaturation() != null) s.setSaturation(state.getSaturation());
        if (state.getX() != null && state.getY() != null) {
            s.setX(state.getX());
            s.setY(state.getY());
        } else if (state.getHue() != null || state.getSaturation() != null) {
            // The bridge reports the xy of a hue/saturation it was given.
            float hue = s.getHue() == null ? 0 : s.getHue() * 360f / 65535, sat = s.getSaturation() == null ? 0 : s.getSaturation() / 254f;
            float[] xy = PHUtilities.calculateXY(Color.HSVToColor(new float[]{hue, sat, 1}), light.getModelNumber());
            s.setX(xy[0]);
            s.setY(xy[1]);
        }
    }

    public void createGroup(PHGroup group, PHGroupListener listener) {
        group.identifier = String.valueOf(nextGroupId++);
        cache.groups.put(group.identifier, group);
        if (listener != null) post(() -> listener.onCreated(group));
    }

    public void updateGroup(PHGroup group, PHGroupListener listener) {
        cache.groups.put(group.getIdentifier(), group);
        if (listener != null) post(listener::onSuccess);
    }

    /**
     * Deleting a group or light that does not exist still reports onSuccess here, and updateGroup
     * stores a group under any identifier, where a real bridge answers an unknown resource with an
     * error.
     */
    public void deleteGroup(String groupIdentifier, PHGroupListener listener) {
        cache.groups.remove(groupIdentifier);
        if (listener != null) post(listener::onSuccess);
    }

    public void updateLight(PHLight light, PHLightListener listener) {
        cache.lights.put(light.getIdentifier(), light);
        if (listener != null) post(listener::onSuccess);
    }

    public void deleteLight(String lightIdentifier, PHLightListener listener) {
        cache.lights.remove(lightIdentifier);
        for (PHGroup group : cache.groups.values()) group.getLightIdentifiers().remove(lightIdentifier);
        if (listener != null) post(listener::onSuccess);
    }

    public void activateScene(String sceneIdentifier, String groupIdentifier, PHGroupListener listener) {
        // The simulated bridge holds no scenes.
        if (listener != null) post(() -> listener.onError(3, "resource, /scenes/" + sceneIdentifier + ", not available"));
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}

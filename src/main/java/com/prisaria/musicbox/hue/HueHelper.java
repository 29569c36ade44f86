/*
 * Wraps the Hue SDK's selected bridge: it reads the bridge resource cache (membership, colors, on
 * state, brightness), issues management calls (rename, delete, create group, scene) and keeps a
 * queue of light-state changes. A change goes into the static map keyed by type plus identifier,
 * and a second change to the same target is merged into the queued one instead of being queued
 * again. Adding to an idle queue starts sending at once. Each send removes one entry and makes one
 * bridge request, and that request's error or state-update callback notifies its Completion and
 * sends the next entry, so requests go out one after another. Each method that touches the bridge
 * fetches it through PHHueSDK.getInstance().getSelectedBridge() at call time.
 */
package com.prisaria.musicbox.hue;

import android.graphics.Color;

import com.philips.lighting.hue.listener.PHGroupListener;
import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHBridgeResourcesCache;
import com.philips.lighting.model.PHGroup;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HueHelper {
    // Constants
    public static final int MAX_HUE = 65535;
    public static final int MAX_SAT = 254;
    /**
     * Divisor that turns raw brightness into the fraction returned by getBrightnessForLight.
     */
    public static final int MAX_BRI = 254;

    /**
     * Updates not yet sent, holding at most one entry per target, so later changes to that target
     * merge into the existing entry.
     */
    static HashMap<String, PendingLightStateUpdate> pendingLightStateUpdates = new HashMap<String, PendingLightStateUpdate>();

    /**
     * True from the moment a send starts until a callback finds nothing left to send. While it is
     * true, new entries wait for the running chain instead of starting another one.
     */
    private static boolean isSendingLightStates = false;
    /**
     * Mirrors the map size: it is set to the size on each new entry and decremented on each
     * removal. Callbacks read it to decide whether to send again.
     */
    private static int pendingLightStatesCount = 0;
    /**
     * Stores the count and, when no send chain is running, resets the round-robin index and sends
     * one entry right away. Inside a running chain, as when sendNextPendingLightState decrements
     * the count, it only stores the value. addPendingLightStateUpdate calls it right after
     * inserting, so the map then holds at least one entry.
     */
    public static void setPendingLightStatesCount(int count) {
        pendingLightStatesCount = count;

        if (!isSendingLightStates) {
            sendingIndex = 0;

            sendNextPendingLightState();
        }
    }

    /**
     * Copies each field that the newer state sets (non-null) onto the queued state, so the last
     * value for each field wins and fields left null keep their queued value. Example: queued
     * {on=true, bri=100} merged with {bri=200} becomes {on=true, bri=200}. Only these seven fields
     * are carried over.
     */
    private static void mergeLightState(PHLightState updated, PHLightState pending) {
        if (updated.isOn() != null)
            pending.setOn(updated.isOn());

        if (updated.getHue() != null)
            pending.setHue(updated.getHue());

        if (updated.getSaturation() != null)
            pending.setSaturation(updated.getSaturation());

        if (updated.getBrightness() != null)
            pending.setBrightness(updated.getBrightness());

        if (updated.getX() != null)
            pending.setX(updated.getX());

        if (updated.getY() != null)
            pending.setY(updated.getY());

        if (updated.getTransitionTime() != null)
            pending.setTransitionTime(updated.getTransitionTime());
    }

    /**
     * Clears on, hue, saturation and brightness in the outgoing state when they equal the light's
     * last known state in the bridge cache; x, y and transition time are never cleared here. A
     * light missing from the cache leaves the state untouched. Example: cache bri=200, on=false
     * and request bri=200, on=true give bri=null with on kept. A state whose fields all end up
     * null is still queued.
     */
    private static void optimizePerformanceForLightState(PHLightState lightState, String lightId) {
        PHHueSDK hueSDK = PHHueSDK.getInstance();
        PHBridge bridge = hueSDK.getSelectedBridge();
        PHBridgeResourcesCache cache = bridge.getResourceCache();

        // Do not send lightstate that is already set
        PHLight light = cache.getLights().get(lightId);

        if (light == null)
            return;

        PHLightState currentLightState = light.getLastKnownLightState();

        if (currentLightState.isOn() != null && lightState.isOn() != null) {
            if (currentLightState.isOn().equals(lightState.isOn())) {
                lightState.setOn(null);
            }
        }
        if (currentLightState.getHue() != null && lightState.getHue() != null) {
            if (currentLightState.getHue().equals(lightState.getHue())) {
                lightState.setHue(null);
            }
        }
        if (currentLightState.getSaturation() != null && lightState.getSaturation() != null) {
            if (currentLightState.getSaturation().equals(lightState.getSaturation())) {
                lightState.setSaturation(null);
            }
        }

        if (currentLightState.getBrightness() != null && lightState.getBrightness() != null) {
            if (currentLightState.getBrightness().equals(lightState.getBrightness())) {
                lightState.setBrightness(null);
            }
        }
    }

    /**
     * Queues a per-light update, first trimming values the light already has. The trim is skipped
     * while an entry for this light is queued because the cache does not yet reflect that entry:
     * with brightness 100 queued and 200 in the cache, a new request for 200 would be cleared, and
     * the merge would leave 100 as the final value.
     */
    static void addPendingLightStateUpdateWithLightIdentifier(String identifier, PHLightState lightState, Completion completion) {
        // The comparison is against the bridge cache at call time, and is skipped while an update
        // for this identifier is still queued.
        if (!pendingLightStateUpdates.containsKey(PendingLightStateUpdateType.light + identifier))
            optimizePerformanceForLightState(lightState, identifier);

        HueHelper.addPendingLightStateUpdate(new PendingLightStateUpdate(identifier, lightState, PendingLightStateUpdateType.light, completion), completion);
    }

    /**
     * Queues a group-wide update with no trimming against the cache; it is later sent with
     * setLightStateForGroup rather than light by light.
     */
    static void addPendingLightStateUpdateWithGroupIdentifier(String identifier, PHLightState lightState, Completion completion) {
        HueHelper.addPendingLightStateUpdate(new PendingLightStateUpdate(identifier, lightState, PendingLightStateUpdateType.group, completion), completion);
    }

    /**
     * Either merges into the queued entry for the same key or inserts a new one. On a merge only
     * the state is combined: the queued entry keeps its own completion, so the new update's
     * completion is not called. On an insert the count is refreshed, which starts sending at once
     * if the queue was idle, so the new entry may already be out of the map and on its way to the
     * bridge when this returns.
     */
    static void addPendingLightStateUpdate(PendingLightStateUpdate lightStateUpdate, Completion completion) {
        // Keyed by type and identifier, so a light and a group with the same number stay apart.
        String identifier = lightStateUpdate.type + lightStateUpdate.getIdentifier();

        // Is the pending update already in cache
        PendingLightStateUpdate pending = pendingLightStateUpdates.get(identifier);
        if (pending != null) {
            PHLightState updated = lightStateUpdate.lightState;
            PHLightState pendingState = pending.lightState;

            mergeLightState(updated, pendingState);
        } else {
            pendingLightStateUpdates.put(identifier, lightStateUpdate);

            setPendingLightStatesCount(pendingLightStateUpdates.size());
        }
    }

    /**
     * Round-robin position into the key array; reset to 0 whenever a chain starts from idle and
     * advanced after each send.
     */
    private static int sendingIndex = 0;
    /**
     * Removes one entry and sends it, marking the queue busy. The entry is chosen by sendingIndex
     * modulo the current key count, over the HashMap key order, which is not insertion order; for
     * example, with three keys and sendingIndex 4 the key at position 1 is taken. The count is
     * decremented after the flag is set, so that call does not start another send. The map must
     * not be empty.
     */
    static void sendNextPendingLightState() {
        isSendingLightStates = true;

        Object[] mapKeysArray = pendingLightStateUpdates.keySet().toArray();
        final PendingLightStateUpdate lightStateUpdate = pendingLightStateUpdates.remove(mapKeysArray[sendingIndex % mapKeysArray.length]);
        setPendingLightStatesCount(pendingLightStatesCount - 1);

        sendingIndex++;

        PHHueSDK hueSDK = PHHueSDK.getInstance();
        PHBridge bridge = hueSDK.getSelectedBridge();

        // Lights go through updateLightState and groups through setLightStateForGroup, and both
        // listeners advance the chain in the same way.
        switch (lightStateUpdate.type) {
            case light:
                bridge.updateLightState(lightStateUpdate.resourceIdentifier, lightStateUpdate.lightState, new PHLightListener() {

                    // Does not advance the chain; only onError and onStateUpdate notify the
                    // completion and send the next entry.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, final String message) {
                        // Reports failure to this entry's completion, then continues with the next
                        // entry if any are left, so an error does not stop the queue.
                        lightStateUpdate.completion.notifyCompletion(false);

                        if (pendingLightStatesCount > 0) {
                            sendNextPendingLightState();
                        } else {
                            isSendingLightStates = false;
                        }
                    }

                    @Override
                    public void onStateUpdate(Map<String, String> arg0, List<PHHueError> arg1) {
                        // Reports success and moves on. When the count is zero the busy flag is
                        // cleared, so the next added update starts a new chain.
                        lightStateUpdate.completion.notifyCompletion(true);

                        if (pendingLightStatesCount > 0) {
                            sendNextPendingLightState();
                        } else {
                            isSendingLightStates = false;
                        }
                    }
                    @Override
                    public void onReceivingLightDetails(PHLight phLight) {
                    }

                    @Override
                    public void onReceivingLights(List<PHBridgeResource> arg0) {
                    }

                    @Override
                    public void onSearchComplete() {

                    }
                });
                break;

            case group:
                // Same chain handling as the light listener above, applied to a group request.
                bridge.setLightStateForGroup(lightStateUpdate.resourceIdentifier, lightStateUpdate.lightState, new PHGroupListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, final String message) {
                        lightStateUpdate.completion.notifyCompletion(false);

                        if (pendingLightStatesCount > 0) {
                            sendNextPendingLightState();
                        } else {
                            isSendingLightStates = false;
                        }
                    }

                    @Override
                    public void onStateUpdate(Map<String, String> arg0, List<PHHueError> arg1) {
                        lightStateUpdate.completion.notifyCompletion(true);

                        if (pendingLightStatesCount > 0) {
                            sendNextPendingLightState();
                        } else {
                            isSendingLightStates = false;
                        }
                    }

                    @Override
                    public void onReceivingAllGroups(List<PHBridgeResource> arg0) {
                    }

                    @Override
                    public void onReceivingGroupDetails(PHGroup arg0) {
                    }

                    @Override
                    public void onCreated(PHGroup phGroup) {

                    }
                });
                break;
        }
    }

    /**
     * Returns a new list of every light id in the bridge cache, in the map's key order.
     */
    public static ArrayList allLightIdentifiers() {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        @SuppressWarnings("CollectionHasSizeSlowOperation") ArrayList<String> ids = new ArrayList<String>(bridge.getResourceCache().getLights().size());

        Set<String> idSet = bridge.getResourceCache().getLights().keySet();
        ids.addAll(idSet);

        return ids;
    }

    /**
     * Treats "0" as all lights in the cache instead of looking it up among the cached groups.
     * Other ids return the cached group's own light list, cast to ArrayList.
     */
    public static ArrayList lightIdentifiersOfGroup(String groupIdentifier) {
        if (!groupIdentifier.equals("0")) {
            PHHueSDK phHueSDK = PHHueSDK.getInstance();
            PHBridge bridge = phHueSDK.getSelectedBridge();

            return (ArrayList) bridge.getResourceCache().getGroups().get(groupIdentifier).getLightIdentifiers();
        } else {
            return allLightIdentifiers();
        }
    }

    /**
     * Creates a group on the bridge containing only the first light in the cache, with no
     * listener. An empty light cache makes get(0) throw.
     */
    public static void createGroupWithName(String name) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        String lightIdentifier = bridge.getResourceCache().getAllLights().get(0).getIdentifier();
        List<String> tempLightList = new ArrayList<String>();
        tempLightList.add(lightIdentifier);
        PHGroup group = new PHGroup();
        group.setName(name);
        group.setLightIdentifiers(tempLightList);

        bridge.createGroup(group, null);
    }

    /**
     * Sends the deletion with no listener, so its result is not reported here.
     */
    public static void deleteLight(String identifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        bridge.deleteLight(identifier, null);
    }

    public static void deleteGroup(String identifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        bridge.deleteGroup(identifier, null);
    }

    /**
     * Renames the cached light object, then pushes it to the bridge with updateLight; an unknown
     * id does nothing.
     */
    public static void changeNameOfLight(String identifier, String newName) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        PHBridgeResourcesCache cache = bridge.getResourceCache();

        PHLight light = cache.getLights().get(identifier);

        if (light != null) {
            light.setName(newName);
            bridge.updateLight(light, null);
        }
    }

    /**
     * Renames the cached group object and pushes it with updateGroup, without a listener.
     */
    public static void changeNameOfGroup(String identifier, String newName) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        PHBridgeResourcesCache cache = bridge.getResourceCache();

        PHGroup group = cache.getGroups().get(identifier);
        group.setName(newName);
        bridge.updateGroup(group, null);
    }

    /**
     * Produces one color per member light, in member order. Each comes from colorOfLight, so
     * unknown lights and lights without color support give Color.WHITE.
     */
    public static int[] colorsForGroup(String groupIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        PHGroup group = bridge.getResourceCache().getGroups().get(groupIdentifier);
        List<String> lightIdentifiers = group.getLightIdentifiers();

        int[] colors = new int[lightIdentifiers.size()];

        for (int index = 0; index < lightIdentifiers.size(); index++) {
            colors[index] = colorOfLight(lightIdentifiers.get(index));
        }

        return colors;
    }

    /**
     * Returns null when no bridge is selected or the id is not in the cache.
     */
    public static PHGroup groupForId(String groupIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge == null)
            return null;

        return bridge.getResourceCache().getGroups().get(groupIdentifier);
    }

    /**
     * Derives the light's color from its last known xy point and its model number. Unknown lights
     * and lights without color support give Color.WHITE.
     */
    public static int colorOfLight(String lightIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        PHLight light = bridge.getResourceCache().getLights().get(lightIdentifier);

        if ((light == null) || !light.supportsColor())
            return Color.WHITE;

        String modelNumber = light.getModelNumber();

        return colorOfLightState(light.getLastKnownLightState(), modelNumber);
    }

    /**
     * Converts x and y to a color with PHUtilities.colorFromXY; if either coordinate is unset the
     * result is Color.WHITE.
     */
    public static int colorOfLightState(PHLightState lightState, String modelNumber) {
        float xy[] = new float[2];

        if ((lightState.getX() != null) && (lightState.getY() != null)) {
            xy[0] = lightState.getX();
            xy[1] = lightState.getY();

            return PHUtilities.colorFromXY(xy, modelNumber);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Reads the last known on flag from the cache; an id that is not in the cache counts as off.
     */
    public static boolean isLightOn(String lightIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        PHLight light = bridge.getResourceCache().getLights().get(lightIdentifier);

        if (light == null) {
            return false;
        }

        return light.getLastKnownLightState().isOn();
    }

    /**
     * True only if every member light is on. An unknown member counts as off, and a group with no
     * lights returns true.
     */
    public static boolean isGroupOn(String groupIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        boolean allOn = true;

        PHGroup group = bridge.getResourceCache().getGroups().get(groupIdentifier);
        List<String> lightIdentifiers = group.getLightIdentifiers();

        for (String lightIdentifier : lightIdentifiers) {
            if (!isLightOn(lightIdentifier)) {
                allOn = false;
            }
        }

        return allOn;
    }

    /**
     * Replaces the membership of the cached group object and pushes it to the bridge, with no
     * listener.
     */
    public static void setLightIdentifier(String groupIdentifier, List lightIdentifiers) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        PHGroup group = bridge.getResourceCache().getGroups().get(groupIdentifier);
        group.setLightIdentifiers(lightIdentifiers);
        bridge.updateGroup(group, null);
    }

    /**
     * Queues a group-level on/off change. With no bridge selected nothing is queued and the
     * completion is never called.
     */
    public static void turnGroupOn(String groupIdentifier, boolean on, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {
            PHLightState lightState = new PHLightState();
            lightState.setOn(on);

            addPendingLightStateUpdateWithGroupIdentifier(groupIdentifier, lightState, completion);
        }
    }

    /**
     * Queues a per-light on/off change. If the light is already reported in that state the on
     * field is trimmed, but the request still goes out and the completion is still notified.
     */
    public static void turnLightOn(String lightIdentifier, boolean on, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {
            PHLightState lightState = new PHLightState();
            lightState.setOn(on);

            addPendingLightStateUpdateWithLightIdentifier(lightIdentifier, lightState, completion);
        }
    }

    /**
     * Gives each listed light a random hue from 0 to MAX_HUE - 1 at full saturation and switches
     * it on, with one queued update per light; completions are discarded.
     */
    public static void turnOnLightsWithRandomColor(List<String> lightIdentifiers) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {

            Random generator = new Random();

            for (String identifier : lightIdentifiers) {
                PHLightState lightState = new PHLightState();

                lightState.setHue(generator.nextInt(HueHelper.MAX_HUE));
                lightState.setSaturation(HueHelper.MAX_SAT);
                lightState.setOn(true);

                addPendingLightStateUpdateWithLightIdentifier(identifier, lightState, new Completion() {
                    @Override
                    public void notifyCompletion(boolean success) {
                        // Ignore completion
                    }
                });
            }
        }
    }

    /**
     * Activates the scene on group "0" directly through the bridge, bypassing the queue, with no
     * listener.
     */
    public static void turnOnScene(String sceneIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {
            bridge.activateScene(sceneIdentifier, "0", null);
        }
    }


    /**
     * Averages the brightness fractions of the group's member lights. Example: members at 254 and
     * 127 give (1.0 + 0.5) / 2 = 0.75. Unknown members count as 1.0, and a group with no lights
     * divides 0 by 0 and returns NaN.
     */
    public static float getBrightnessForGroup(String groupIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        PHGroup group = bridge.getResourceCache().getGroups().get(groupIdentifier);
        List<String> lightIdentifiers = group.getLightIdentifiers();

        float brightness = 0.0f;

        for (String identifier : lightIdentifiers) {
            brightness += getBrightnessForLight(identifier);
        }

        brightness = brightness / (float) lightIdentifiers.size();

        return brightness;
    }

    /**
     * Returns brightness as a fraction of MAX_BRI, for example 127 / 254 = 0.5. An unknown light,
     * a light with no last known state, or one without brightness support reports 1.0.
     */
    public static float getBrightnessForLight(String lightIdentifier) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();
        PHLight light = bridge.getResourceCache().getLights().get(lightIdentifier);

        if (light != null) {
            PHLightState lightState = light.getLastKnownLightState();
            if ((lightState == null) || !light.supportsBrightness()) {
                return 1.0f;
            }

            return lightState.getBrightness() / (float) HueHelper.MAX_BRI;
        }
        return 1.0f;
    }

    /**
     * Sends the brightness to each member light as a separate queued update instead of one group
     * command, so "0" covers all cached lights and each light is trimmed against the cache. The
     * single completion is shared, so it can be notified once per light that is sent.
     */
    public static void setBrightnessForGroup(String groupIdentifier, Integer brightness, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {
            ArrayList lightIdentifiers = lightIdentifiersOfGroup(groupIdentifier);
            for (String identifier : (ArrayList<String>)lightIdentifiers) {
                // Each light needs its own state, as it is optimized and merged per light
                PHLightState lightState = new PHLightState();
                lightState.setBrightness(brightness);

                addPendingLightStateUpdateWithLightIdentifier(identifier, lightState, completion);
            }
        }
    }

    /**
     * Queues a raw brightness value for one light, unchanged, on the scale whose maximum is
     * MAX_BRI.
     */
    public static void setBrightnessForLight(String lightIdentifier, Integer brightness, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge != null) {
            PHLightState lightState = new PHLightState();
            lightState.setBrightness(brightness);

            addPendingLightStateUpdateWithLightIdentifier(lightIdentifier, lightState, completion);
        }
    }

    /**
     * Converts the color to an xy point for this light's model, then queues it with on=true and
     * the given transition time. With no selected bridge or no cached light it returns without
     * queuing, and the completion is never called.
     */
    public static void setColorForLight(String lightIdentifier, int color, int transitionTime, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge == null)
            return;

        PHLight light = bridge.getResourceCache().getLights().get(lightIdentifier);

        if (light == null)
            return;

        String modelNumber = light.getModelNumber();

        @SuppressWarnings("UnnecessaryLocalVariable") float xy[] = PHUtilities.calculateXY(color, modelNumber);

        if (bridge != null) {
            PHLightState lightState = new PHLightState();
            lightState.setX(xy[0]);
            lightState.setY(xy[1]);
            lightState.setOn(true);
            lightState.setTransitionTime(transitionTime);

            addPendingLightStateUpdateWithLightIdentifier(lightIdentifier, lightState, completion);
        }
    }

    /**
     * Computes one xy point from the color using the group's model id, which is null when the
     * group is not cached, and queues it for each member light separately, switching each one on.
     * No transition time is set, so a merge keeps any transition time already queued for that
     * light.
     */
    public static void setColorForGroup(String groupIdentifier, int color, Completion completion) {
        PHHueSDK phHueSDK = PHHueSDK.getInstance();
        PHBridge bridge = phHueSDK.getSelectedBridge();

        if (bridge == null)
            return;

        PHGroup group = bridge.getResourceCache().getGroups().get(groupIdentifier);

        String modelNumber = (group != null) ? group.getModelId() : null;

        float xy[] = PHUtilities.calculateXY(color, modelNumber);

        if (bridge != null) {
            ArrayList lightIdentifiers = lightIdentifiersOfGroup(groupIdentifier);
            for (String identifier : (ArrayList<String>)lightIdentifiers) {
                PHLightState lightState = new PHLightState();
                lightState.setX(xy[0]);
                lightState.setY(xy[1]);
                lightState.setOn(true);

                addPendingLightStateUpdateWithLightIdentifier(identifier, lightState, completion);
            }
        }
    }
}

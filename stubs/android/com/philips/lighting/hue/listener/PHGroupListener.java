// Stand-in for the Philips Hue SDK's group listener (not served here).
package com.philips.lighting.hue.listener;

import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHGroup;
import com.philips.lighting.model.PHHueError;

import java.util.List;
import java.util.Map;

public interface PHGroupListener {
    void onSuccess();
    void onError(int code, String message);
    void onStateUpdate(Map<String, String> successes, List<PHHueError> errors);
    void onReceivingAllGroups(List<PHBridgeResource> groups);
    void onReceivingGroupDetails(PHGroup group);
    void onCreated(PHGroup group);
}

// Stand-in for the Philips Hue SDK's light listener (not served here).
package com.philips.lighting.hue.listener;

import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;

import java.util.List;
import java.util.Map;

public interface PHLightListener {
    void onSuccess();
    void onError(int code, String message);
    void onStateUpdate(Map<String, String> successes, List<PHHueError> errors);
    void onReceivingLightDetails(PHLight light);
    void onReceivingLights(List<PHBridgeResource> lights);
    void onSearchComplete();
}

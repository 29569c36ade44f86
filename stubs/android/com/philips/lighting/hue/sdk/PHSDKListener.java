// Stand-in for the Philips Hue SDK's listener interface (not served here).
package com.philips.lighting.hue.sdk;

import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHHueParsingError;

import java.util.List;

public interface PHSDKListener {
    void onBridgeConnected(PHBridge bridge, String username);
    void onParsingErrors(List<PHHueParsingError> parsingErrors);
    void onAuthenticationRequired(PHAccessPoint accessPoint);
    void onAccessPointsFound(List<PHAccessPoint> accessPoints);
    void onError(int code, String message);
    void onConnectionResumed(PHBridge bridge);
    void onConnectionLost(PHAccessPoint accessPoint);
    void onCacheUpdated(List<Integer> notifications, PHBridge bridge);
}

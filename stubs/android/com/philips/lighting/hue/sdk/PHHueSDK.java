// Stand-in for the Philips Hue SDK (not served here): a simulated bridge on this machine (127.0.0.1) that the search
// finds, that push-link authenticates after a second, and whose lights and rooms live in memory. Callbacks are posted
// on the main Looper. A stored username counts as whitelisted, as on a bridge that outlives the app.
package com.philips.lighting.hue.sdk;

import android.os.Handler;
import android.os.Looper;

import com.philips.lighting.model.PHBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PHHueSDK {
    static final String BRIDGE_IP = "127.0.0.1";
    private static final PHHueSDK INSTANCE = new PHHueSDK();
    private final PHBridge bridge = new PHBridge(BRIDGE_IP);
    private final PHNotificationManager notificationManager = new PHNotificationManager();
    private final List<PHAccessPoint> accessPointsFound = new ArrayList<>();
    private final List<PHAccessPoint> disconnectedAccessPoint = new ArrayList<>();
    private final Map<String, Long> lastHeartbeat = new HashMap<>();
    private PHBridge selectedBridge;
    private boolean connected;
    private String appName, deviceName;

    public static PHHueSDK getInstance() { return INSTANCE; }
    public static PHHueSDK create() { return INSTANCE; }

    public void setAppName(String appName) { this.appName = appName; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public PHNotificationManager getNotificationManager() { return notificationManager; }
    public PHBridge getSelectedBridge() { return selectedBridge; }
    public void setSelectedBridge(PHBridge bridge) { selectedBridge = bridge; }
    public List<PHAccessPoint> getAccessPointsFound() { return accessPointsFound; }
    public List<PHAccessPoint> getDisconnectedAccessPoint() { return disconnectedAccessPoint; }
    public Map<String, Long> getLastHeartbeat() { return lastHeartbeat; }

    public Object getSDKService(byte service) {
        // The flags are ignored and the one bridge is reported to every listener; the Hue SDK
        // searches the network by the chosen methods.
        return service == 1 ? (PHBridgeSearchManager) (upnp, portal, ipScan) -> post(0, l -> {
            PHAccessPoint found = new PHAccessPoint();
            found.setIpAddress(BRIDGE_IP);
            l.onAccessPointsFound(new ArrayList<>(Collections.singletonList(found)));
        }) : null;
    }

    public boolean isAccessPointConnected(PHAccessPoint accessPoint) {
        return connected && BRIDGE_IP.equals(accessPoint.getIpAddress());
    }

    public void connect(PHAccessPoint accessPoint) {
        String username = accessPoint.getUsername();
        if (!BRIDGE_IP.equals(accessPoint.getIpAddress())) post(0, l -> l.onError(46, "Bridge not responding"));
        else if (username == null || username.isEmpty()) post(0, l -> l.onAuthenticationRequired(accessPoint));
        else bridgeConnected(username, 0);
    }

    public void startPushlinkAuthentication(PHAccessPoint accessPoint) {
        // The app makes its own username here, where a real bridge issues one only after its link
        // button is pressed.
        String username = UUID.randomUUID().toString().replace("-", "");
        accessPoint.setUsername(username);
        bridgeConnected(username, 1000);
    }

    private void bridgeConnected(String username, long delay) {
        post(delay, l -> l.onBridgeConnected(bridge, username), () -> connected = true);
    }

    public void disconnect(PHBridge bridge) { connected = false; }

    private void post(long delay, Callback callback) { post(delay, callback, () -> {}); }

    private void post(long delay, Callback callback, Runnable first) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            first.run();
            for (PHSDKListener l : notificationManager.listeners) callback.call(l);
        }, delay);
    }

    private interface Callback { void call(PHSDKListener listener); }
}

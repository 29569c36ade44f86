// Stand-in for the Philips Hue SDK's notification manager (not served here): holds the registered SDK listeners.
package com.philips.lighting.hue.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PHNotificationManager {
    final List<PHSDKListener> listeners = new CopyOnWriteArrayList<>();

    public void registerSDKListener(PHSDKListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
    public void unregisterSDKListener(PHSDKListener listener) { listeners.remove(listener); }
}

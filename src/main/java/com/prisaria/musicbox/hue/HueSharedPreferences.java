/*
 * Stores two strings under fixed keys in one private preference file, reached through a single
 * lazily created instance. Each getter returns null until its matching setter has run. Setters
 * write with apply, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package com.prisaria.musicbox.hue;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last connected bridge's IP address and its username, so the app can reconnect without a new search.
 */
public class HueSharedPreferences {
    private static HueSharedPreferences instance;
    private final SharedPreferences preferences;

    private HueSharedPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences("HueSharedPrefs", 0);
    }

    public static HueSharedPreferences getInstance(Context context) {
        // Only the context from the first call is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new HueSharedPreferences(context);
        }
        return instance;
    }

    public String getLastConnectedIPAddress() {
        return preferences.getString("LastConnectedIP", null);
    }

    public void setLastConnectedIPAddress(String ipAddress) {
        preferences.edit().putString("LastConnectedIP", ipAddress).apply();
    }

    public String getUsername() {
        return preferences.getString("Username", null);
    }

    public void setUsername(String username) {
        preferences.edit().putString("Username", username).apply();
    }
}

/*
 * Saves one MusicboxDescriptor as JSON in the app's SharedPreferences under a single key: store
 * overwrites it, clear removes it, and lastStoredDescriptor parses it back.
 */
package com.prisaria.musicbox.services;

import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.prisaria.muboCoreKit.GsonKt;
import com.prisaria.muboCoreKit.models.MusicboxDescriptor;
import com.prisaria.musicbox.Musicbox;

public class LastMusicboxLoginStore {
    /**
     * The singleton is built when the class initializes, so Musicbox.appContext must already be
     * set before first use.
     */
    public static LastMusicboxLoginStore shared = new LastMusicboxLoginStore();
    private SharedPreferences preferences;

    private LastMusicboxLoginStore() {
        // Mode 0 is private mode, so only this app can read the file.
        preferences = Musicbox.appContext.getSharedPreferences("com.prisaria.musicbox", 0);
    }

    public void store(MusicboxDescriptor snapshot) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastMusicboxLoginStore.snapshot", GsonKt.getGson().toJson(snapshot));
        editor.apply();
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("LastMusicboxLoginStore.snapshot");
        editor.apply();
    }

    public MusicboxDescriptor lastStoredDescriptor() {
        String json = preferences.getString("LastMusicboxLoginStore.snapshot", null);
        MusicboxDescriptor descriptor = null;
        try {
            // With nothing stored, json is null and Gson returns null; malformed JSON is caught
            // below, so callers get null in both cases.
            descriptor = GsonKt.getGson().fromJson(json, MusicboxDescriptor.class);
        } catch (JsonParseException e) {
            descriptor = null;
        }
        return descriptor;
    }
}

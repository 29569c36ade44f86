/*
 * Keeps the user's name in a private SharedPreferences file through one shared instance created
 * when the class loads. Readers get an empty string until a name is stored.
 */
package com.prisaria.musicbox.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisaria.musicbox.Musicbox;

public class UserInfoStorage {
    public static UserInfoStorage shared = new UserInfoStorage();
    private UserInfoStorage() { }

    Context context;

    private SharedPreferences sharedPreferences;
    private static String key = "usernameKey";

    {
        // The instance initializer runs while shared is being created at class load.
        // Musicbox.appContext must therefore be set before this class is first used. Mode 0 is
        // Context.MODE_PRIVATE.
        context = Musicbox.appContext;
        sharedPreferences = context.getSharedPreferences("username", 0);
    }

    public String getUsername() {
        // Returns the empty string when no name has been stored, or after removeUsername.
        return sharedPreferences.getString(key, "");
    }

    public void store(String username){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, username);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUsername call right after already sees the new value.
        editor.apply();
    }

    public void storeUsername(String username) { store(username); }

    public void removeUsername(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

}

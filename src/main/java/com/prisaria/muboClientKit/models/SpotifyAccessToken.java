/*
 * Holds a bearer token together with its lifetime in seconds and the time it was received, and
 * reports whether it is still usable.
 */
package com.prisaria.muboClientKit.models;

import com.prisaria.muboCoreKit.exceptions.JSONParseException;
import com.prisaria.muboCoreKit.exceptions.JSONParseExceptionMissingProperty;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SpotifyAccessToken class defines functions to save and update a SpotifyAccessToken.
 *
 */
public class SpotifyAccessToken {

    // Properties
    private String token;
    private Date receivedDate;
    private long expiresIn;

    // Getters
    public String getToken() {
        return token;
    }

    // Constructors
    public SpotifyAccessToken(String token, long expiresIn, Date receivedDate) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.receivedDate = receivedDate;
    }

    /**
     * Reads access_token and expires_in from a token response, and a missing or mistyped field
     * throws JSONParseExceptionMissingProperty. The receive time is the moment of parsing, not
     * server time.
     */
    public SpotifyAccessToken(JSONObject dataDict) throws JSONParseException {

        try {
            token = dataDict.getString("access_token");
        } catch (JSONException e) {
            throw new JSONParseExceptionMissingProperty(SpotifyAccessToken.class, "token");
        }
        try {
            expiresIn = dataDict.getLong("expires_in");
        } catch (JSONException e) {
            throw new JSONParseExceptionMissingProperty(SpotifyAccessToken.class, "expires_in");
        }

        receivedDate = new Date();
    }

    public boolean isValid() {

        Date currentDate = new Date();

        Date expiryDate = new Date();
        // Example: expires_in 3600 gives 3,600,000 − 600,000 ms, so the token is valid for 50
        // minutes after receipt; a lifetime of 600 s or less is never valid.
        expiryDate.setTime(receivedDate.getTime() + expiresIn * 1000L - 10 * 60 * 1000L); // Treat as expired ten minutes early.

        return currentDate.before(expiryDate);
    }
}

package com.prisaria.muboClientKit.models;

/**
 * The TokenRequest class defines functions to use a ttp requested token in a model.
 *
 */
public class TokenRequest {
    /**
     * Starts true; set false by cancel or after the completion has run once.
     */
    public boolean isActive = true;

    public void cancel() {
        isActive = false;
    }

}

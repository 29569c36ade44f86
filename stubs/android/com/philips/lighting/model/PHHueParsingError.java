// Stand-in for the Philips Hue SDK's parsing error (not served here); the simulated bridge reports none.
package com.philips.lighting.model;

public class PHHueParsingError {
    private String message;

    public String getMessage() { return message; }
}

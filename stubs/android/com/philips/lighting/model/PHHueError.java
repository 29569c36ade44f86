// Stand-in for the Philips Hue SDK's error entry (not served here); the simulated bridge reports none.
package com.philips.lighting.model;

public class PHHueError {
}

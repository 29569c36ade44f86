// Stand-in for the Spotify App Remote protocol's empty result (not served here).
package com.spotify.protocol.types;

public class Empty {
}

// Stand-in for the Spotify App Remote protocol's track (not served here); public fields as in the SDK.
package com.spotify.protocol.types;

public class Track {
    public final String uri, name;
    public final long duration;

    public Track(String uri, String name, long duration) {
        this.uri = uri;
        this.name = name;
        this.duration = duration;
    }
}

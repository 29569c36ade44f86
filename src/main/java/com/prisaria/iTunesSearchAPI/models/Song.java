/*
 * Track record filled by Gson from search JSON fields of the same names. Its getters expose
 * metadata, artwork sizes and links, and it can derive app-specific store links.
 */
package com.prisaria.iTunesSearchAPI.models;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class Song  implements Serializable {

    String collectionName;
    String trackName;
    String artistName;
    Boolean isStreamable;
    String primaryGenreName;
    int trackId;
    /**
     * Track length in milliseconds, e.g. 215000 for 3:35; it stays 0 when the JSON omits the
     * field.
     */
    int trackTimeMillis;
    URL artworkUrl60;
    URL artworkUrl100;
    URL artworkUrl30;
    URL trackViewUrl;
    URL previewUrl;



    ////////////////////////////
    /// Getter
    ////////////////////////////


    public String getPrimaryGenreName() {
        return primaryGenreName;
    }

    public int getTrackId() {
        return trackId;
    }

    public int getTrackTimeMillis() {
        return trackTimeMillis;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getTrackName() {
        return trackName;
    }

    public URL getArtworkUrl30() {
        return artworkUrl30;
    }

    public URL getArtworkUrl60() {
        return artworkUrl60;
    }

    public URL getArtworkUrl100() {
        return artworkUrl100;
    }

    public URL getTrackViewUrl() {
        return trackViewUrl;
    }

    public URL getTrackViewUrlAppleMusic() {
        try {
            // Adds "&app=music" to an existing query string, e.g. "...?i=1&uo=4" becomes
            // "...?i=1&uo=4&app=music"; if the result is malformed, the plain track link is
            // returned instead.
            return new URL(trackViewUrl.toString() + "&app=music");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return trackViewUrl;
        }
    }

    public URL getTrackViewUrlITunes() {
        try {
            return new URL(trackViewUrl.toString() + "&app=itunes");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return trackViewUrl;
        }
    }

    public URL getPreviewUrl() {
        return previewUrl;
    }


    public Boolean getStreamable() {
        // Gson leaves the boxed field null when the JSON has no isStreamable key, so a missing
        // value is reported as false rather than causing an unboxing error.
        return isStreamable != null ? isStreamable : false;
    }

}

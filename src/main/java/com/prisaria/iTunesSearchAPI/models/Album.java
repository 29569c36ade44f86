/*
 * Album record filled by Gson from search JSON fields of the same names. It can rebuild its store
 * link with an extra query argument that picks the Music or iTunes app.
 */
package com.prisaria.iTunesSearchAPI.models;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class Album implements Serializable {

    String collectionCensoredName;
    URL artworkUrl100;
    URL collectionViewUrl;
    String artistName;


    ////////////////////////////
    /// Getter
    ////////////////////////////


    public String getCollectionCensoredName() {
        return collectionCensoredName;
    }

    public URL getArtworkUrl100() {
        return artworkUrl100;
    }

    public URL getCollectionViewUrl() {
        return collectionViewUrl;
    }

    public String getArtistName() {
        return artistName;
    }


    public URL getCollectionViewUrlAppleMusic(){
        try {
            // Appending with '&' expects the link to already carry a query string, e.g. "...?uo=4"
            // becomes "...?uo=4&app=music"; if the new URL is malformed, the unchanged link is
            // returned.
            return new URL(collectionViewUrl.toString() + "&app=music");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return collectionViewUrl;
        }
    }

    public URL getCollectionViewUrlITunes(){
        try {
            return new URL(collectionViewUrl.toString() + "&app=itunes");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return collectionViewUrl;
        }
    }

}

/*
 * Abstract read-only base for items shown in a media info screen. It exposes a title, subtitle,
 * artwork, preview link and per-service view links through getters only. No setters or constructor
 * are declared, so the class itself only reads these fields.
 */
package com.prisaria.musicbox.models;

import java.net.URI;
import java.net.URL;

// value holder class
public abstract class MediaInfoViewControllerDisplayable {
    private String title;
    private String subtitle;
    private URL artworkURL;
    private URL appleMusicViewURL;
    private URL itunesViewURL;
    /**
     * Spotify's link is held as a URI, while the other service links are URLs.
     */
    private URI spotifyViewURI;
    private URL deezerViewURL;
    private URL audiusViewURL;
    private URL itemPreviewURL;
    private String promoContentProvider;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public URL getAppleMusicViewURL() {
        return appleMusicViewURL;
    }

    public URL getItunesViewURL() {
        return itunesViewURL;
    }

    public URI getSpotifyViewURI() {
        return spotifyViewURI;
    }

    public URL getDeezerViewURL() {
        return deezerViewURL;
    }

    public URL getAudiusViewURL() {
        return audiusViewURL;
    }

    public URL getItemPreviewURL() {
        return itemPreviewURL;
    }

    public String getPromoContentProvider() {
        return promoContentProvider;
    }

    public URL getArtworkURL() {
        return artworkURL;
    }
}

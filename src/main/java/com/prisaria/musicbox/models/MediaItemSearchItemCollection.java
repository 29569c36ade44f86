/*
 * Wraps an album search result from iTunes, Spotify or both, for the same info screen the track
 * wrapper serves. The factory returns null unless at least one album is given. Each display getter
 * prefers the iTunes album and falls back to Spotify only where Spotify supplies that value.
 */
package com.prisaria.musicbox.models;

import com.prisaria.iTunesSearchAPI.models.Album;
import com.prisaria.spotifySearchAPI.models.AlbumSimple;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class MediaItemSearchItemCollection extends MediaInfoViewControllerDisplayable {

    private MediaItemSearchItemCollection() {
    }

    private Album itunesAlbum;
    private AlbumSimple spotifyAlbum;

    public static MediaItemSearchItemCollection from(Album itunesAlbum, AlbumSimple spotifyAlbum) {
        if(itunesAlbum == null && spotifyAlbum == null) {
            return null;
        }else {
            MediaItemSearchItemCollection mc = new MediaItemSearchItemCollection();
            mc.itunesAlbum = itunesAlbum;
            mc.spotifyAlbum = spotifyAlbum;
            return mc;
        }
    }

    @Override
    public String getTitle() {
        // The iTunes title uses the censored collection name.
        if (this.itunesAlbum != null)
            return this.itunesAlbum.getCollectionCensoredName();
        else if (this.spotifyAlbum != null)
            return this.spotifyAlbum.name;
        else
            return "";
    }

    @Override
    public String getSubtitle() {
        // Only iTunes supplies an artist here, so a Spotify-only album gets an empty subtitle.
        if (this.itunesAlbum != null)
            return this.itunesAlbum.getArtistName();
        else
            return "";
    }

    @Override
    public URL getItunesViewURL() {
        if (this.itunesAlbum != null)
            return this.itunesAlbum.getCollectionViewUrlITunes();
        else
            return null;
    }

    @Override
    public URL getAppleMusicViewURL() {
        if (this.itunesAlbum != null)
            return this.itunesAlbum.getCollectionViewUrlAppleMusic();
        else
            return null;
    }

    @Override
    public URI getSpotifyViewURI() {
        if (this.spotifyAlbum != null) {
            URI uri = null;
            try {
                // An unparsable Spotify album URI is printed and gives null instead of throwing.
                uri = new URI(this.spotifyAlbum.uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return uri;
        } else
            return null;
    }

    @Override
    public String getPromoContentProvider() {
        if (this.itunesAlbum != null)
            return "Apple";
        else if(spotifyAlbum != null)
            return "Spotify";
        else
            return "Fanburst";
    }

    @Override
    public URL getArtworkURL() {
        URL url = null;
        // An iTunes album wins even when a Spotify album is also set. For Spotify, the first
        // listed image is used, and an empty image list leaves null.
        if (this.itunesAlbum != null)
            url = this.itunesAlbum.getArtworkUrl100();
        else if(spotifyAlbum != null && spotifyAlbum.images.size() > 0) {
            try {
                url = new URL(spotifyAlbum.images.get(0).url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}

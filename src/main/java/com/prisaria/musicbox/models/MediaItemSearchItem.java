/*
 * Wraps one search result from up to five music services (iTunes, Spotify, Deezer, Audius,
 * YouTube) so the info screen can show it through the getters it overrides from
 * MediaInfoViewControllerDisplayable. The constructor is private, so instances come only from the
 * static factory. That factory keeps whichever service objects it is given and returns null when
 * all of them are null, so every instance holds at least one. The display getters check the
 * service fields in a fixed order and answer from the first non-null one. The conversion methods
 * each turn one service object into a ConcreteMediaItem, and return null if building it throws.
 */
package com.prisaria.musicbox.models;

import android.util.Log;

import com.prisaria.audiusAPI.AudiusController;
import com.prisaria.audiusAPI.models.Track;
import com.prisaria.iTunesSearchAPI.models.Song;
import com.prisaria.muboCoreKit.enums.MediaType;
import com.prisaria.muboCoreKit.models.ConcreteMediaItem;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAppleMusic;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceYouTube;
import com.prisaria.spotifySearchAPI.models.Image;
import com.prisaria.youtubeAPI.models.ListResultItem;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class MediaItemSearchItem extends MediaInfoViewControllerDisplayable {
    private MediaItemSearchItem() {
    }

    /**
     * Raw results from each search service. Several may be set at once, and different getters
     * prefer different ones, so a mixed item can show an iTunes title with Deezer artwork.
     */
    Song itunesSong;
    com.prisaria.spotifySearchAPI.models.Track spotifyTrack;
    com.prisaria.deezerSearchAPI.models.Track deezerTrack;
    Track audiusTrack;
    ListResultItem youTubeItem;

    /**
     * Any subset of the arguments may be null. Only the all-null case is rejected, by returning
     * null instead of an empty wrapper.
     */
    public static MediaItemSearchItem from(Song appleSong, com.prisaria.spotifySearchAPI.models.Track spotifyTrack, com.prisaria.deezerSearchAPI.models.Track deezerTrack, Track audiusTrack, ListResultItem youTubeItem) {
        if (appleSong == null && spotifyTrack == null && deezerTrack == null && audiusTrack == null && youTubeItem == null) {
            return null;
        }
        MediaItemSearchItem mediaItemSearchItem = new MediaItemSearchItem();
        mediaItemSearchItem.itunesSong = appleSong;
        mediaItemSearchItem.spotifyTrack = spotifyTrack;
        mediaItemSearchItem.deezerTrack = deezerTrack;
        mediaItemSearchItem.audiusTrack = audiusTrack;
        mediaItemSearchItem.youTubeItem = youTubeItem;
        return mediaItemSearchItem;
    }

    public enum SourceType {
        apple,
        spotify,
        fanburst,
        deezer,
        audius,
        youTube,
    }

    /**
     * Picks the source by building a full ConcreteMediaItem per service, in the order Deezer,
     * Spotify, Audius, YouTube. A track whose conversion throws is skipped, and anything left over
     * reports apple. For example, an item holding only an Audius track without artwork makes
     * asAudiusMediaItem return null, so the result is apple. Every call repeats these conversions.
     */
    public SourceType getSourceType() {
        if (asDeezerMediaItem() != null) {
            return SourceType.deezer;
        } else if (asSpotifyMediaItem() != null) {
            return SourceType.spotify;
        } else if (asAudiusMediaItem() != null) {
            return SourceType.audius;
        } else if (asYouTubeMediaItem() != null) {
            return SourceType.youTube;
        } else
            return SourceType.apple;
    }

    @Override
    public String getTitle() {
        // Tries iTunes first, then Spotify, Deezer, Audius and YouTube. The empty string covers an
        // object with no source, which the factory does not produce.
        if (this.itunesSong != null) {
            return this.itunesSong.getTrackName();
        } else if (this.spotifyTrack != null) {
            return this.spotifyTrack.name;
        } else if (this.deezerTrack != null) {
            return this.deezerTrack.getTitle();
        } else if (this.audiusTrack != null) {
            return this.audiusTrack.getTitle();
        } else if (this.youTubeItem != null) {
            return this.youTubeItem.getLocalizedTitle();
        } else
            return "";
    }

    @Override
    public String getSubtitle() {
        // The subtitle is the artist for each source: the first listed artist for Spotify, the
        // uploading user's name for Audius, and the channel title for YouTube.
        if (this.itunesSong != null) {
            return this.itunesSong.getArtistName();
        } else if (this.spotifyTrack != null) {
            return this.spotifyTrack.artists.get(0).name;
        } else if (this.deezerTrack != null) {
            return this.deezerTrack.getArtist().getName();
        } else if (this.audiusTrack != null) {
            return this.audiusTrack.getUser().getName();
        } else if (this.youTubeItem != null) {
            return this.youTubeItem.getSnippet().getChannelTitle();
        } else
            return "";
    }

    @Override
    public URL getItemPreviewURL() {
        // Only iTunes, Spotify, Deezer and Audius give a preview. A YouTube-only item falls to the
        // final null.
        if (this.itunesSong != null) {
            return this.itunesSong.getPreviewUrl();
        } else if (this.spotifyTrack != null) {
            URL url = null;
            // A Spotify preview_url that fails to parse is printed and yields null rather than
            // throwing to the caller.
            try {
                url = new URL(this.spotifyTrack.preview_url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        } else if (this.deezerTrack != null) {
            return this.deezerTrack.getPreview();
        } else if (this.audiusTrack != null) {
            URL url = null;
            try {
                // The Audius preview is not a field of the track. The shared AudiusController
                // builds a streaming address from the track id.
                url = new URL(AudiusController.Companion.getShared().getAudius().streamingURL(this.audiusTrack.getId()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        } else
            return null;
    }

    @Override
    public URL getItunesViewURL() {
        if (this.itunesSong != null) {
            return this.itunesSong.getTrackViewUrlITunes();
        } else
            return null;
    }

    @Override
    public URL getAppleMusicViewURL() {
        if (this.itunesSong != null) {
            return this.itunesSong.getTrackViewUrlAppleMusic();
        } else
            return null;
    }

    @Override
    public URI getSpotifyViewURI() {
        if (this.spotifyTrack != null) {
            URI uri = null;
            try {
                uri = new URI(this.spotifyTrack.uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return uri;
        } else
            return null;
    }

    @Override
    public URL getAudiusViewURL() {
        return null;
    }

    @Override
    public URL getDeezerViewURL() {
        if (this.deezerTrack != null) {
            return this.deezerTrack.getLink();
        } else
            return null;
    }

    @Override
    public String getPromoContentProvider() {
        if (this.itunesSong != null) {
            return "Apple";
        } else if (this.spotifyTrack != null) {
            return "Spotify";
        } else if (this.audiusTrack != null) {
            return "Audius";
        } else
            return "Deezer";
    }

    @Override
    public URL getArtworkURL() {
        if (this.itunesSong != null) {
            return this.itunesSong.getArtworkUrl100();
        } else if (this.spotifyTrack != null) {
            URL url = null;
            try {
                // Spotify artwork is the first album image. An album with no images leaves url
                // null.
                if (this.spotifyTrack.album.images.size() > 0) {
                    url = new URL(this.spotifyTrack.album.images.get(0).url);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        } else if (this.deezerTrack != null) {
            URL url = null;
            try {
                // The Deezer album cover string goes straight into a URL; a parse failure is
                // printed and yields null.
                url = new URL(this.deezerTrack.getAlbum().getCover());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        } else if (this.audiusTrack != null && this.audiusTrack.getArtwork() != null && this.audiusTrack.getArtwork().getLarge() != null) {
            URL url = null;
            try {
                url = new URL(this.audiusTrack.getArtwork().getLarge());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        } else if (this.youTubeItem != null) {
            // YouTube gives its high-quality thumbnail URL directly, with no parsing step.
            return this.youTubeItem.getSnippet().getThumbnails().getHigh().getUrl();
        } else
            return null;
    }

    /**
     * Any exception while converting is logged under tag "mubo" and turns into a null result.
     * getSourceType relies on this to skip a source.
     */
    public ConcreteMediaItem asSpotifyMediaItem() {
        if (this.spotifyTrack != null) {
            List<Image> images = spotifyTrack.album.images;
            try {
                // The source gets the track URI, the last album image and the first album image,
                // in that order. An album with no images makes images.get(-1) throw, so the method
                // returns null.
                MediaItemSourceSpotify mediaItemSourceSpotify = new MediaItemSourceSpotify(new URI(this.spotifyTrack.uri), images.get(images.size() - 1).url != null ? new URL(images.get(images.size() - 1).url) : null, images.get(0).url != null ? new URL(images.get(0).url) : null);
                // duration_ms / 1000L truncates to whole seconds, so 215900 ms becomes 215. The
                // first artist's name fills both artist slots.
                return new ConcreteMediaItem(this.spotifyTrack.id, MediaType.Song, mediaItemSourceSpotify, this.spotifyTrack.duration_ms / 1000L, this.spotifyTrack.name, this.spotifyTrack.album.name, "Spotify Track", this.spotifyTrack.artists.get(0).name, this.spotifyTrack.artists.get(0).name);
            } catch (Exception exception) {
                Log.e("mubo", exception.getLocalizedMessage());
            }
        }
        return null;
    }

    public ConcreteMediaItem asDeezerMediaItem() {
        if (this.deezerTrack != null) {
            try {
                // Each cover size becomes a URL only when its string is present, and is passed as
                // null otherwise, so missing covers do not make the conversion fail.
                MediaItemSourceDeezer mediaItemSourceDeezer = new MediaItemSourceDeezer(this.deezerTrack.getAlbum().getCover_small() != null ? new URL(this.deezerTrack.getAlbum().getCover_small()) : null, this.deezerTrack.getAlbum().getCover_medium() != null ? new URL(this.deezerTrack.getAlbum().getCover_medium()) : null, this.deezerTrack.getAlbum().getCover_big() != null ? new URL(this.deezerTrack.getAlbum().getCover_big()) : null);
                // Appending "" turns the numeric Deezer id into the string id. The duration is
                // passed unchanged.
                return new ConcreteMediaItem(this.deezerTrack.getId() + "", MediaType.Song, mediaItemSourceDeezer, this.deezerTrack.getDuration(), this.deezerTrack.getTitle(), this.deezerTrack.getAlbum().getTitle(), "Deezer Track", this.deezerTrack.getArtist().getName(), this.deezerTrack.getArtist().getName());
            } catch (Exception exception) {
                Log.e("mubo", exception.getLocalizedMessage());
            }
        }
        return null;
    }

    public ConcreteMediaItem asAudiusMediaItem() {
        if (this.audiusTrack != null) {
            try {
                // All three artwork sizes are required. A missing artwork object, or an unparsable
                // size, throws, and the method returns null.
                MediaItemSourceAudius mediaItemSourceAudius = new MediaItemSourceAudius(this.audiusTrack.getId(), new URL(this.audiusTrack.getArtwork().getSmall()), new URL(this.audiusTrack.getArtwork().getMedium()), new URL(this.audiusTrack.getArtwork().getLarge()));
                // The track title is passed in the slot where the other conversions pass the album
                // name. The genre is passed where they pass a fixed label such as "Deezer Track".
                return new ConcreteMediaItem(this.audiusTrack.getId() + "", MediaType.Song, mediaItemSourceAudius, this.audiusTrack.getDuration(), this.audiusTrack.getTitle(), this.audiusTrack.getTitle(), this.audiusTrack.getGenre(), this.audiusTrack.getUser().getName(), this.audiusTrack.getUser().getName());
            } catch (Exception exception) {
                Log.e("mubo", exception.getLocalizedMessage());
            }
        }
        return null;
    }

    public ConcreteMediaItem asYouTubeMediaItem() {
        if (this.youTubeItem != null) {
            try {
                // Uses the default, medium and maxres thumbnails. If any of them is absent, the
                // resulting exception makes the whole conversion return null.
                MediaItemSourceYouTube mediaItemSourceYouTube = new MediaItemSourceYouTube(this.youTubeItem.getId(), this.youTubeItem.getSnippet().getThumbnails().getDefault().getUrl(), this.youTubeItem.getSnippet().getThumbnails().getMedium().getUrl(), this.youTubeItem.getSnippet().getThumbnails().getMaxres().getUrl());
                // The only conversion that yields MediaType.Video. Its duration in seconds is
                // narrowed to int with intValue.
                return new ConcreteMediaItem(this.youTubeItem.getId(), MediaType.Video, mediaItemSourceYouTube, this.youTubeItem.getContentDetails().getDurationInSeconds().intValue(), this.youTubeItem.getLocalizedTitle(), this.youTubeItem.getLocalizedTitle(), "YouTube Video", this.youTubeItem.getSnippet().getChannelTitle(), this.youTubeItem.getSnippet().getChannelTitle());
            } catch (Exception exception) {
                Log.e("mubo", exception.getLocalizedMessage());
            }
        }
        return null;
    }

    public ConcreteMediaItem asiTunesMediaItem() {
        if (this.itunesSong != null) {
            try {
                // The three iTunes artwork URLs (30, 60 and 100 sizes) are passed as they come,
                // with no parsing.
                MediaItemSourceAppleMusic mediaItemSourceiTunes = new MediaItemSourceAppleMusic(this.itunesSong.getArtworkUrl30(), this.itunesSong.getArtworkUrl60(), this.itunesSong.getArtworkUrl100());
                // getTrackTimeMillis() / 1000 drops the remainder, so 183500 ms becomes 183
                // seconds.
                return new ConcreteMediaItem(this.itunesSong.getTrackId() + "", MediaType.Song, mediaItemSourceiTunes, this.itunesSong.getTrackTimeMillis() / 1000, this.itunesSong.getTrackName(), this.itunesSong.getCollectionName(), this.itunesSong.getPrimaryGenreName(), this.itunesSong.getArtistName(), this.itunesSong.getArtistName());
            } catch (Exception exception) {
                Log.e("mubo", exception.getLocalizedMessage());
            }

        }
        return null;
    }
}

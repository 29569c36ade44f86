/*
 * Resolves artwork for a media item as a string passed to an OptionalErrorCompletion, chosen by
 * ArtworkType. Genre artwork is a drawable resource id picked by substring matching on the genre.
 * Title and album artwork come from URLs on the item's source when its type carries them, and
 * otherwise from an iTunes search. Artist artwork comes from a Spotify artist search made after
 * fetching a client-credentials token. Lookups answered locally call the completion before
 * returning null, while network lookups return an ArtworkFinderTask the caller can cancel. Other
 * helpers map system artwork ids to drawables and draw one onto a map marker.
 */
package com.prisaria.musicbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisaria.iTunesSearchAPI.enums.MediaType;
import com.prisaria.iTunesSearchAPI.iTunes;
import com.prisaria.muboClientKit.enums.GenreType;
import com.prisaria.muboClientKit.interfaces.OptionalErrorCompletion;
import com.prisaria.muboClientKit.models.SpotifyTokenService;
import com.prisaria.muboCoreKit.interfaces.MediaItem;
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAppleMusic;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceAudius;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceDeezer;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceSpotify;
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceYouTube;
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork;
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkSystem;
import com.prisaria.musicbox.enums.ArtworkSize;
import com.prisaria.musicbox.enums.ArtworkType;
import com.prisaria.spotifySearchAPI.Spotify;
import com.prisaria.spotifySearchAPI.models.Artist;

public class ArtworkFinder {
    /**
     * One client shared by every artist lookup; each lookup's token callback calls setAccessToken
     * on it before that lookup's search.
     */
    private static Spotify spotify = new Spotify();
    /**
     * One client shared by every iTunes song and album search.
     */
    private static iTunes iTunes = new iTunes();

    /**
     * Defaults to ArtworkSize.medium, which only title artwork consults; the genre, artist and
     * album branches ignore the size.
     */
    public static ArtworkFinderTask artwork(MediaItem mediaItem, ArtworkType artworkType, OptionalErrorCompletion<String> completion) {
        return artwork(mediaItem, artworkType, ArtworkSize.medium, completion);
    }

    /**
     * Dispatches on artworkType. The genre branch answers synchronously and then breaks out to
     * return null, since nothing is left to cancel. The artist, album and title branches return
     * their helper's task, which is null when the helper answered from the source's stored URLs. A
     * null string with a null error means no artwork was found, not a failure.
     */
    public static ArtworkFinderTask artwork(MediaItem mediaItem, ArtworkType artworkType, ArtworkSize artworkSize, OptionalErrorCompletion<String> completion) {
        switch (artworkType) {
            case genre:
                // Example: genre "Alternative Rock" maps to alternative, so the completion
                // receives the genre_alternative resource id as a decimal string rather than a
                // URL.
                GenreType genreType = genreTypeForMediaItem(mediaItem);
                switch (genreType) {
                    case alternative:
                        completion.handle(String.valueOf(R.drawable.genre_alternative), null);
                        break;
                    case blues:
                        completion.handle(String.valueOf(R.drawable.genre_blues), null);
                        break;
                    case classic:
                        completion.handle(String.valueOf(R.drawable.genre_classic), null);
                        break;
                    case country:
                        completion.handle(String.valueOf(R.drawable.genre_country), null);
                        break;
                    case dance:
                        completion.handle(String.valueOf(R.drawable.genre_dance), null);
                        break;
                    case electronic:
                        completion.handle(String.valueOf(R.drawable.genre_electronic), null);
                        break;
                    case folk:
                        completion.handle(String.valueOf(R.drawable.genre_folk), null);
                        break;
                    case hipHop:
                        completion.handle(String.valueOf(R.drawable.genre_hip_hop), null);
                        break;
                    case jazz:
                        completion.handle(String.valueOf(R.drawable.genre_jazz), null);
                        break;
                    case pop:
                        completion.handle(String.valueOf(R.drawable.genre_pop), null);
                        break;
                    case reggae:
                        completion.handle(String.valueOf(R.drawable.genre_reggae), null);
                        break;
                    case rnb:
                        completion.handle(String.valueOf(R.drawable.genre_rnb), null);
                        break;
                    case rock:
                        completion.handle(String.valueOf(R.drawable.genre_rock), null);
                        break;
                    // Covers unknown and any GenreType constant not listed above.
                    default:
                        completion.handle(String.valueOf(R.drawable.genre_unknown), null);
                }
                break;
            case artist:
                // When no artist arrives the error is passed on as it is, so a search that yields
                // no artist and no error reaches the caller as (null, null).
                return artistArtworkForMediaItem(mediaItem, (artist, error) -> {
                    if (artist == null) {
                        completion.handle(null, error);
                        return;
                    }

                    // An artist with an empty image list gets (null, null). The last image
                    // in the list is the one used.
                    if (artist.images.size() > 0) {
                        completion.handle(artist.images.get(artist.images.size() - 1).url, null);
                    } else {
                        completion.handle(null, null);
                    }
                });

            case album:
                // Forwards either the error or the URL; the URL can itself be null when the source
                // has no stored artwork or iTunes found no album.
                return albumArtwork(mediaItem, (artworkUrl, error) -> {
                    if (error != null) {
                        completion.handle(null, error);
                        return;
                    }

                    completion.handle(artworkUrl, null);
                });

            case title:
                // Same forwarding as the album branch, with artworkSize passed through to pick the
                // stored or searched image size.
                return titleArtwork(mediaItem, artworkSize, (artworkUrl, error) -> {
                    if (error != null) {
                        completion.handle(null, error);
                        return;
                    }

                    completion.handle(artworkUrl, null);
                });
        }

        // Reached after the genre branch, whose result was already delivered through the
        // completion.
        return null;
    }

    /**
     * Tests substrings of the lowercased genre in a fixed order and keeps the first match, so
     * order decides mixed genres: "Pop Rock" hits pop before rock, "Classical" contains classic,
     * and "Trap" contains rap and so becomes hipHop. A null genre, or one that matches none of the
     * tests, yields unknown.
     */
    private static GenreType genreTypeForMediaItem(MediaItem mediaItem) {
        if (mediaItem.getGenre() == null) { return GenreType.unknown; }
        String genre = mediaItem.getGenre().toLowerCase();
        GenreType genreType = GenreType.unknown;

        if (genre.contains("alternative")) {
            genreType = GenreType.alternative;
        } else if (genre.contains("blues")) {
            genreType = GenreType.blues;
        } else if (genre.contains("classic")) {
            genreType = GenreType.classic;
        } else if (genre.contains("country")) {
            genreType = GenreType.country;
        } else if (genre.contains("dance")) {
            genreType = GenreType.dance;
        } else if (genre.contains("electronic")) {
            genreType = GenreType.electronic;
        } else if (genre.contains("folk")) {
            genreType = GenreType.folk;
        } else if (genre.contains("hiphop") || genre.contains("hip-hop") || genre.contains("rap") || genre.contains("hip-hop/rap") || genre.contains("hip hop/rap")) {
            genreType = GenreType.hipHop;
        } else if (genre.contains("jazz")) {
            genreType = GenreType.jazz;
        } else if (genre.contains("pop")) {
            genreType = GenreType.pop;
        } else if (genre.contains("r&b/soul")) {
            genreType = GenreType.rnb;
        } else if (genre.contains("reggae")) {
            genreType = GenreType.reggae;
        } else if (genre.contains("rock")) {
            genreType = GenreType.rock;
        }

        return genreType;
    }

    /**
     * For the five source types with stored artwork URLs, the completion runs before the method
     * returns null. Any other source type runs an iTunes song search on artist and title and
     * returns its task. Spotify, Deezer, Audius and Apple Music test only the small URL for null
     * before reading the requested size, while YouTube tests each size separately.
     */
    private static ArtworkFinderTask titleArtwork(MediaItem mediaItem, ArtworkSize artworkSize, OptionalErrorCompletion<String> completion) {
        // Built up front but used only by the iTunes fallback at the end.
        String query = mediaItem.getArtist() + " " + mediaItem.getTitle();

        switch (mediaItem.getSource().getType()) {
            case Spotify:
                MediaItemSourceSpotify spotifyMediaItemSource = (MediaItemSourceSpotify)mediaItem.getSource();

                if (spotifyMediaItemSource.getSmallArtworkURL() != null) {
                    switch (artworkSize) {
                        case small:
                            completion.handle(spotifyMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        case medium:
                            completion.handle(spotifyMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        case large:
                            completion.handle(spotifyMediaItemSource.getLargeArtworkURL().toString(), null);
                            return null;
                    }
                } else {
                    completion.handle(null, null);
                    return null;
                }
                return null;

            case Deezer:
                MediaItemSourceDeezer deezerMediaItemSource = (MediaItemSourceDeezer)mediaItem.getSource();

                if (deezerMediaItemSource.getSmallArtworkURL() != null) {
                    switch (artworkSize) {
                        case small:
                            completion.handle(deezerMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        case medium:
                            completion.handle(deezerMediaItemSource.getMediumArtworkURL().toString(), null);
                            return null;
                        case large:
                            completion.handle(deezerMediaItemSource.getLargeArtworkURL().toString(), null);
                            return null;
                    }
                } else {
                    completion.handle(null, null);
                    return null;
                }
                return null;

            case Audius:
                MediaItemSourceAudius audiusMediaItemSource = (MediaItemSourceAudius)mediaItem.getSource();

                if (audiusMediaItemSource.getSmallArtworkURL() != null) {
                    switch (artworkSize) {
                        case small:
                            completion.handle(audiusMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        case medium:
                            completion.handle(audiusMediaItemSource.getMediumArtworkURL().toString(), null);
                            return null;
                        case large:
                            completion.handle(audiusMediaItemSource.getLargeArtworkURL().toString(), null);
                            return null;
                    }
                } else {
                    completion.handle(null, null);
                    return null;
                }
                return null;

            case AppleMusic:
                MediaItemSourceAppleMusic appleMusicMediaItemSource = (MediaItemSourceAppleMusic)mediaItem.getSource();

                if (appleMusicMediaItemSource.getSmallArtworkURL() != null) {
                    switch (artworkSize) {
                        case small:
                            completion.handle(appleMusicMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        case medium:
                            completion.handle(appleMusicMediaItemSource.getMediumArtworkURL().toString(), null);
                            return null;
                        case large:
                            completion.handle(appleMusicMediaItemSource.getLargeArtworkURL().toString(), null);
                            return null;
                    }
                } else {
                    completion.handle(null, null);
                    return null;
                }
                return null;

            case YouTube:
                // YouTube checks the URL of the requested size itself, so a missing medium URL
                // gives (null, null) even when a small one exists.
                MediaItemSourceYouTube youTubeMediaItemSource = (MediaItemSourceYouTube)mediaItem.getSource();

                switch (artworkSize) {
                    case small:
                        if (youTubeMediaItemSource.getSmallArtworkURL() != null) {
                            completion.handle(youTubeMediaItemSource.getSmallArtworkURL().toString(), null);
                            return null;
                        } else {
                            completion.handle(null, null);
                            return null;
                        }
                    case medium:
                        if (youTubeMediaItemSource.getMediumArtworkURL() != null) {
                            completion.handle(youTubeMediaItemSource.getMediumArtworkURL().toString(), null);
                            return null;
                        } else {
                            completion.handle(null, null);
                            return null;
                        }
                    case large:
                        if (youTubeMediaItemSource.getLargeArtworkURL() != null) {
                            completion.handle(youTubeMediaItemSource.getLargeArtworkURL().toString(), null);
                            return null;
                        } else {
                            completion.handle(null, null);
                            return null;
                        }
                }
                return null;
        }

        return queryTitleArtworkITunes(query, MediaType.music, artworkSize, completion);
    }

    /**
     * Only Deezer and Spotify sources answer from their stored small artwork URL, calling the
     * completion and returning null. Every other source type searches iTunes albums with artist
     * and album title and returns that task.
     */
    private static ArtworkFinderTask albumArtwork(MediaItem mediaItem, OptionalErrorCompletion<String> completion) {
        String query = mediaItem.getArtist() + " " + mediaItem.getAlbumTitle();

        switch (mediaItem.getSource().getType()) {
            case Deezer:
                MediaItemSourceDeezer deezerMediaItemSource = (MediaItemSourceDeezer)mediaItem.getSource();

                if (deezerMediaItemSource.getSmallArtworkURL() != null) {
                    completion.handle(deezerMediaItemSource.getSmallArtworkURL().toString(), null);
                    return null;
                } else {
                    completion.handle(null, null);
                    return null;
                }

            case Spotify:
                MediaItemSourceSpotify spotifyMediaItemSource = (MediaItemSourceSpotify)mediaItem.getSource();

                if (spotifyMediaItemSource.getSmallArtworkURL() != null) {
                    completion.handle(spotifyMediaItemSource.getSmallArtworkURL().toString(), null);
                    return null;
                } else {
                    completion.handle(null, null);
                    return null;
                }
        }

        return queryAlbumArtworkITunes(query, MediaType.music, completion);
    }

    /**
     * Creates the task first so the search callback can read the call stored on it; that field is
     * assigned from searchSong's return value.
     */
    private static ArtworkFinderTask queryTitleArtworkITunes(String query, MediaType mediaType, ArtworkSize artworkSize, OptionalErrorCompletion<String> completion) {
        ArtworkFinderTask artworkFinderTask = new ArtworkFinderTask();

        artworkFinderTask.iTunesCall = iTunes.searchSong(query, mediaType, ((resultList, error) -> {
            // On a search error the completion receives the error, unless the task was cancelled.
            if (error != null) { if (!artworkFinderTask.iTunesCall.isCanceled()) completion.handle(null, error); return; }

            // Only the first result is used; a null or empty result list reports (null, null).
            if (resultList != null && resultList.getResultCount() > 0) {
                String artworkUrl = resultList.getResults()[0].getArtworkUrl100().toString();

                // The cases fall through, but once one replace turns 100x100 into a larger size,
                // the later replaces find no 100x100 and change nothing. Example: small yields
                // 150x150, medium yields 300x300 and large yields 600x600. A URL without 100x100
                // passes through unchanged.
                switch (artworkSize) {
                    case small:
                        artworkUrl = artworkUrl.replace("100x100", "150x150");
                    case medium:
                        artworkUrl = artworkUrl.replace("100x100", "300x300");
                    case large:
                        artworkUrl = artworkUrl.replace("100x100", "600x600");
                        break;
                }

                completion.handle(artworkUrl, null);
            } else {
                completion.handle(null, null);
            }
        }));

        return artworkFinderTask;
    }

    /**
     * Same flow as the song search but without resizing: the first album result's 100-pixel
     * artwork URL is passed on as it is.
     */
    private static ArtworkFinderTask queryAlbumArtworkITunes(String query, MediaType mediaType, OptionalErrorCompletion<String> completion) {
        ArtworkFinderTask artworkFinderTask = new ArtworkFinderTask();

        artworkFinderTask.iTunesCall = iTunes.searchAlbum(query, mediaType, ((resultList, error) -> {
            // An error on a call that was cancelled is swallowed without calling the completion.
            if (error != null) { if (!artworkFinderTask.iTunesCall.isCanceled()) completion.handle(null, error); return; }

            if (resultList != null && resultList.getResultCount() > 0) {
                completion.handle(resultList.getResults()[0].getArtworkUrl100().toString(), null);
            } else {
                completion.handle(null, null);
            }
        }));

        return artworkFinderTask;
    }

    /**
     * Draws the artwork onto a mutable copy of the map_marker bitmap and wraps the result in a new
     * BitmapDrawable. Both drawables must be BitmapDrawables or the casts throw
     * ClassCastException.
     */
    public static Drawable getMapMarkerForMusicboxArtwork(MusicboxArtwork musicboxArtwork) {
        Drawable musicboxArtworkDrawable = getDrawableForMusicboxArtwork(musicboxArtwork);
        Drawable mapMarkerDrawable = ContextCompat.getDrawable(Musicbox.appContext, R.drawable.map_marker);
        Bitmap musicboxArtworkBitmap = ((BitmapDrawable)musicboxArtworkDrawable).getBitmap();
        // Canvas draws only into a mutable bitmap, so the resource bitmap is copied as a mutable
        // ARGB_8888 bitmap. Drawing into the copy also leaves the loaded resource bitmap
        // untouched.
        Bitmap mapMarkerBitmap = ((BitmapDrawable)mapMarkerDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        Canvas mapMarkerCanvas = new Canvas(mapMarkerBitmap);
        // Height over width, so the drawn artwork keeps its proportions at the new width.
        float musicboxArtworkAspectRatio = (float)musicboxArtworkDrawable.getIntrinsicHeight() / (float)musicboxArtworkDrawable.getIntrinsicWidth();
        // Leaves an 8-pixel margin on each side. Example: a 120-pixel-wide marker with 400x200
        // artwork gives ratio 0.5 and a 104x52 rectangle, which is then moved to start at (8, 8).
        int rectWidth = mapMarkerCanvas.getWidth() - 16;
        int rectHeigth = (int)((float)rectWidth * musicboxArtworkAspectRatio);
        Rect musicboxArtworkRect = new Rect();

        musicboxArtworkRect.set(0, 0, rectWidth, rectHeigth);
        musicboxArtworkRect.offsetTo(8, 8);
        // A null source rectangle scales the whole artwork bitmap into the target rectangle, and
        // the null paint draws with default settings.
        mapMarkerCanvas.drawBitmap(musicboxArtworkBitmap, null, musicboxArtworkRect, null);

        return new BitmapDrawable(Musicbox.appContext.getResources(), mapMarkerBitmap);
    }

    /**
     * Chains two requests: first a Spotify client-credentials token, then a search for the item's
     * artist name using that token. The token request is stored on the task at once, but
     * spotifyCall is set only inside the token callback, so cancelling before the token arrives
     * stops only the token request. Either failure reaches the completion with a null artist.
     */
    private static ArtworkFinderTask artistArtworkForMediaItem(MediaRepresentation mediaRepresentation, OptionalErrorCompletion<Artist> completion) {
        ArtworkFinderTask artworkFinderTask = new ArtworkFinderTask();

        artworkFinderTask.tokenRequest = SpotifyTokenService.getInstance().spotifyClientCredentialsAccessToken(((accessToken, tokenRequestError) -> {
            if (tokenRequestError != null) {
                completion.handle(null, tokenRequestError);
                return;
            }

            // Changes the shared static client, so later searches on it use this token.
            spotify.setAccessToken(accessToken);

            artworkFinderTask.spotifyCall = spotify.searchArtist(mediaRepresentation.getArtist(), ((artist, searchRequestError) -> {
                if (searchRequestError != null) {
                    completion.handle(null, searchRequestError);
                    return;
                }

                completion.handle(artist, null);
            }));
        }));

        return artworkFinderTask;
    }

    /**
     * System artwork ids 2 to 23 map to the drawable with the same number. Any other id, and any
     * artwork that is not a MusicboxArtworkSystem, gets musicbox_artwork_1. Keep this in step with
     * getDrawableIdForMusicboxArtwork, which applies the same mapping to resource ids.
     */
    public static Drawable getDrawableForMusicboxArtwork(MusicboxArtwork musicboxArtwork) {
        if (musicboxArtwork instanceof MusicboxArtworkSystem) {
            switch (((MusicboxArtworkSystem)musicboxArtwork).getArtworkId()) {
                case 2: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_2);
                case 3: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_3);
                case 4: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_4);
                case 5: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_5);
                case 6: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_6);
                case 7: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_7);
                case 8: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_8);
                case 9: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_9);
                case 10: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_10);
                case 11: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_11);
                case 12: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_12);
                case 13: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_13);
                case 14: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_14);
                case 15: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_15);
                case 16: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_16);
                case 17: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_17);
                case 18: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_18);
                case 19: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_19);
                case 20: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_20);
                case 21: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_21);
                case 22: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_22);
                case 23: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_23);
                default: return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_1);
            }
        } else {
            return ContextCompat.getDrawable(Musicbox.appContext, R.drawable.musicbox_artwork_1);
        }
    }

    /**
     * Same id mapping as getDrawableForMusicboxArtwork, but it returns the resource id without
     * loading anything and defaults to musicbox_artwork_1.
     */
    public static Integer getDrawableIdForMusicboxArtwork(MusicboxArtwork musicboxArtwork) {
        if (musicboxArtwork instanceof MusicboxArtworkSystem) {
            switch (((MusicboxArtworkSystem)musicboxArtwork).getArtworkId()) {
                case 2: return R.drawable.musicbox_artwork_2;
                case 3: return R.drawable.musicbox_artwork_3;
                case 4: return R.drawable.musicbox_artwork_4;
                case 5: return R.drawable.musicbox_artwork_5;
                case 6: return R.drawable.musicbox_artwork_6;
                case 7: return R.drawable.musicbox_artwork_7;
                case 8: return R.drawable.musicbox_artwork_8;
                case 9: return R.drawable.musicbox_artwork_9;
                case 10: return R.drawable.musicbox_artwork_10;
                case 11: return R.drawable.musicbox_artwork_11;
                case 12: return R.drawable.musicbox_artwork_12;
                case 13: return R.drawable.musicbox_artwork_13;
                case 14: return R.drawable.musicbox_artwork_14;
                case 15: return R.drawable.musicbox_artwork_15;
                case 16: return R.drawable.musicbox_artwork_16;
                case 17: return R.drawable.musicbox_artwork_17;
                case 18: return R.drawable.musicbox_artwork_18;
                case 19: return R.drawable.musicbox_artwork_19;
                case 20: return R.drawable.musicbox_artwork_20;
                case 21: return R.drawable.musicbox_artwork_21;
                case 22: return R.drawable.musicbox_artwork_22;
                case 23: return R.drawable.musicbox_artwork_23;
                default: return R.drawable.musicbox_artwork_1;
            }
        } else {
            return R.drawable.musicbox_artwork_1;
        }
    }
}

/*
 * Runs each music service's client once against the stub server. Every callback is turned into a
 * (result, error) pair through await. The tests compare search hits by ordered titles or ids. They
 * also check an empty search, playlist listing and paging, and the failures caused by missing
 * tokens. The assertions depend on the exact titles, ids and counts the server hands out.
 */
package com.prisaria

import android.app.Application
import com.prisaria.appleMusicSearchAPI.AppleMusic
import com.prisaria.audiusAPI.Audius
import com.prisaria.deezerSearchAPI.Deezer
import com.prisaria.iTunesSearchAPI.enums.MediaType
import com.prisaria.iTunesSearchAPI.iTunes
import com.prisaria.muboClientKit.models.SpotifyTokenService
import com.prisaria.musicbox.extension.toSpotifyMediaItemsList
import com.prisaria.musicbox.models.media_items.SpotifyMediaItem
import com.prisaria.spotifySearchAPI.Spotify
import com.prisaria.youtubeAPI.Youtube
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** The music services' clients against the replacement server in stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicServicesTest {
    companion object {
        /**
         * Runs once before any test in this class, so every test below can rely on the server
         * already answering.
         */
        @BeforeClass @JvmStatic fun server() = stubs.server.StubServer.ensureStarted()
    }

    @Test
    fun spotify() {
        // Each lambda adapts the service's own callback to the (result, error) shape that await
        // expects. The first call fetches a client-credentials token for the Spotify client.
        val token = await<String, Error> { cb -> SpotifyTokenService.getInstance().spotifyClientCredentialsAccessToken { t, e -> cb(t, e) } }.first
        assertEquals(token, await<String, Error> { cb -> SpotifyTokenService.getInstance().spotifyClientCredentialsAccessToken { t, e -> cb(t, e) } }.first) // cached
        val spotify = Spotify().apply { setAccessToken(token) }
        // The titles are compared as an ordered list, so the order in which the server ranks them
        // matters.
        val tracks = await { cb -> spotify.searchTracks("light", "XX") { r, e -> cb(r, e) } }.first!!
        assertEquals(listOf("Morning Light", "City Lights", "Last Light"), tracks.map { it.name })
        // A search with no hits yields neither a list nor an error. Callers have to read a null
        // result with a null error as nothing found.
        assertEquals(null to null, await { cb -> spotify.searchTracks("no such song", "DE") { r, e -> cb(r, e) } })

        val playlists = await { cb -> spotify.getMuboPlaylists(emptyMap()) { r, e -> cb(r, e) } }.first!!
        assertEquals(listOf("Cafe Classics", "Late Night Beats", "Quiet Mornings"), playlists.items.map { it.name })
        assertEquals(2, await { cb -> spotify.getFeaturedPlaylists(emptyMap()) { r, e -> cb(r, e) } }.first!!.playlists.items.size)
        // limit=5 splits the playlist, so page.next is non-null and the remaining tracks have to
        // be fetched through that URL.
        val page = await { cb -> spotify.getPlaylistTracks("exampleplaylistowner", playlists.items[0].id, mapOf("limit" to "5")) { r, e -> cb(r, e) } }.first!!
        assertEquals(5, page.items.size)
        val rest = await { cb -> spotify.getNextPlaylistTracks(page.next) { r, e -> cb(r, e) } }.first!!
        // Only the last two entries of the second page are checked. Its next being null marks the
        // end of the list.
        assertEquals(listOf("Last Light", "Coffee Break"), rest.items.takeLast(2).map { it.track!!.name })
        assertNull(rest.next)
        val old = await { cb -> spotify.getPlaylistTracks("formerfan", "pl515", emptyMap()) { r, e -> cb(r, e) } }.first!!
        // The entry with a null track is kept by toSpotifyMediaItemsList under SPT_EMPTY_ID rather
        // than dropped, so the list still has two entries in their original order.
        assertEquals(listOf("sp1001", SpotifyMediaItem.SPT_EMPTY_ID), old.items.toSpotifyMediaItemsList().map { it.id }) // a track no longer available
    }

    @Test
    fun youtube() {
        val yt = Youtube()
        val session = await { cb -> yt.exchangeAuthorizationCode("code-from-sign-in", cb) }.first!!
        // The refresh reuses the first session's refresh token. The new access token has to differ
        // from the old one.
        val refreshed = await { cb -> yt.refreshToken(session.refreshToken, cb) }.first!!
        assertNotEquals(session.accessToken, refreshed.accessToken)

        val found = await { cb -> yt.searchVideos("light", cb) }.first!!
        assertEquals(listOf("yt1001", "yt1002", "yt1009"), found.map { it.id.videoId })
        // Unlike Spotify, an empty YouTube search gives an empty list, because searchVideos passes
        // the reply's items through unchanged.
        assertEquals(emptyList<Any>(), await { cb -> yt.searchVideos("no such song", cb) }.first)
        assertEquals("The Examples - Morning Light", await { cb -> yt.listVideos(listOf("yt1001"), cb) }.first!!.items!!.single().snippet.title)

        // Set only after the searches, so the two playlist requests below are the ones sent with
        // the refreshed token as Bearer.
        yt.accessToken = refreshed.accessToken
        val mine = await { cb -> yt.playlists(null, cb) }.first!!.items!!
        assertEquals(listOf("My Favourites", "Road Trip"), mine.map { it.snippet.title })
        // mine[0] is My Favourites. A null pageToken leaves the parameter out, giving the first
        // page.
        assertEquals(4, await { cb -> yt.playlistItems(mine[0].id, null, cb) }.first!!.items!!.size)
    }

    @Test
    fun audius() {
        // single() fails unless the server lists exactly one host. The Audius client is then bound
        // to that host.
        val host = await { cb -> Audius.loadHosts(cb) }.first!!.single()
        val audius = Audius(host)
        val tracks = await { cb -> audius.searchTracks("light", cb) }.first!!
        assertEquals(listOf("Morning Light", "City Lights", "Last Light"), tracks.map { it.title })
        assertEquals(emptyList<Any>(), await { cb -> audius.searchTracks("no such song", cb) }.first)
        val playlist = await { cb -> audius.searchPlaylists("cafe", cb) }.first!!.single()
        // getPlaylistTracks takes the whole playlist object from the search, not just its id.
        assertEquals(8, await { cb -> audius.getPlaylistTracks(playlist, cb) }.first!!.size)
        assertEquals("Cafe Classics", await { cb -> audius.playlist(playlist.id, cb) }.first!!.playlistName)
        // The stream URL is opened directly to check that it answers 200. The cast to
        // HttpsURLConnection throws if the URL is plain http.
        val stream = URL(audius.streamingURL(tracks[0].id)).openConnection() as HttpsURLConnection
        assertEquals(200, stream.responseCode)
    }

    @Test
    fun deezer() {
        val deezer = Deezer.shared
        assertEquals(listOf("Morning Light", "City Lights", "Last Light"), await { cb -> deezer.searchTracks("light", cb) }.first!!.map { it.title })
        assertEquals(emptyList<Any>(), await { cb -> deezer.searchTracks("no such song", cb) }.first)
        val featured = await { cb -> deezer.getFeaturedPlaylists(emptyMap(), cb) }.first!!
        assertEquals(listOf("Cafe Classics", "Late Night Beats"), featured.map { it.title })
        assertEquals(3, await { cb -> deezer.getMuboPlaylists(emptyMap(), cb) }.first!!.size)
        // featured[1] is Late Night Beats. Its tracks sit under tracks.data, and the options map
        // comes before the id.
        assertEquals(5, await { cb -> deezer.getPlaylist(emptyMap(), featured[1].id, cb) }.first!!.tracks.data.size)
    }

    @Test
    fun iTunesAndAppleMusic() {
        val itunes = iTunes()
        val songs = await { cb -> itunes.searchSong("light", MediaType.music) { r, e -> cb(r, e) } }.first!!
        assertEquals(listOf("Morning Light", "City Lights", "Last Light"), songs.results.map { it.trackName })
        // An empty iTunes search still returns a body, with resultCount 0, rather than null.
        assertEquals(0, await { cb -> itunes.searchSong("no such song", MediaType.music) { r, e -> cb(r, e) } }.first!!.resultCount)
        assertEquals(listOf("Tides"), await { cb -> itunes.searchAlbum("tides", MediaType.music) { r, e -> cb(r, e) } }.first!!.results.map { it.collectionCensoredName })

        val am = AppleMusic.shared
        // Both tokens live on the shared instance. The steps below clear them one at a time, so
        // the order of the calls matters.
        am.developerToken = "developer-token"; am.userToken = "user-token"
        val library = await { cb -> am.performAppleMusicLibraryPlaylistsRequest(null, cb) }.first!!
        assertEquals(listOf("My Favourites", "Road Trip"), library.map { it.name })
        assertEquals(4, await { cb -> am.performAppleMusicLibraryPlaylistRequest(library[0].id, cb) }.first!!.songs!!.size)
        val catalog = await { cb -> am.performAppleMusicPlaylistRequest("pl.501", "de", cb) }.first!!
        assertEquals("Cafe Classics" to 8, catalog.name to catalog.songs!!.size)
        assertEquals(1, await { cb -> am.performAppleMusicPlaylistsRecommendations(cb) }.first!!.size)
        am.userToken = null
        assertNotNull(await { cb -> am.performAppleMusicLibraryPlaylistsRequest(null, cb) }.second) // no user token: 403 as error
        am.developerToken = null
        assertNotNull(await { cb -> am.performAppleMusicPlaylistRequest("pl.501", "de", cb) }.second) // no developer token: 401 as error
        assertNotNull(await { cb -> am.performAppleMusicPlaylistsRecommendations(cb) }.second) // rejected token: error body as error
    }
}

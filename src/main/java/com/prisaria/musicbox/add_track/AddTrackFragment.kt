/*
 * Runs a track search across several music sources and shows the merged results in a list that the
 * user can add from. Each change to the search text goes to setFilterQuery, which clears the
 * per-source result lists, cancels the requests still stored from the previous query and starts
 * one request per source that the connection's snapshot allows. A DispatchGroup waits for all of
 * those requests and then joins their lists into one and hands it to the adapter. The connection
 * observer in onViewCreated sets musicboxConnection and the adapter before it attaches the query
 * listener, so both are ready before any search runs.
 */
package com.prisaria.musicbox.add_track

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisaria.audiusAPI.AudiusController
import com.prisaria.deezerSearchAPI.Deezer
import com.prisaria.iTunesSearchAPI.enums.MediaType
import com.prisaria.iTunesSearchAPI.iTunes
import com.prisaria.muboClientKit.interfaces.OptionalErrorCompletion
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.SpotifyTokenService
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.ModalAnimatedMusicboxConnectionFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.ActivityAddTrackListBinding
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.MediaItemSearchItem
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.models.UserInfoStorage
import com.prisaria.musicbox.services.YouTubeController
import com.prisaria.spotifySearchAPI.Spotify
import retrofit2.Call
import java.util.Locale

class AddTrackFragment : ModalAnimatedMusicboxConnectionFragment<ActivityAddTrackListBinding>(), SearchView.OnQueryTextListener {

    /**
     * Per-source result buffers, filled by the search callbacks and cleared at the start of every
     * query; the group's notify joins them in the fixed order Spotify, Deezer, iTunes, Audius,
     * YouTube.
     */
    private var spotifySearchItems: ArrayList<MediaItemSearchItem> = ArrayList()
    private var deezerSearchItems: ArrayList<MediaItemSearchItem> = ArrayList()
    private var iTunesSearchItems: ArrayList<MediaItemSearchItem> = ArrayList()
    private var audiusSearchItems: ArrayList<MediaItemSearchItem> = ArrayList()
    private var youTubeSearchItems: ArrayList<MediaItemSearchItem> = ArrayList()

    private var spotify = Spotify()
    private var iTunes = iTunes()
    /**
     * These two controllers may be null; searchAudiusTracks and searchYouTubeTracks handle a
     * missing client.
     */
    private var audius = AudiusController.shared.audius
    private var youTube = YouTubeController.shared.youtube

    /**
     * The latest request per source, kept so that the next query can cancel it.
     */
    private var spotifyCall: Call<*>? = null
    /**
     * Search generation counter, raised once per query; the Spotify token callback compares its
     * captured copy with it to drop results for a replaced query.
     */
    private var spotifySearchId = 0
    private var deezerCall: Call<*>? = null
    private var iTunesCall: Call<*>? = null
    private var audiusCall: Call<*>? = null
    private var youTubeCall: Call<*>? = null

    /**
     * Assigned in the connection observer, which also attaches the query listener, so
     * setFilterQuery never sees it unset.
     */
    lateinit var musicboxConnection: MusicboxConnection
    lateinit var addTrackRecyclerViewAdapter: AddTrackRecyclerViewAdapter

    private val username: String
        get() = UserInfoStorage.shared.username


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ActivityAddTrackListBinding.inflate(inflater, container, false)

        val navController = findNavController()

        // Close the modal dialog.
        binding.toolbar.doneButton.setOnClickListener {
            // Hides the keyboard first, while the focused view and its window token still exist.
            this.hideKeyBoard()
            navController.navigateUp()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listener for musicbox connection changes.
        model.musicboxConnection.observe(viewLifecycleOwner) { musicboxConnection ->

            this.musicboxConnection = musicboxConnection

            // Set adapter.
            addTrackRecyclerViewAdapter = AddTrackRecyclerViewAdapter(
                requireActivity(),
                connectedActivity as OnMediaItemInteractionListener,
                musicboxConnection)

            binding.list.layoutManager = LinearLayoutManager(context)
            binding.list.adapter = addTrackRecyclerViewAdapter


            // Set divider.
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.seperator
            )
            val startOffset = Musicbox.pxForDp(8)

            val dividerItemDecoration = MuboDividerItemDecoration(
                drawable,
                startOffset)

            // The observer can fire more than once; without this check each emission would add
            // another divider decoration and the separators would stack.
            if (binding.list.itemDecorationCount == 0) {
                binding.list.addItemDecoration(dividerItemDecoration)
            }

            // Setup SearchView.
            binding.toolbar.searchView.setOnQueryTextListener(this)
            // Expands the SearchView so the query field shows at once, without the user tapping
            // the search icon.
            binding.toolbar.searchView.isIconified = false
            binding.toolbar.searchView.setIconifiedByDefault(false)
            binding.toolbar.searchView.queryHint = getString(R.string.search_hint)
        }
    }

    override fun updateUI() {
        val activity = this.activity

        // Callbacks may arrive off the main thread, so the refresh is posted to the UI thread; a
        // detached fragment has no activity and nothing happens.
        activity?.runOnUiThread {
            addTrackRecyclerViewAdapter.notifyDataSetChanged()
        }
    }

    private fun setFilterQuery(query: String) {
        // The lowercased text, not the raw input, is sent to every source.
        val query = query.lowercase(Locale.getDefault())

        // Reset previous search items.
        spotifySearchItems.clear()
        deezerSearchItems.clear()
        iTunesSearchItems.clear()
        audiusSearchItems.clear()
        youTubeSearchItems.clear()

        // Raised before the cancels, so a Spotify token request already in flight sees a different
        // id when it returns and yields no items.
        spotifySearchId++

        // Cancel previous calls.
        spotifyCall?.let {
            if (it.isExecuted) {
                if (!it.isCanceled) { it.cancel() }
            }
            else {
                it.cancel()
            }
        }
        deezerCall?.let {
            if (it.isExecuted) {
                if (!it.isCanceled) { it.cancel() }
            }
            else {
                it.cancel()
            }
        }
        iTunesCall?.let {
            if (it.isExecuted) {
                if (!it.isCanceled) { it.cancel() }
            }
            else {
                it.cancel()
            }
        }
        audiusCall?.let {
            if (it.isExecuted) {
                if (!it.isCanceled) { it.cancel() }
            }
            else {
                it.cancel()
            }
        }
        youTubeCall?.let {
            if (it.isExecuted) {
                if (!it.isCanceled) { it.cancel() }
            }
            else {
                it.cancel()
            }
        }

        // Only an empty string skips the search; a query of spaces is still sent. The lists are
        // already cleared and the requests cancelled, so the list shows nothing and the hint
        // appears.
        if (query.isEmpty()) {
            binding.searchHintTextView.visibility = View.VISIBLE
            addTrackRecyclerViewAdapter.setSearchedTracks(ArrayList())
            return
        }


        // Dispatch group for multiple items.
        val group = DispatchGroup()
        // Held until every allowed source has entered, so notify cannot run early.
        group.enter()
        group.notify {

            // Checked when the last source finishes; if the fragment is no longer visible, the
            // results are dropped.
            if (isVisible) {
                // Update UI.
                val updatedSearchItems: ArrayList<MediaItemSearchItem> = ArrayList()

                updatedSearchItems.addAll(spotifySearchItems)
                updatedSearchItems.addAll(deezerSearchItems)
                updatedSearchItems.addAll(iTunesSearchItems)
                updatedSearchItems.addAll(audiusSearchItems)
                updatedSearchItems.addAll(youTubeSearchItems)

                // Only a non-empty merge hides the hint. If every source returns nothing, the
                // list empties and the hint stays as it was.
                if (updatedSearchItems.isNotEmpty()) {
                    activity?.apply {
                        runOnUiThread {
                            binding.searchHintTextView.visibility = View.GONE

                            addTrackRecyclerViewAdapter.setSearchedTracks(updatedSearchItems)
                        }
                    }
                } else {
                    // An empty merge is still passed on, so the results of the previous query are
                    // cleared from the list.
                    activity?.runOnUiThread { addTrackRecyclerViewAdapter.setSearchedTracks(updatedSearchItems) }
                }
            }
        }



        // Each source is searched only if the snapshot allows entries from it; a skipped source
        // adds no enter and no leave.
        if (musicboxConnection.snapshot.isEntryAddingAllowedFromSource(MediaItemSourceType.Spotify)) {
            group.enter()
            searchSpotifyTracks(query) { items, error ->
                if (error == null && items != null) {
                    spotifySearchItems.addAll(items)
                }
                group.leave()
            }
        }

        if (musicboxConnection.snapshot.isEntryAddingAllowedFromSource(MediaItemSourceType.Deezer)) {
            group.enter()
            searchDeezerTracks(query) { items, error ->
                if (error == null && items != null) {
                    deezerSearchItems.addAll(items)
                }
                group.leave()
            }
        }

        if (musicboxConnection.snapshot.isEntryAddingAllowedFromSource(MediaItemSourceType.AppleMusic)) {
            group.enter()
            searchAppleMusicTracks(query) { items, error ->
                if (error == null && items != null) {
                    iTunesSearchItems.addAll(items)
                }
                group.leave()
            }
        }

        if (musicboxConnection.snapshot.isEntryAddingAllowedFromSource(MediaItemSourceType.Audius)) {
            group.enter()
            searchAudiusTracks(query) { items, error ->
                if (error == null && items != null) {
                    audiusSearchItems.addAll(items)
                }
                group.leave()
            }
        }

        if (musicboxConnection.snapshot.isEntryAddingAllowedFromSource(MediaItemSourceType.YouTube)) {
            group.enter()
            searchYouTubeTracks(query) { items, error ->
                if (error == null && items != null) {
                    youTubeSearchItems.addAll(items)
                }
                group.leave()
            }
        }
        // Releases the initial hold. Example: with Spotify and Deezer allowed, the count goes 1,
        // 2, 3, then 2 here, and notify runs after both callbacks leave. With no source allowed it
        // drops from 1 to 0 here and notify runs at once with empty lists.
        group.leave()
    }

    private fun searchSpotifyTracks(query: String, completion: OptionalErrorCompletion<List<MediaItemSearchItem>>) {
        // Captured before the token request, so a token that returns after a newer query started
        // fails the comparison below.
        val searchId = spotifySearchId
        // Generate access token.
        SpotifyTokenService.getInstance()
            .spotifyClientCredentialsAccessToken { spotifyClientCredentialsAccessToken, error ->
                if (error != null || spotifyClientCredentialsAccessToken == null || searchId != spotifySearchId) {
                    // A token failure, or a token for a replaced search, is passed on with a null
                    // error. The caller treats it like any failed source: no items.
                    completion.handle(null, null)
                    return@spotifyClientCredentialsAccessToken
                }

                // Sets the token on the shared Spotify client, which searchTracks then uses.
                spotify.setAccessToken(spotifyClientCredentialsAccessToken)

                // The device locale's language code is passed with the query.
                val lang = Locale.getDefault().language

                // Stored only once the token has arrived, so a cancel that happens during the
                // token request finds no Spotify request of this query to stop.
                spotifyCall = spotify.searchTracks(query, lang) { spotifyTracks, error ->
                    if (error != null || spotifyTracks == null) {
                        completion.handle(null, error)
                        return@searchTracks
                    }

                    val items: ArrayList<MediaItemSearchItem> = ArrayList()

                    for (spotifyTrack in spotifyTracks) {
                        // The factory takes one argument per source in the order iTunes, Spotify,
                        // Deezer, Audius, YouTube, as the calls in this class pass them; only the
                        // matching slot is filled.
                        val item = MediaItemSearchItem.from(
                            null, spotifyTrack, null, null, null
                        )
                        items.add(item)
                    }

                    completion.handle(items, null)
                }
            }
    }

    private fun searchDeezerTracks(query: String, completion: OptionalErrorCompletion<List<MediaItemSearchItem>>) {
        // Uses the shared Deezer client; the returned request is kept for cancelling.
        deezerCall = Deezer.shared.searchTracks(query) { deezerTracks, error ->
            if (error != null || deezerTracks == null) {
                completion.handle(null, error)
                return@searchTracks
            }

            val items: ArrayList<MediaItemSearchItem> = ArrayList()

            for (deezerTrack in deezerTracks) {
                val item = MediaItemSearchItem.from(
                    null, null, deezerTrack, null, null)
                items.add(item)
            }

            completion.handle(items, null)
        }
    }

    private fun searchAppleMusicTracks(query: String, completion: OptionalErrorCompletion<List<MediaItemSearchItem>>) {
        iTunesCall = iTunes.searchSong(query, MediaType.music) { searchResult, error ->
            if (error != null || searchResult == null) {
                completion.handle(null, error)
                return@searchSong
            }

            val items: ArrayList<MediaItemSearchItem> = ArrayList()

            for (result in searchResult.results) {
                // We can only add streamable tracks.
                if (result.streamable) {
                    val item = MediaItemSearchItem.from(
                        result, null, null, null, null
                    )
                    items.add(item)
                }
            }

            completion.handle(items, null)
        }
    }

    private fun searchAudiusTracks(query: String, completion: OptionalErrorCompletion<List<MediaItemSearchItem>>) {
        // With no Audius client, the completion is called at once with an error. The caller's
        // group is still held by its initial enter, so this early leave cannot fire notify too
        // soon.
        val audius = audius ?: return completion.handle(null, Error("no client"))
        audiusCall = audius.searchTracks(query) { audiusTracks, error ->
            if (error != null || audiusTracks == null) {
                completion.handle(null, error)
                return@searchTracks
            }

            val items: ArrayList<MediaItemSearchItem> = ArrayList()
            for (audiusTrack in audiusTracks) {
                val item = MediaItemSearchItem.from(
                    null, null, null, audiusTrack, null)
                items.add(item)
            }

            completion.handle(items, null)
        }
    }

    private fun searchYouTubeTracks(query: String, completion: OptionalErrorCompletion<List<MediaItemSearchItem>>) {
        // Two steps: the search returns video ids, then listVideos fetches the full video records
        // used to build the items.
        youTubeCall = youTube?.searchVideos(query) { youTubeIdListResponse, error ->
            if (error != null || youTubeIdListResponse == null) {
                completion.handle(null, error)
                return@searchVideos
            }

            val youTubeVideoIds = ArrayList<String>()

            for (searchResult in youTubeIdListResponse) {
                // Ids are collected in search-result order and passed to listVideos as one list.
                youTubeVideoIds.add(searchResult.id.videoId)
            }

            // Replaces the stored search request, so a later cancel targets whichever of the two
            // stages is running.
            youTubeCall = youTube?.listVideos(youTubeVideoIds) { youTubeListResponse, error ->
                if (error != null || youTubeListResponse?.items == null) {
                    completion.handle(null, error)
                    return@listVideos
                }

                val items: ArrayList<MediaItemSearchItem> = ArrayList()
                // The not-null assertion relies on the items null check in the condition above.
                for (youTubeVideo in youTubeListResponse.items!!) {
                    val item = MediaItemSearchItem.from(
                        null, null, null, null, youTubeVideo)
                    items.add(item)
                }

                completion.handle(items, null)
            }
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Every keystroke starts a full search through all allowed sources. Returning false leaves
        // the SearchView's default handling in place.
        this.setFilterQuery(newText)
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting adds nothing, since results already follow each text change.
        return false
    }

    private fun hideKeyBoard() {
        val activity = this.activity
        if (activity != null) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            // The focused view supplies the window token. Without a focused view, nothing is
            // hidden.
            var view = activity.currentFocus

            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }

        }
    }
}

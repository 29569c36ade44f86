/*
 * Shows details for one media item passed in through navigation arguments: it looks up a matching
 * song or album on Spotify and iTunes, then offers a short audio preview and links that open the
 * item elsewhere. onViewCreated reads the arguments, creates a MediaPlayer, shows a loading
 * overlay and calls loadData. loadData runs the two searches at the same time and, through a
 * DispatchGroup's notify, merges their results into itemToDisplay and fills the views; its
 * completion then shows either the content or a not-found message. The button handlers read
 * itemToDisplay, and the preview handler toggles the player between playing and stopped while
 * pairing EventTracker load and play events. onStop stops any playing preview and onDestroyView
 * releases the player.
 */
package com.prisaria.musicbox

import android.content.Intent
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.prisaria.iTunesSearchAPI.enums.MediaType
import com.prisaria.iTunesSearchAPI.models.Album
import com.prisaria.iTunesSearchAPI.models.Song
import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.interfaces.OptionalErrorCompletion
import com.prisaria.muboClientKit.models.EventTracker
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.MuboContextParameters
import com.prisaria.muboClientKit.models.SpotifyTokenService
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.DispatchGroup
import com.prisaria.musicbox.databinding.ActivityMediaInfoBinding
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.MediaInfoViewControllerDisplayable
import com.prisaria.musicbox.models.MediaItemSearchItem
import com.prisaria.musicbox.models.MediaItemSearchItemCollection
import com.prisaria.spotifySearchAPI.models.AlbumSimple
import com.prisaria.spotifySearchAPI.models.Track
import java.util.Locale

/**
 * The binding is assigned in onCreateView, and onViewCreated, the click handlers and the load
 * callbacks all read it after that.
 */
class MediaInfoFragment : ModalAnimatedMusicboxConnectionFragment<ActivityMediaInfoBinding>() {

    companion object {
        /**
         * Held in the companion, so every instance shares these clients and the Spotify client
         * keeps whichever access token was set on it last.
         */
        private val iTunes = com.prisaria.iTunesSearchAPI.iTunes()
        private val spotify = com.prisaria.spotifySearchAPI.Spotify()
    }

    /**
     * Set from the navigation arguments in onViewCreated; reading it earlier throws, because it is
     * lateinit.
     */
    lateinit var mediaItem: MediaItem
    lateinit var displayType: MediaInfoViewControllerDisplayType
    /**
     * Null means no vote layout is shown; any other value is shown as text.
     */
    var voteCount: Int? = null

    /**
     * Written by the search callbacks and read in notify; each stays null when its search fails or
     * finds nothing.
     */
    var itunesSong: Song? = null
    var itunesAlbum: Album? = null
    var spotifyTrack: Track? = null
    var spotifyAlbum: AlbumSimple? = null
    /**
     * Created in onViewCreated and released in onDestroyView, so one player serves one view
     * lifetime.
     */
    lateinit var player: MediaPlayer
    /**
     * Merged search result; null until notify runs, and still null afterward when neither service
     * gave a usable match.
     */
    var itemToDisplay: MediaInfoViewControllerDisplayable? = null
    /**
     * Id of the open preview-play event; set only once playback starts and cleared on stop, on
     * completion or on error.
     */
    var mediaItemPreviewPlayEventId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment machinery attaches the returned root
        // itself.
        binding = ActivityMediaInfoBinding.inflate(inflater, container, false)

        val navController = findNavController()
        binding.toolbar.doneButton.setOnClickListener {
            // Any open play event is finished before navigating up, so the event does not stay
            // open; onStop then stops the sound.
            mediaItemPreviewPlayEventId?.let {
                EventTracker.finishEvent(it)
            }
            navController.navigateUp()
        }
        binding.playPreviewButton.setOnClickListener {
            onPreviewButtonTapped(it)
        }
        binding.getItOnItunesButton.setOnClickListener {
            getItOnItunesButtonTapped(it)
        }
        binding.getItOnAppleMusicButton.setOnClickListener {
            getItOnAppleMusicButtonTapped(it)
        }
        binding.getItOnSpotifyButton.setOnClickListener {
            getItOnSpotifyButtonTapped(it)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was opened without a bundle.
        val args = MediaInfoFragmentArgs.fromBundle(requireArguments())
        mediaItem = args.mediaItem
        displayType = args.displayType
        voteCount = args.voteCount
        // For example, a voteCount of 12 shows "12", while null hides the whole vote layout.
        if (voteCount != null) {
            binding.voteCountTextView.text = voteCount.toString()
        } else {
            binding.voteCountInfoLayout.visibility = View.GONE
        }
        this.player = MediaPlayer()

        showLoadingScreen()
        // The completion's error is ignored; only the Boolean decides between content and the
        // not-found text.
        loadData { displayContent, error ->
            hideLoadingScreenAndDisplayContent(displayContent)
        }
        // mutate gives this view its own drawable state, so the white tint does not change other
        // users of the same resource.
        binding.voteCountImageView.drawable.mutate().setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.white),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun showLoadingScreen() {
        LoadingOverlay.showLoadingOverlay(context, "")
        binding.contentLayout.visibility = View.GONE
        binding.contentNotFoundTextView.visibility = View.GONE
    }

    private fun hideLoadingScreenAndDisplayContent(displayContent: Boolean) {
        LoadingOverlay.hideLoadingOverlay()
        // The content and the not-found text always get opposite visibility.
        binding.contentLayout.visibility = if (displayContent) View.VISIBLE else View.GONE
        binding.contentNotFoundTextView.visibility = if (displayContent) View.GONE else View.VISIBLE
    }

    override fun updateUI() {
    }

    private fun loadData(completion: OptionalErrorCompletion<Boolean>) {
        when (displayType) {
            MediaInfoViewControllerDisplayType.title -> {
                val dispatchGroup = DispatchGroup()
                // Held until both searches have entered, so notify cannot run early.
                dispatchGroup.enter()
                dispatchGroup.notify {
                    // Only the iTunes song and the Spotify track are passed; the other three
                    // inputs are null for titles.
                    itemToDisplay = MediaItemSearchItem.from(itunesSong, spotifyTrack, null, null, null)
                    // The default artwork is set first, so it stays in place when there is no
                    // artwork URL.
                    binding.artworkImageView.setImageResource(R.drawable.default_title_artwork)
                    if (itemToDisplay == null) {
                        binding.mediaInfoTitleTextView.text = mediaItem.title
                        binding.mediaInfoSubtitleTextView.text = mediaItem.artist
                        completion.handle(false, null)
                        return@notify
                    }

                    if (itemToDisplay!!.artworkURL != null) {
                        Glide.with(this).load(itemToDisplay!!.artworkURL.toString())
                            .transform(getTitleCoverTransformation()).into(binding.artworkImageView)
                    }
                    binding.mediaInfoTitleTextView.text = itemToDisplay!!.title
                    binding.mediaInfoSubtitleTextView.text = itemToDisplay!!.subtitle
                    // The preview can be started only when the merged item has a preview URL.
                    binding.playPreviewButton.isEnabled = itemToDisplay!!.itemPreviewURL != null
                    binding.getItOnAppleMusicButton.visibility =
                        if (itemToDisplay!!.appleMusicViewURL != null) View.VISIBLE
                        else View.GONE
                    binding.getItOnItunesButton.visibility =
                        if (itemToDisplay!!.itunesViewURL != null) View.VISIBLE else View.GONE
                    binding.getItOnSpotifyButton.visibility =
                        if (itemToDisplay!!.spotifyViewURI != null) View.VISIBLE else View.GONE
                    binding.promoContentHintTextView.text =
                        getString(R.string.promo_content_hint, itemToDisplay!!.promoContentProvider)
                    completion.handle(true, null)
                }

                // For example, artist "A" and title "B" give the query "A B".
                val searchString = mediaItem.artist + " " + mediaItem.title

                dispatchGroup.enter()
                SpotifyTokenService.getInstance().spotifyClientCredentialsAccessToken { token, error ->
                    if (error != null || token == null) {
                        dispatchGroup.leave()
                        return@spotifyClientCredentialsAccessToken
                    }
                    spotify.setAccessToken(token)
                    // Uses the device locale's language code, for example "en".
                    spotify.searchTrack(searchString, Locale.getDefault().language) { track, s_error ->
                        if (s_error != null) {
                            dispatchGroup.leave()
                            return@searchTrack
                        }
                        spotifyTrack = track
                        dispatchGroup.leave()
                    }
                }

                dispatchGroup.enter()
                iTunes.searchSong(searchString, MediaType.music) { song, itunes_error ->
                    if (itunes_error != null || song == null) {
                        dispatchGroup.leave()
                        return@searchSong
                    }
                    // Only the first iTunes result is kept; zero results leave itunesSong null.
                    if (song.resultCount > 0) {
                        itunesSong = song.results[0]
                    }
                    dispatchGroup.leave()
                }
                // Balances the enter taken before notify was registered, so notify waits only on
                // the two search callbacks from here on.
                dispatchGroup.leave()
            }
            MediaInfoViewControllerDisplayType.album -> {
                val dispatchGroup = DispatchGroup()
                // Held until both searches have entered, so notify cannot run early.
                dispatchGroup.enter()
                dispatchGroup.notify {
                    itemToDisplay =
                        MediaItemSearchItemCollection.from(itunesAlbum, spotifyAlbum)
                    // Album artwork loads without the title cover transformation used for songs.
                    binding.artworkImageView.setImageResource(R.drawable.default_album_artwork)
                    if (itemToDisplay == null) {
                        binding.mediaInfoTitleTextView.text = mediaItem.albumTitle
                        binding.mediaInfoSubtitleTextView.text = mediaItem.albumArtist
                        completion.handle(false, null)
                        return@notify
                    }
                    if (itemToDisplay!!.artworkURL != null) {
                        Glide.with(this).load(itemToDisplay!!.artworkURL.toString())
                            .into(binding.artworkImageView)
                    }
                    binding.mediaInfoTitleTextView.text = itemToDisplay!!.title
                    binding.mediaInfoSubtitleTextView.text = itemToDisplay!!.subtitle
                    binding.getItOnAppleMusicButton.visibility =
                        if (itemToDisplay!!.appleMusicViewURL != null) View.VISIBLE
                        else View.GONE
                    binding.getItOnItunesButton.visibility =
                        if (itemToDisplay!!.itunesViewURL != null) View.VISIBLE else View.GONE
                    binding.getItOnSpotifyButton.visibility =
                        if (itemToDisplay!!.spotifyViewURI != null) View.VISIBLE else View.GONE
                    // Albums have no preview, so both the label and the button are hidden.
                    binding.playPreviewLabel.visibility = View.GONE
                    binding.playPreviewButton.visibility = View.GONE
                    binding.promoContentHintTextView.text =
                        getString(R.string.promo_content_hint, itemToDisplay!!.promoContentProvider)
                    completion.handle(true, null)
                }
                // The album query joins the track artist and the album title, for example "A C".
                val searchString = mediaItem.artist + " " + mediaItem.albumTitle

                dispatchGroup.enter()
                SpotifyTokenService.getInstance().spotifyClientCredentialsAccessToken { token, _ ->
                    spotify.setAccessToken(token)
                    spotify.searchAlbum(searchString) { album, s_error ->
                        if (s_error != null) {
                            dispatchGroup.leave()
                            return@searchAlbum
                        }
                        spotifyAlbum = album
                        dispatchGroup.leave()
                    }
                }

                dispatchGroup.enter()
                iTunes.searchAlbum(searchString, MediaType.music) { album, itunes_error ->
                    if (itunes_error != null) {
                        dispatchGroup.leave()
                        return@searchAlbum
                    }
                    // As with songs, only the first iTunes album is kept.
                    if (album.resultCount > 0) {
                        itunesAlbum = album.results[0]
                    }
                    dispatchGroup.leave()
                }
                dispatchGroup.leave()
            }
        }
    }

    fun onPreviewButtonTapped(view: View) {
        // When a preview is playing, a tap stops it: reset returns the player to its idle state,
        // so setDataSource can be called again on the next tap.
        if (player.isPlaying) {
            binding.playPreviewButton.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.play_icon
                )
            )
            player.stop()
            player.reset()
            mediaItemPreviewPlayEventId?.let {
                EventTracker.finishEvent(it)
            }
            mediaItemPreviewPlayEventId = null
            return
        }
        // The overlay stays up until the prepared listener or the error listener hides it.
        LoadingOverlay.showLoadingOverlay(context, getString(R.string.preview_loading_overlay_message))
        // The load event measures the time from the tap until the player is prepared.
        val event = EventTracker.startEvent(
            Event.MediaItemPreviewLoad,
            MuboContextParameters()
        )
        try {
            // setDataSource and the calls after it can throw; the catch below fails the load event
            // and hides the overlay.
            player.setDataSource(itemToDisplay!!.itemPreviewURL.toString())
            player.setOnPreparedListener {
                EventTracker.finishEvent(event)
                // The play event starts only when sound begins, and it ends at stop, completion,
                // Done or error.
                mediaItemPreviewPlayEventId = EventTracker.startEvent(Event.MediaItemPreviewPlay)
                player.start()
                binding.playPreviewButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.stop_icon
                    )
                )
                LoadingOverlay.hideLoadingOverlay()
            }
            player.setOnCompletionListener {
                // Reset after a natural end puts the player back to idle, so the next tap can load
                // the preview again.
                player.reset()
                binding.playPreviewButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.play_icon
                    )
                )
                mediaItemPreviewPlayEventId?.let {
                    EventTracker.finishEvent(it)
                }
                mediaItemPreviewPlayEventId = null
            }
            // Both the load and play events are failed with the what and extra codes, for example
            // "what: 1, extra: -1004".
            player.setOnErrorListener { mp, what, extra ->
                EventTracker.failEvent(
                    event,
                    error = Error("what: $what, extra: $extra")
                )
                mediaItemPreviewPlayEventId?.let {
                    EventTracker.failEvent(
                        it,
                        error = Error("what: $what, extra: $extra")
                    )
                }
                mediaItemPreviewPlayEventId = null
                LoadingOverlay.hideLoadingOverlay()
                AlertDialogHelper.showLoadingPreviewErrorDialog(context)
                // Returning false makes MediaPlayer also call the completion listener, which
                // resets the player and restores the play icon.
                false
            }
            // Preparation runs in the background; the prepared or error listener continues the
            // flow later.
            player.prepareAsync()
        } catch (e: Exception) {
            EventTracker.failEvent(
                event,
                error = Error(e.message)
            )
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showLoadingPreviewErrorDialog(context)
        }
    }

    fun getItOnItunesButtonTapped(view: View) {
        // Reached only through a button that the notify step shows when this URL exists.
        val urlString = itemToDisplay!!.itunesViewURL.toString()
        openURL(urlString)
    }

    fun getItOnAppleMusicButtonTapped(view: View) {
        val urlString = itemToDisplay!!.appleMusicViewURL.toString()
        openURL(urlString)
    }

    fun getItOnSpotifyButtonTapped(view: View) {
        val urlString = itemToDisplay!!.spotifyViewURI.toString()
        val urlArray = urlString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val httpsURLString = "https://open.spotify.com/${urlArray[1]}/${urlArray[2]}"
        openURL(httpsURLString)
    }

    private fun openURL(url: String) {
        // ACTION_VIEW lets the system choose an app that handles the link.
        val uri: Uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onStop() {
        super.onStop()
        // Playback stops when the fragment is no longer visible, as the button's stop does, so a
        // later tap can play the preview again.
        if (player.isPlaying) {
            // Reuses the button's stop path, so the icon, the player reset and the event ending
            // stay the same as for a tap.
            onPreviewButtonTapped(binding.playPreviewButton)
        }
    }

    override fun onDestroyView() {
        // Release frees the player's native resources, and the player cannot be used again; a
        // recreated view gets a new player in onViewCreated.
        player.release()
        super.onDestroyView()
    }
}

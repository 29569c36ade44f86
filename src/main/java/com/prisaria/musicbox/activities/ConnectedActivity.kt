/*
 * Runs the screen shown while the app is connected to a musicbox. It connects through the view
 * model and then handles playlist actions such as adding, voting, shuffling and clearing. When
 * this device is the player, it also plays each playlist entry with either the audio or the video
 * player. Server changes arrive through the MusicboxConnection delegate callbacks and mostly
 * refresh the visible fragment, while player callbacks feed position ticks into the cooldown check
 * and end-of-entry into playNext. The musicboxConnection, the locationManager and all delegates
 * are set only inside the connectResult observer, so every callback that reads them depends on a
 * successful connect having happened first.
 */
package com.prisaria.musicbox.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.android.billingclient.api.Purchase
import com.google.android.material.navigation.NavigationBarView
import com.prisaria.muboClientKit.enums.Event
import com.prisaria.muboClientKit.extensions.pop
import com.prisaria.muboClientKit.interfaces.LocationManagerDelegate
import com.prisaria.muboClientKit.interfaces.MusicboxConnectionDelegate
import com.prisaria.muboClientKit.models.BackgroundManager
import com.prisaria.muboClientKit.models.EventTracker
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.LocationManager
import com.prisaria.muboClientKit.models.MuboContextParameters
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.enums.MediaGrouping
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.enums.MusicboxStoppedReason
import com.prisaria.muboCoreKit.enums.PlayingEntryChangedReason
import com.prisaria.muboCoreKit.enums.PlaylistEntrySkippedReason
import com.prisaria.muboCoreKit.enums.TryToVoteContext
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.PlayStoreReceipt
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.muboCoreKit.models.update_events.PausedUpdateEvent
import com.prisaria.muboCoreKit.models.upgrades.MusicboxUpgrade
import com.prisaria.musicbox.AlertViewHelper
import com.prisaria.musicbox.BillingClientWrapper
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.NavGraphDirections
import com.prisaria.musicbox.R
import com.prisaria.musicbox.ReviewManager
import com.prisaria.musicbox.WordpressPopupDisplayer
import com.prisaria.musicbox.databinding.ActivityConnectedBinding
import com.prisaria.musicbox.enums.MediaInfoViewControllerDisplayType
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.interfaces.AudioPlayerDelegate
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.interfaces.VideoPlayerDelegate
import com.prisaria.musicbox.media_item_groups.MediaItemGroupsFragment
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.AudioPlayer
import com.prisaria.musicbox.models.CooldownTimerView
import com.prisaria.musicbox.models.MusicboxActionReactorsPipeline
import com.prisaria.musicbox.models.MyLastVotesStorage
import com.prisaria.musicbox.models.Reminder
import com.prisaria.musicbox.models.UserInfoStorage
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.models.VideoPlayer
import com.prisaria.musicbox.services.HueController
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.musicbox.services.YouTubeController
import com.prisaria.musicbox.settings.SpotifySettingsFragment
import com.prisaria.musicbox.tabbar_fragments.toplist.PlayerFragment
import com.prisaria.musicbox.tabbar_fragments.update_event_history.UpdateEventHistoryFragment
import java.net.URL
import java.util.Date

/**
 * One activity serves as the delegate for the connection, the location manager, both players and
 * the background manager, so all their events end up here. These delegates are assigned only after
 * connecting succeeds, and onDestroy removes them again.
 */
class ConnectedActivity : AppCompatActivity(),
    OnMediaItemInteractionListener,
    MusicboxConnectionDelegate,
    LocationManagerDelegate,
    AudioPlayerDelegate,
    BackgroundManager.BackgroundManagerDelegate,
    NavController.OnDestinationChangedListener, VideoPlayerDelegate {
    /**
     * Inflated at the start of onCreate, before any view is touched.
     */
    private lateinit var binding: ActivityConnectedBinding

    /**
     * Parsed from the "clientType" intent extra. musicboxAndroid sets up the playback controllers
     * and can play; voterAndroid hides the settings menu and is logged out when the musicbox
     * stops.
     */
    lateinit var clientType: ClientType
    /**
     * Makes sure checkCooldown has at most one startNewCooldownPeriod request pending at a time.
     * It is reset on the UI thread when the answer arrives, whether it succeeded or failed.
     */
    private var isStartingNewPeriod = false
    /**
     * Set while an updateLocation request is pending, so location fixes that arrive in the
     * meantime are ignored.
     */
    private var isUpdatingLocation = false
    /**
     * The last location the server accepted. It is the reference point for the distance check in
     * onLastLocationDidChanged and is updated only after a successful send.
     */
    private var lastSendLocation: GeoLoc? = null
    /**
     * Created on the first successful connect and reused if the connect result is delivered again.
     */
    private var locationManager: LocationManager? = null
    /**
     * Assigned only in the connectResult observer. Any method that reads it must run after that,
     * which is why onDestroy checks isInitialized.
     */
    lateinit var musicboxConnection: MusicboxConnection
    /**
     * Tracking id of the MediaItemPlay event for the entry now playing. stopMediaPlayer finishes
     * it.
     */
    private var musicboxPlayEventId: String? = null
    /**
     * Tracking id of the MusicboxRun event, started once the server confirms the start and
     * finished in stopMusicbox.
     */
    private var musicboxRunEventId: String? = null
    var lastMediaGrouping: MediaGrouping = MediaGrouping.Artist

    /// inits
    private val model: ConnectedActivityViewModel by viewModels()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Drop the saved fragment state so fragments are not restored
        outState.putSerializable("android:support:fragments", null)
    }

    /**
     * Startup runs in this order: check the client type extra, start billing, set up the
     * controllers for this client type, show the connecting overlay, observe the connect result,
     * then start connecting. Any exit through the early return skips every later step, including
     * the billing observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConnectedBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        enableEdgeToEdge()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

        // Without the extra there is no client type to connect as, so the activity returns to
        // StartActivity with the failure message.
        if (!this.intent.hasExtra("clientType")) {
            val message = getString(R.string.musicbox_failed_connect_alert_message)
            this.closeDisconnected(message)
            return
        }

        // The billing connection state is published into the view model's LiveData, which is
        // observed further down for logging only.
        this.billingClientWrapper.startBillingConnection(this.model.billingConnectionState)

        val clientTypeValue = this.intent.getStringExtra("clientType")!!

        // valueOf throws IllegalArgumentException if the extra is not the exact name of an enum
        // constant.
        clientType = ClientType.valueOf(clientTypeValue)
        // Only the client type that can host playback sets up the Spotify, YouTube and Hue
        // controllers; voters never play media.
        if (clientType == ClientType.musicboxAndroid) {
            SpotifyController.shared.setup(this)

            YouTubeController.shared.setup()

            HueController.shared.setup()
        }

        // Initialize bottom navigation
        binding!!.bottomNavigationView.selectedItemId = R.id.playerFragment
        binding!!.bottomNavigationView.labelVisibilityMode =
            NavigationBarView.LABEL_VISIBILITY_UNLABELED

        // Stays visible until the connectResult observer hides it, whatever the result.
        LoadingOverlay.showLoadingOverlay(this, this
            .getString(R.string.connecting_loading_overlay_message), "LineScalePulseOutIndicator")

        // Optional tracking id passed in by the launching screen. It is finished or failed once
        // the connect outcome is known.
        val musicboxGuestConnectEventId = this.intent.getStringExtra("musicboxGuestConnectEventId")

        // A null connection means the connect failed, and the activity closes back to
        // StartActivity.
        this.model.connectResult.observe(this, Observer { musicboxConnection ->
            LoadingOverlay.hideLoadingOverlay()
            if (musicboxConnection == null) {
                if (musicboxGuestConnectEventId != null) {
                    EventTracker.failEvent(musicboxGuestConnectEventId, error = Error(this.getString(R.string.musicbox_failed_connect_alert_message)))
                }
                val message = this.getString(R.string.musicbox_failed_connect_alert_message)
                this.closeDisconnected(message)
            } else {
                // A client that is not the host and joins a stopped musicbox is logged out. The
                // connection is assigned first because logout(message) reads
                // isCurrentDevicePlaying.
                if (this.clientType != ClientType.musicboxAndroid && musicboxConnection.snapshot.state == MusicboxState.stopped) {
                    if (musicboxGuestConnectEventId != null) {
                        EventTracker.failEvent(musicboxGuestConnectEventId, error = Error(this.getString(R.string.musicbox_closed_message)))
                    }
                    this.musicboxConnection = musicboxConnection
                    val message = this.getString(R.string.musicbox_closed_message)
                    this.logout(message)
                } else {
                    if (musicboxGuestConnectEventId != null) {
                        EventTracker.finishEvent(musicboxGuestConnectEventId)
                    }
                    this.musicboxConnection = musicboxConnection
                    // Delegate wiring is held in this lambda so that, when this device was the
                    // player, it runs only after the pause request succeeds. If the pause fails,
                    // no delegate is set and the can't-login dialog is shown instead.
                    val setupDelegatesAndNavigation: () -> Unit = {
                        this.setupBottomNavigationBar()
                        if (this.locationManager == null) {
                            // Reused if an earlier connect result already created one, so location
                            // updates are not split across two managers.
                            this.locationManager = LocationManager(this)
                        }
                        this.audioPlayer.delegate = this
                        this.videoPlayer.delegate = this
                        this.locationManager!!.delegate = this
                        musicboxConnection.delegate = this
                        Musicbox.backgroundManager.delegate = this
                    }

                    // This device is marked as the player, so the musicbox is paused at the shared
                    // AudioPlayer's current position. When no entry is playing, the first playlist
                    // entry is used, which requires the playlist to be non-empty.
                    if (musicboxConnection.isCurrentDevicePlaying) {
                        val playingEntry = musicboxConnection.snapshot.playingEntry ?: musicboxConnection.snapshot.playlist.entries.first()
                        musicboxConnection.pauseMusicbox(playingEntry, AudioPlayer.shared.playingTimeGone) { event, error->
                            if (error != null) {
                                LoadingOverlay.hideLoadingOverlay()
                                AlertDialogHelper.showCantLoginDialog(this)
                            } else {
                                // Moved to the UI thread because refreshing the PlayerFragment and
                                // setting up the bottom navigation both touch views.
                                this.runOnUiThread {
                                    (this.currentFragment as? PlayerFragment)?.updateUI()
                                    setupDelegatesAndNavigation()
                                }
                            }
                        }
                    } else {
                        setupDelegatesAndNavigation()
                    }
                }
            }
        })

        // Starts connecting; the observer registered above receives the outcome.
        this.model.connect(this.clientType)

        /// handling billing
        val observer = Observer { isBillingServiceConnected: Boolean ->
            if (isBillingServiceConnected) {
                Log.e("mubo", "billing connected in connected Activity")
            }
        }
        this.model.billingConnectionState.observe(this, observer)

        // Each purchase becomes an ItemPurchase built from its first product id and its token. It
        // is passed to UserSnapshotManager, then the purchases are consumed and the user
        // refreshed, and only then is purchaseIsRunning cleared.
        val purchaseObserver = Observer { purchases: List<Purchase>? ->
            if (purchases != null) {
                purchases.forEach { purchase ->
                    val purchaseToken = purchase.purchaseToken
                    val itemPurchase = ItemPurchase(purchase.products.first(), purchaseToken, PlayStoreReceipt(purchase.packageName, purchase.products.first(), purchase.purchaseToken))
                    UserSnapshotManager.handlePurchase(itemPurchase) { taskSuccessful ->
                        this.billingClientWrapper.consumePurchases(purchases) { success ->
                            UserSnapshotManager.updateUser { _ ->
                                this.billingClientWrapper.purchaseIsRunning.postValue(false)
                            }
                        }
                    }
                }
            }
        }
        this.billingClientWrapper._purchases.observe(this, purchaseObserver)

        // The video view starts hidden and fully transparent; showCurrentVideoView always changes
        // both properties together.
        this.binding!!.youTubePlayerView.alpha = 0f
        this.binding!!.youTubePlayerView.visibility = View.GONE

        // From here on, onDestinationChanged decides whether the bottom bar is shown for each
        // destination.
        this.navController.addOnDestinationChangedListener(this)

        AlertViewHelper.shared.setup(this.binding!!.rootLayout)

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so older
        // versions skip the request. The result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askForPermissions { _ ->
            }
        }
    }

    /**
     * Called only after the connect succeeds, so the tabs cannot open fragments before
     * musicboxConnection exists. The custom selected listener replaces the one set by
     * setupWithNavController and returns false, which tells the bar not to mark the item itself.
     */
    private fun setupBottomNavigationBar() {
        binding!!.bottomNavigationView.setupWithNavController(this.navController)
        binding!!.bottomNavigationView.setOnItemSelectedListener { menuItem ->
            this.navController.navigate(menuItem.itemId)
            false
        }

        // Tapping the tab that is already selected scrolls its fragment to the top, but only if
        // the fragment implements Scrollable.
        binding!!.bottomNavigationView.setOnItemReselectedListener {
            val currentFragment = this.currentFragment as? Scrollable

            currentFragment?.scrollToTop()
        }
    }

    /**
     * New intents are passed on only when SpotifySettingsFragment is the visible destination; in
     * every other case they are dropped.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        this.currentFragment?.let { currentFragment ->
            if (currentFragment is SpotifySettingsFragment) {
                currentFragment.handleNewIntent(intent)
            }
        }
    }

    fun showBottomNav() {
        binding!!.bottomNavigationView.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        binding!!.bottomNavigationView.visibility = View.GONE
    }

    /**
     * Lets the navigation graph handle up navigation first, and falls back to the default only if
     * it cannot.
     */
    override fun onSupportNavigateUp(): Boolean {
        return this.navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Shows a popup with the entry count against the limit and with shuffle and clear actions. The
     * popup opens below the anchor unless there is too little room, in which case it opens above
     * it.
     */
    fun playlistMoreImageButtonTapped(view: View) {
        val context = this@ConnectedActivity

        // a) Create popup window
        val popupWindow = PopupWindow(context)

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.playlist_more_popup_window, null)
        val playlistSongCountTextView = popupView.findViewById<TextView>(R.id.songCountTextView)
        val shufflePlaylistMenuItem = popupView.findViewById<Button>(R.id.shufflePlaylistMenuItem)
        val clearPlaylistMenuItem = popupView.findViewById<Button>(R.id.clearPlaylistMenuItem)

        val playlistEntryCount = this.musicboxConnection.snapshot.playlistEntries.size
        val playlistEntries_limit = this.musicboxConnection.snapshot.playlistEntriesLimit
        // Formats the title from the current count and the playlist limit, for example 12 of 50.
        playlistSongCountTextView.text = this.getString(R.string.playlist_menu_title, playlistEntryCount, playlistEntries_limit)

        shufflePlaylistMenuItem.setOnClickListener {
            this.shufflePlaylist()
            popupWindow.dismiss()
        }

        clearPlaylistMenuItem.setOnClickListener {
            // Clearing needs confirmation. The popup closes right away, whatever the user answers
            // in the dialog.
            AlertDialogHelper.showConfirmDialog(this,
                this.getString(R.string.confirm_clear_playlist_alert_title),
                this.getString(R.string.confirm_clear_playlist_alert_message),
                this.getString(R.string.confirm_clear_playlist_alert_remove_action_title),
                this.getString(R.string.cancel),
                { isRemoveAllPressed ->
                    if (isRemoveAllPressed) {
                        this.clearPlaylist()
                    }

                }
            )
            popupWindow.dismiss()
        }

        // Index 2 of compoundDrawablesRelative is the end drawable. mutate() gives this button its
        // own copy, so the red tint does not reach other places that share the same drawable.
        val removeImage: Drawable = clearPlaylistMenuItem.compoundDrawablesRelative[2].mutate()

        removeImage.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(clearPlaylistMenuItem.context, R.color.red), PorterDuff.Mode.SRC_IN)

        // c) Set the pop window custom content as the inflated XML file.
        popupWindow.contentView = popupView

        // d) Set popup window focusable.
        popupWindow.isFocusable = true

        // e) Set popup window width.
        val width = 250.pxForDp(context)
        popupWindow.width = width
        // With a null background, only the background of the inflated layout is drawn.
        popupWindow.setBackgroundDrawable(null)

        // 3. Calculate popup window location
        val offsetX = 0

        // Open the popup above the anchor if it does not fit below it.
        var offsetY = 0
        // Measured with UNSPECIFIED specs so that measuredHeight gives the popup's natural height
        // before it is shown.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        val dropdownHeight = popupView.measuredHeight
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The 300 px is an extra margin at the bottom. Example: anchor top at y=1500, anchor
        // height 100, popup height 400, window height 2200 gives 1500+100+400+300=2300, which is
        // more than 2200, so offsetY=-500 and the popup opens above the anchor.
        offsetY = if (location[1] + view.height + dropdownHeight + 300 > this.window.decorView.height) {
            -view.height - dropdownHeight
        } else {
            0
        }

        // 4. Show a popup window at target location x, y.
        popupWindow.showAsDropDown(view, offsetX, offsetY)
    }

    /**
     * Sends a random order of all entry ids in one reorder request. On error only the overlay is
     * hidden and no message is shown.
     */
    private fun shufflePlaylist() {
        LoadingOverlay.showLoadingOverlay(this,
            this.getString(R.string.shuffle_playlist_loading_title))

        // shuffled() can return the current order, which is certain with 0 or 1 entries.
        val playlistItemIds = this.musicboxConnection.snapshot.playlistEntries.map { it.id }.shuffled()

        this.musicboxConnection.reorderPlaylistEntries(playlistItemIds) { event, error ->
            if (error != null) {
                LoadingOverlay.hideLoadingOverlay()

                return@reorderPlaylistEntries
            }

            this.updateUI()

            this.runOnUiThread {
                LoadingOverlay.hideLoadingOverlay()
            }
        }
    }

    /**
     * Removes all entries of the snapshot as it is at call time, in a single request.
     */
    private fun clearPlaylist() {
        LoadingOverlay.showLoadingOverlay(this,
            this.getString(R.string.loading_overlay_clearing_playlist_message))

        // Entries added after this snapshot was read are not part of the request.
        val entries = this.musicboxConnection.snapshot.playlistEntries

        this.musicboxConnection.remove(entries) { event, error ->
            if (error != null) {
                LoadingOverlay.hideLoadingOverlay()

                return@remove
            }

            this.updateUI()

            this.runOnUiThread {
                LoadingOverlay.hideLoadingOverlay()
            }
        }
    }

    /**
     * Every state other than stopped, paused included, counts as running and leads to the
     * confirm-stop flow.
     */
    fun onStartStopButtonTapped(view: View) {
        if (this.musicboxConnection.snapshot.state != MusicboxState.stopped) {
            this.onStopButtonTapped()
        } else {
            this.onPlayButtonTapped()
        }
    }

    /**
     * Called on each playback position tick. When cooldown is enabled and cooldownLength seconds
     * have passed since cooldownStartTime, the playing device asks the server for a new period.
     * Example: a length of 600 becomes 600000 ms, so a period started at 10:00:00 ends with the
     * first tick after 10:10:00. If this request fails, the musicbox stops and an alert is shown.
     */
    fun checkCooldown() {
        val startTime = this.musicboxConnection.snapshot.cooldownStartTime
        if (startTime != null && this.musicboxConnection.snapshot.cooldownEnabled) {
            // Converts seconds to milliseconds as a Float; the Long elapsed time below is widened
            // to Float for the comparison.
            val cooldownEndTime = this.musicboxConnection.snapshot.cooldownLength * 1_000f
            if (Date().time - startTime.time > cooldownEndTime) {
                // Only the playing device starts new periods, and the flag stops ticks that arrive
                // during the pending request from sending it again.
                if (!this.isStartingNewPeriod && this.musicboxConnection.isCurrentDevicePlaying) {
                    this.isStartingNewPeriod = true

                    this.musicboxConnection.startNewCooldownPeriod { event, error ->
                        this.runOnUiThread {
                            this.isStartingNewPeriod = false
                            if (error != null) {
                                //handle error
                                val title = this.getString(R.string.common_alert_title_error)
                                val message = this.getString(
                                    R.string.music_player_stopped_because_next_cooldown_failed_alert_message)
                                this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                                return@runOnUiThread
                            }
                            // The reactor pipeline is notified before the UI refresh.
                            MusicboxActionReactorsPipeline.shared.musicboxDidStartNewCooldown()
                            this.updateUI()
                        }
                    }
                }
            }
        }
    }

    /**
     * A long press opens the media info screen in title mode. A null item does nothing.
     */
    override fun onMediaItemLongClicked(mediaItem: MediaItem?) {
        if (mediaItem != null) {
            this.showMediaInfo(mediaItem, MediaInfoViewControllerDisplayType.title)
        }
    }

    /**
     * The vote count is added only when the item is already a playlist entry, so the destination
     * has to handle it being absent.
     */
    fun showMediaInfo(mediaItem: MediaItem, displayType: MediaInfoViewControllerDisplayType) {
        val args = Bundle().apply {
            putParcelable("mediaItem", mediaItem)
            putSerializable("displayType", displayType)
            this@ConnectedActivity.musicboxConnection.playlistEntryForMediaItem(mediaItem)?.let { playlistEntry ->
                putInt("voteCount", playlistEntry.voteCount)
            }
        }
        this.navController.navigate(R.id.action_global_mediaInfoFragment, args)
    }

    /**
     * A free vote is offered while this client's votes in the current period are below VOTE_LIMIT.
     * After that, a paid vote is offered if paid votes are enabled, and otherwise the user is told
     * the limit is reached. Example: with a limit of 3 and 2 votes used, the confirm dialog opens;
     * with 3 used, the paid or limit path is taken.
     */
    private fun tryToVote(playlistEntry: PlaylistEntry, context: TryToVoteContext) {
        if (this.musicboxConnection.snapshot.votedInPeriodByVoter(this.musicboxConnection.clientId).size < MusicboxConnection.VOTE_LIMIT) {
            this.showConfirmVoteAlert(playlistEntry, context)
        } else {
            if (this.musicboxConnection.snapshot.payedVotesEnabled) {
                this.showPayedVoteOptionAlert(playlistEntry, context)
            } else {
                AlertDialogHelper.showVoteCountLimitReachedDialog(this)
            }
        }
    }

    private fun showPayedVoteOptionAlert(playlistEntry: PlaylistEntry, context: TryToVoteContext) {
        // The first lambda opens the shop. The trailing lambda casts the vote with payed set to
        // true.
        AlertViewHelper.shared.showPayableVoteOptionAlert(playlistEntry, context, {
            val directions = NavGraphDirections.actionGlobalShopFragment()
            this.navController.navigate(directions)
        }) {
            this.excecuteVoteForPlaylistEntry(playlistEntry, payed = true)
        }
    }

    /**
     * A username is requested before voting when Musicbox asks for one. VoteConfirmListener
     * stores the name and then casts the free vote.
     */
    private fun showConfirmVoteAlert(playlistEntry: PlaylistEntry, context: TryToVoteContext) {
        AlertViewHelper.shared.showConfirmVoteDialog(playlistEntry, context) { checked ->
            if (checked) {
                if (Musicbox.shouldAskUserToSetUsername()) {
                    AlertDialogHelper.showAskForUsernameDialog(this, "", VoteConfirmListener(this, playlistEntry))
                } else {
                    this.excecuteVoteForPlaylistEntry(playlistEntry, payed = false)
                }
            }
        }
    }

    /**
     * Taps are ignored while stopped and for a null item. The item id is looked up as a playlist
     * entry id, so only items that are playlist entries lead to a vote.
     */
    override fun onMediaItemClicked(mediaItem: MediaItem?) {
        if (this.musicboxConnection.snapshot.state == MusicboxState.stopped) {
            return
        }

        if (mediaItem == null) {
            return
        }

        this.musicboxConnection.snapshot.playlist.entryForPlaylistEntryId(mediaItem.id)?.let { playlistEntry ->
            this.tryToVote(playlistEntry, TryToVoteContext.Normal)
        }
    }

    /**
     * Adding an item that is already in the playlist becomes a vote for its entry; otherwise the
     * user is asked to confirm the add.
     */
    override fun onMediaItemAdded(mediaItem: MediaItem) {
        if (this.musicboxConnection.playlistEntryForMediaItem(mediaItem) != null) {
            this.musicboxConnection.playlistEntryForMediaItem(mediaItem)?.let { playlistEntry ->
                this.tryToVote(playlistEntry, TryToVoteContext.InsteadOfAddSong)
            }
        } else {
            this.showAddConfirmDialogForMediaItem(mediaItem)
        }
    }

    private fun showAddConfirmDialogForMediaItem(mediaItem: MediaItem) {
        AlertViewHelper.shared.showConfirmAddTrackDialog(mediaItem, { confirmed ->
            if (confirmed) {
                this.add(mediaItem)
            }
        })
    }

    private fun showSongAlreadyInPlaylistDialogForMediaItem(mediaItem: MediaItem) {
        AlertDialogHelper.showSongAlreadyInPlaylistDialog(this, mediaItem)
    }

    private fun showPlaylistEntriesLimitReachedAlert() {
        AlertDialogHelper.showPlaylistEntriesLimitReachedDialog(this)
    }

    /**
     * Uses <=, so a playlist exactly at its limit still passes. Example: with a limit of 50, 50
     * entries pass and 51 fail.
     */
    private fun isPlaylistItemCountUnderLimit(): Boolean {
        return this.musicboxConnection.snapshot.playlistEntries.size <= this.musicboxConnection.snapshot.playlistEntriesLimit
    }

    private fun showVoteIsLostDialog() {
        AlertDialogHelper.showVoteIsLostDialog(this)
    }

    private fun showFailedAddDialogForMediaItem(mediaItem: MediaItem) {
        AlertDialogHelper.showFailedAddDialog(this, mediaItem)
    }

    private fun showSuccessfullyAddedDialogForMediaItem(mediaItem: MediaItem) {
        AlertDialogHelper.showSuccessfullyAddedDialog(this, mediaItem)
    }

    /**
     * Refuses duplicates and a full playlist before sending anything. After a successful add, it
     * offers a vote on the new entry, unless the free votes are used up and paid votes are off; in
     * that case only the success dialog appears.
     */
    private fun add(mediaItem: MediaItem) {
        val playlistEntry_containing_item = this.musicboxConnection.playlistEntryForMediaItem(mediaItem)
        if (playlistEntry_containing_item != null) {
            this.showSongAlreadyInPlaylistDialogForMediaItem(mediaItem)
            return
        }

        // Example: with a limit of 50 and 50 entries, 51 > 50, so the add is refused before any
        // request is sent.
        if (this.musicboxConnection.snapshot.playlistEntries.size + 1 > this.musicboxConnection.snapshot.playlistEntriesLimit) {
            this.showPlaylistEntriesLimitReachedAlert()
            return
        }

        LoadingOverlay.showLoadingOverlay(this,
            this.getString(R.string.add_loading_overlay_message))

        this.musicboxConnection.add(listOf(mediaItem)) { event, error ->
            this.runOnUiThread {
                LoadingOverlay.hideLoadingOverlay()

                if (error != null) {
                    this.showFailedAddDialogForMediaItem(mediaItem)
                    return@runOnUiThread
                }

                this.updateUI()

                // No vote of any kind is possible here, so voting is not offered at all.
                if (
                    this.musicboxConnection.snapshot.votedInPeriodByVoter(this.musicboxConnection.clientId).size >= MusicboxConnection.VOTE_LIMIT &&
                    !this.musicboxConnection.snapshot.payedVotesEnabled
                ) {
                    this.showSuccessfullyAddedDialogForMediaItem(mediaItem)
                } else {
                    // The entry is looked up again from the updated snapshot, because only the
                    // server assigns the new entry.
                    this.musicboxConnection.playlistEntryForMediaItem(mediaItem)?.let { playlistEntry ->
                        this.tryToVote(playlistEntry, TryToVoteContext.RightAfterAddSong)
                    }
                }
            }
        }
    }

    /**
     * Builds the overflow menu popup. Each action dismisses the popup after it starts.
     */
    fun moreImageButtonTapped(view: View) {
        val context = this@ConnectedActivity

        // a) Create popup window
        val popupWindow = PopupWindow(context)

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.musicbox_actionbar_popup_window, null)
        val settingsMenuItem = popupView.findViewById<Button>(R.id.settingsMenuItem)
        val settingsButtonLayout = popupView.findViewById<LinearLayout>(R.id.settingsButtonLayout)
        val showChangeUsername = popupView.findViewById<Button>(R.id.showChangeUsername)
        val showInviteFriends = popupView.findViewById<Button>(R.id.showInviteFriends)
        val showBecomePatron = popupView.findViewById<Button>(R.id.showBecomeAPatron)
        val showCommunity = popupView.findViewById<Button>(R.id.showCommunity)
        val showHelp = popupView.findViewById<Button>(R.id.showHelp)
        val showLogout = popupView.findViewById<Button>(R.id.showLogout)

        // Voters cannot reach the settings because their whole row is hidden.
        if (clientType == ClientType.voterAndroid) {
            settingsButtonLayout.visibility = View.GONE
        }

        settingsMenuItem.setOnClickListener {
            this.navController.navigate(R.id.action_to_settings_nav_graph)
            popupWindow.dismiss()
        }

        showChangeUsername.setOnClickListener {
            val username = UserInfoStorage.shared.username
            // The current stored name is prefilled; ChangeUsernameListener saves whatever is
            // confirmed.
            AlertDialogHelper.showUsernameEnterDialog(this, username, ChangeUsernameListener())
            popupWindow.dismiss()
        }

        showInviteFriends.setOnClickListener {
            this.showInviteFriend()
            popupWindow.dismiss()
        }

        showBecomePatron.setOnClickListener {
            this.navController.navigate(R.id.action_to_becomePatronageFragment)

            popupWindow.dismiss()
        }

        showCommunity.setOnClickListener {
            this.navController.navigate(R.id.action_to_communityFragment)

            popupWindow.dismiss()
        }

        showHelp.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.help_url)))
            startActivity(intent)
            popupWindow.dismiss()
        }

        showLogout.setOnClickListener {
            // Goes through the confirmation dialog in logout() before leaving.
            this.logout()

            popupWindow.dismiss()
        }

        // Same end-drawable tint as in the playlist popup, applied to the logout row.
        val removeImage: Drawable = showLogout.compoundDrawablesRelative[2].mutate()

        removeImage.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(showLogout.context,
            R.color.red), PorterDuff.Mode.SRC_IN)

        // c) Set the pop window custom content as the inflated XML file.
        popupWindow.contentView = popupView

        // d) Set popup window focusable.
        popupWindow.isFocusable = true

        // e) Set popup window width.
        val width = 250.pxForDp(context)
        popupWindow.width = width

        popupWindow.setBackgroundDrawable(null)

        val offsetY = 0

        // 4. Show a popup window at target location x, y.
        val marginLeft = 16.pxForDp(context)
        popupWindow.showAsDropDown(view, marginLeft, offsetY)
    }

    /**
     * Saves the entered name, then casts a free vote for the captured entry. Cancel does nothing,
     * so no vote is cast.
     */
    inner class VoteUsernameListener(val activity: ConnectedActivity, val playlistEntry: PlaylistEntry): AlertDialogHelper.OnTextEnteredListener {
        override fun textEntered(text: String) {
            UserInfoStorage.shared.storeUsername(text)
            activity.excecuteVoteForPlaylistEntry(playlistEntry, false)
        }
        override fun canceled() {}
    }

    /**
     * A nested class, not an inner one, because it only stores the name and never needs the
     * activity.
     */
    class ChangeUsernameListener: AlertDialogHelper.OnTextEnteredListener {
        override fun textEntered(text: String) {
            UserInfoStorage.shared.storeUsername(text)
        }
        override fun canceled() {}
    }

    /**
     * Shares the musicbox name followed by a connect link as plain text through the system
     * chooser.
     */
    private fun showInviteFriend() {
        val musicboxId = this.musicboxConnection.snapshot.musicboxId
        val connectURL: URL = Musicbox.createConnectConnectToMusicboxLink(musicboxId)

        val text = this.getString(R.string.magic_link_share_text, musicboxConnection.snapshot.name) + "\n\n" + connectURL
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.menu_title_invite_friends))
        startActivity(shareIntent)
    }

    private fun onPlayButtonTapped() {
        // Always starts with the first playlist entry, so the playlist must not be empty.
        this.startMusicboxWithPlaylistEntry(this.musicboxConnection.snapshot.playlistEntries[0])
    }

    /**
     * Checks run in order: Spotify setup finished, entry count within the limit, and every entry
     * playable. If any entries cannot be played, the user is offered their removal and the start
     * is abandoned. Otherwise the entry is played locally first, and the server is told to start
     * only after local playback succeeds.
     */
    fun startMusicboxWithPlaylistEntry(playlistEntry: PlaylistEntry) {
        if (!SpotifyController.shared.isSetupFinished) {
            AlertDialogHelper.showWaitForSpotifyConnectionAlert(this)
            return
        }

        if (!this.isPlaylistItemCountUnderLimit()) {
            AlertDialogHelper.showTitlesLimitReachedAlert(this)
            return
        }

        LoadingOverlay.showLoadingOverlay(this, this.getString(R.string.loading_overlay_start_musicbox_message), "LineScalePulseOutIndicator")

        val notPlayableItems = this.audioPlayer.findNotPlayablePlaylistEntries(this.musicboxConnection.snapshot.playlistEntries)
        if(notPlayableItems.isNotEmpty()) {
            LoadingOverlay.hideLoadingOverlay()
            this.startRemovingNotPlayablePlaylistEntries(notPlayableItems)
            return
        }

        // Songs go to the audio player. Any other media type goes to the YouTube view, which is
        // shown before play is called.
        if (playlistEntry.mediaType == MediaType.Song) {
            this.audioPlayer.play(playlistEntry, PlayingEntryChangedReason.previousEntryFinished) { ok, error ->
                if (error != null) {
                    AlertDialogHelper.showPlayItemFailedAlert(this)
                    LoadingOverlay.hideLoadingOverlay()
                    return@play
                }

                val musicboxStartEventId = EventTracker.startEvent(Event.MusicboxStart, MuboContextParameters(this.musicboxConnection))
                this.musicboxConnection.startMusicbox(playlistEntry, Musicbox.supportedSources) { event, error ->
                    if (error != null) {
                        EventTracker.failEvent(musicboxStartEventId, error = error)
                        LoadingOverlay.hideLoadingOverlay()
                        //handle error
                        val title = this.getString(R.string.common_alert_title_error)
                        val message = this.getString(
                            R.string.music_player_stopped_because_start_musicbox_failed_alert_message)
                        this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                        return@startMusicbox
                    }
                    this.updateUI()

                    this.runOnUiThread {
                        LoadingOverlay.hideLoadingOverlay()
                    }

                    EventTracker.finishEvent(musicboxStartEventId)
                    // The foreground service and the run tracking start only after the server has
                    // confirmed the start.
                    this.startForegroundService()
                    this.musicboxRunEventId = EventTracker.startEvent(Event.MusicboxRun, MuboContextParameters(this.musicboxConnection))
                }
                // Location updates start as soon as local playback works, without waiting for the
                // server answer.
                this.locationManager!!.startLocationUpdates()
            }
        } else {
            // If playback fails, the view is hidden again so no empty player stays on screen.
            this.showCurrentVideoView(true)

            this.videoPlayer.play(playlistEntry, PlayingEntryChangedReason.previousEntryFinished, this.binding!!.youTubePlayerView) { success, error ->
                if (!success || error != null) {
                    this.showCurrentVideoView(false)
                    AlertDialogHelper.showPlayItemFailedAlert(this)
                    LoadingOverlay.hideLoadingOverlay()
                    return@play
                }

                val musicboxStartEventId = EventTracker.startEvent(Event.MusicboxStart, MuboContextParameters(this.musicboxConnection))
                this.musicboxConnection.startMusicbox(playlistEntry, Musicbox.supportedSources) { event, error ->
                    if (error != null) {
                        EventTracker.failEvent(musicboxStartEventId, error = error)
                        this.showCurrentVideoView(false)
                        LoadingOverlay.hideLoadingOverlay()
                        //handle error
                        val title = this.getString(R.string.common_alert_title_error)
                        val message = this.getString(
                            R.string.music_player_stopped_because_start_musicbox_failed_alert_message)
                        this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                        return@startMusicbox
                    }
                    this.updateUI()

                    this.runOnUiThread {
                        LoadingOverlay.hideLoadingOverlay()
                    }

                    EventTracker.finishEvent(musicboxStartEventId)
                    this.startForegroundService()
                    this.musicboxRunEventId = EventTracker.startEvent(Event.MusicboxRun, MuboContextParameters(this.musicboxConnection))
                }
                this.locationManager!!.startLocationUpdates()
            }
        }
    }

    /**
     * Besides starting the service, on API 23 and later it opens the system prompt to ignore
     * battery optimizations. This happens only when the app is not already exempt, and a
     * "package:" URI points the prompt at this package.
     */
    private fun startForegroundService() {
        Musicbox.startForegroundService()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent()
            val pm = Musicbox.appContext.getSystemService(Context.POWER_SERVICE) as PowerManager

            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:" + packageName)
                this.startActivity(intent)
            }
        }
    }

    /**
     * Always posted to the UI thread, so player and network callbacks can call it from any thread.
     */
    private fun showCurrentVideoView(show: Boolean) {
        runOnUiThread {
            if (this.binding!!.youTubePlayerView != null) {
                this.binding!!.youTubePlayerView.alpha = if (show) 1f else 0f
                this.binding!!.youTubePlayerView.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The entry at index 0 is treated as next. An empty playlist stops the musicbox with an alert
     * instead.
     */
    private fun playNext() {
        if (this.musicboxConnection.snapshot.playlistEntries.size <= 0) {
            //handle error
            val title = this.getString(R.string.common_alert_title_error)
            val message = this
                .getString(R.string.music_player_stopped_no_items_available)
            this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)
            return
        } else {
            this.playEntry(this.musicboxConnection.snapshot.playlistEntries[0], PlayingEntryChangedReason.previousEntryFinished)
        }
    }

    /**
     * Stops the other player and switches the video view, plays the entry locally, and records a
     * MediaItemLoad event followed by a MediaItemPlay event. The server is then told about the
     * change unless it came from the server. A failed song is skipped, while a failed video only
     * shows an alert.
     */
    fun playEntry(playlistEntry: PlaylistEntry, reason: PlayingEntryChangedReason, eventFromRemote: Boolean = false) {
        this.runOnUiThread {
            // Forced changes show their own loading message, so the user can tell them apart from
            // a normal advance.
            if (reason == PlayingEntryChangedReason.forced) {
                LoadingOverlay.showLoadingOverlay(this, this.getString(R.string.loading_overlay_force_title_message))
            } else {
                LoadingOverlay.showLoadingOverlay(this, this.getString(R.string.loading_overlay_play_next_message))
            }
        }

        val mediaItemLoadEventId = EventTracker.startEvent(Event.MediaItemLoad, MuboContextParameters(this.musicboxConnection, playlistEntry.mediaItem))

        if (playlistEntry.mediaType == MediaType.Song) {
            this.videoPlayer.stop()
            this.showCurrentVideoView(false)

            this.audioPlayer.play(playlistEntry, reason) { success, error ->
                if (!success && error != null) {
                    EventTracker.failEvent(mediaItemLoadEventId, error = error)
                    LoadingOverlay.hideLoadingOverlay()
                    this.skipEntry(playlistEntry)
                    return@play
                }

                EventTracker.finishEvent(mediaItemLoadEventId)
                this.musicboxPlayEventId = EventTracker.startEvent(Event.MediaItemPlay, MuboContextParameters(this.musicboxConnection, playlistEntry.mediaItem))

                // A change that came from the server is already known there, so only the UI is
                // refreshed.
                if (!eventFromRemote) {
                    this.musicboxConnection.changePlayingEntry(playlistEntry, reason) { event, error ->
                        if (error != null) {
                            LoadingOverlay.hideLoadingOverlay()
                            //handle error
                            val title = this.getString(R.string.common_alert_title_error)
                            val message = this.getString(
                                R.string.music_player_stopped_because_play_next_failed_alert_message)
                            this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                            return@changePlayingEntry
                        }
                        this.updateUI()
                        this.runOnUiThread {
                            LoadingOverlay.hideLoadingOverlay()
                        }
                    }
                } else {
                    this.updateUI()
                    this.runOnUiThread {
                        LoadingOverlay.hideLoadingOverlay()
                    }
                }
            }
        } else {
            this.audioPlayer.stop()
            this.showCurrentVideoView(true)

            this.videoPlayer.play(playlistEntry, reason, this.binding!!.youTubePlayerView) { success, error ->
                if (!success || error != null) {
                    // failEvent needs an error, so a new empty Error is passed when the video
                    // player gave none.
                    EventTracker.failEvent(mediaItemLoadEventId, error = error ?: Error())
                    AlertDialogHelper.showPlayItemFailedAlert(this)
                    LoadingOverlay.hideLoadingOverlay()
                    return@play
                }

                EventTracker.finishEvent(mediaItemLoadEventId)
                this.musicboxPlayEventId = EventTracker.startEvent(Event.MediaItemPlay, MuboContextParameters(this.musicboxConnection, playlistEntry.mediaItem))
                this.musicboxConnection.changePlayingEntry(playlistEntry, reason) { event, error ->
                    if (error != null) {
                        LoadingOverlay.hideLoadingOverlay()
                        //handle error
                        val title = this.getString(R.string.common_alert_title_error)
                        val message = this.getString(
                            R.string.music_player_stopped_because_play_next_failed_alert_message)
                        this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                        return@changePlayingEntry
                    }
                    this.updateUI()
                    this.runOnUiThread {
                        LoadingOverlay.hideLoadingOverlay()
                    }
                }
            }
        }
    }

    /**
     * Skips the entry on the server with the couldNotBePlayed reason, then playNext plays the new
     * first entry. If the skip fails, the musicbox stops with an alert.
     */
    private fun skipEntry(playlistEntry: PlaylistEntry) {
        LoadingOverlay.showLoadingOverlay(this,
            this.getString(R.string.loading_overlay_skip_message))

        this.musicboxConnection.skipPlaylistEntry(playlistEntry, PlaylistEntrySkippedReason.couldNotBePlayed) { event, error ->
            LoadingOverlay.hideLoadingOverlay()
            if (error != null) {
                //handle error
                val title = this.getString(R.string.common_alert_title_error)
                val message = this.getString(
                    R.string.music_player_stopped_because_play_next_failed_alert_message)
                this.stopMusicboxBecauseOfErrorAndShowAlert(title, message)

                return@skipPlaylistEntry
            }
            this.playNext()
        }
    }

    /**
     * The local players and location updates stop once the server answers, whatever the answer is,
     * and the alert is shown after that.
     */
    private fun stopMusicboxBecauseOfErrorAndShowAlert(title: String, message: String) {
        this.musicboxConnection.stopMusicbox(true) { event, error ->
            this.stopMediaPlayer()
            this.locationManager!!.removeLocationUpdates()

            AlertDialogHelper.showDialog(this, title, message, null)
            this.updateUI()
        }
    }

    /**
     * On confirm it only removes the entries; the musicbox is not started, so the user has to
     * press start again.
     */
    private fun startRemovingNotPlayablePlaylistEntries(playlistEntries: List<PlaylistEntry>) {
        AlertDialogHelper.showConfirmDialog(this,
            this.getString(R.string.playlist_contains_not_playable_items_alert_title),
            this.getString(R.string.playlist_contains_not_playable_items_alert_message),
            this.getString(R.string.ok), this.getString(R.string.cancel),
            { isRejectPressed ->
                if (isRejectPressed) {
                    LoadingOverlay.showLoadingOverlay(this,
                        this.getString(R.string.loading_overlay_remove_titles_message))

                    this.musicboxConnection.remove(playlistEntries) { event, error ->
                        if (error != null) {
                            LoadingOverlay.hideLoadingOverlay()

                            return@remove
                        }

                        this.updateUI()

                        this.runOnUiThread {
                            LoadingOverlay.hideLoadingOverlay()
                        }
                    }
                }
            })
    }

    /**
     * Stops both players because either one may be active, and finishes the play tracking event if
     * one exists.
     */
    private fun stopMediaPlayer() {
        this.audioPlayer.stop()
        this.videoPlayer.stop()
        musicboxPlayEventId?.let { EventTracker.finishEvent(it) }

        this.showCurrentVideoView(false)
    }

    /**
     * Can be called from any thread: it posts to the UI thread and refreshes the visible fragment
     * only if it is a MusicboxConnectionFragment.
     */
    fun updateUI() {
        this.runOnUiThread{
            (this.currentFragment as? MusicboxConnectionFragment<*>)?.updateUI()
        }
    }

    /**
     * After confirmation, a playing device asks the server to stop without waiting for the answer,
     * and the task is replaced with StartActivity.
     */
    private fun logout() {
        AlertDialogHelper.showConfirmLeaveMusicboxDialog(this) { rightButtonTapped ->
            if (rightButtonTapped) {
                if (this.musicboxConnection.isCurrentDevicePlaying) {
                    this.musicboxConnection.stopMusicbox { event, error ->
                        AudioPlayer.shared.stop()
                    }
                }

                val intent = Intent(this, StartActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back cannot return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                this.pop(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.runOnUiThread{
            // App-wide objects: another activity (StartActivity, a new ConnectedActivity) may
            // already have set itself as their delegate, so only this activity's own is cleared.
            if (this.audioPlayer.delegate === this) this.audioPlayer.delegate = null
            if (this.videoPlayer.delegate === this) this.videoPlayer.delegate = null
            // The locationManager belongs to this activity alone, so its delegate is cleared
            // without the identity check.
            this.locationManager?.delegate = null
            // Not initialized when the connect failed, or when onCreate returned early.
            if (this::musicboxConnection.isInitialized) {
                this.musicboxConnection.delegate = null
            }
            this.stopMediaPlayer()
            this.locationManager?.removeLocationUpdates()
            if (Musicbox.backgroundManager.delegate === this) Musicbox.backgroundManager.delegate = null
            this.model.close()
        }
    }

    /**
     * On the three tab root screens, back means leaving the musicbox, so it goes through the
     * logout confirmation. Elsewhere, the bar is shown again before the normal back navigation.
     */
    override fun onBackPressed() {
        if (currentFragment is PlayerFragment || this.currentFragment is UpdateEventHistoryFragment || this.currentFragment is MediaItemGroupsFragment) {
            this.logout()
        } else {
            showBottomNav()
            super.onBackPressed()
        }
    }

    /**
     * Used when no connection exists. It never reads musicboxConnection and passes the message on
     * to StartActivity.
     */
    private fun closeDisconnected(message: String) {
        Musicbox.stopForegroundService()
        val intent = Intent(this, StartActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("message", message)

        this.pop(intent)
    }

    /**
     * Leaves without confirmation and passes the message on to StartActivity. A playing device
     * asks the server to stop first and stops its local players when the answer arrives.
     */
    private fun logout(message: String) {
        if (this.musicboxConnection.isCurrentDevicePlaying) {
            this.musicboxConnection.stopMusicbox(true) { event, error ->
                this.stopMediaPlayer()
            }
        }

        val intent = Intent(this, StartActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("message", message)

        this.pop(intent)
    }

    private fun onStopButtonTapped() {
        // Only confirming the dialog stops the musicbox; declining leaves it running.
        AlertDialogHelper.showConfirmStopMusicboxDialog(this) { isRejectPressed ->
            if (isRejectPressed) {
                this.stopMusicbox()
            }
        }
    }

    /**
     * Local teardown runs whether the server stop succeeded or failed; only the tracking result
     * differs between the two.
     */
    private fun stopMusicbox() {
        LoadingOverlay.showLoadingOverlay(this,
            this.getString(R.string.loading_overlay_stop_musicbox_message), "LineScalePulseOutIndicator")
        val musicboxStopEventId = EventTracker.startEvent(Event.MusicboxStop, MuboContextParameters(this.musicboxConnection))
        this.musicboxConnection.stopMusicbox { event, error ->
            if (error != null) {
                EventTracker.failEvent(musicboxStopEventId, error = error)
            } else {
                EventTracker.finishEvent(musicboxStopEventId)
            }

            this.stopMediaPlayer()
            this.updateUI()

            this.locationManager!!.removeLocationUpdates()

            Musicbox.stopForegroundService()
            this.musicboxRunEventId?.let { EventTracker.finishEvent(it) }

            this.runOnUiThread { LoadingOverlay.hideLoadingOverlay() }
        }
    }

    /**
     * While started, it pauses local audio and reports the position to the server. Otherwise it
     * resumes from the entry and position of the latest PausedUpdateEvent and then tells the
     * server to continue; if no such event exists, nothing happens.
     */
    fun togglePause() {
        // Falls back to the first playlist entry when none is playing, which requires a non-empty
        // playlist.
        val playingEntry = this.musicboxConnection.snapshot.playingEntry ?: this.musicboxConnection.snapshot.playlist.entries.first()
        if (this.musicboxConnection.snapshot.state == MusicboxState.started) {
            AudioPlayer.shared.pause()
            val playingPosition = AudioPlayer.shared.playingTimeGone
            this.musicboxConnection.pauseMusicbox(playingEntry, playingPosition) { event, error ->
                this.updateUI()
            }
        } else {
            // lastOrNull returns the most recent pause among the snapshot's events.
            val event = this.musicboxConnection.snapshot.events.lastOrNull {it is PausedUpdateEvent} as? PausedUpdateEvent
            if (event != null) {
                AudioPlayer.shared.play(event.playingEntry, PlayingEntryChangedReason.previousEntryFinished, event.playingPosition.toLong()) { success, error ->
                    this.musicboxConnection.continueMusicbox(event.playingEntry, Musicbox.supportedSources) { event, error ->
                        this.updateUI()
                    }
                }
            }
        }
    }

    fun showMyLastVotes(view: View) {
        this.navController.navigate(R.id.action_global_myLastVotesFragment)
    }

    /**
     * Reads the app-wide instance each time, so the identity checks in onDestroy compare against
     * the player that other activities share.
     */
    private val audioPlayer: AudioPlayer
        get() = Musicbox.audioPlayer

    private val videoPlayer: VideoPlayer
        get() = Musicbox.videoPlayer

    /**
     * Internal so that VoteUsernameListener can call it. It sends the vote with the patron flag,
     * the paid flag and the username. On success it stores the vote, marks a moment for a review
     * request, takes coins off locally for a paid vote, and suggests buying coins when only paid
     * votes remain.
     */
    internal fun excecuteVoteForPlaylistEntry(playlistEntry: PlaylistEntry, payed: Boolean) {
        LoadingOverlay.showLoadingOverlay(this,
            "Vote")
        val username = UserInfoStorage.shared.username
        val musicboxVoteEventId = EventTracker.startEvent(Event.MediaItemVote, MuboContextParameters(this.musicboxConnection, playlistEntry.mediaItem))
        this.musicboxConnection.voteForMediaItem(playlistEntry, CredentialsDao.shared.isUserPatron, payed, username) { event, error ->
            if (error != null) {
                EventTracker.failEvent(musicboxVoteEventId, error = error)
                LoadingOverlay.hideLoadingOverlay()
                this.showVoteIsLostDialog()
                return@voteForMediaItem
            }

            this.runOnUiThread {
                LoadingOverlay.hideLoadingOverlay()
                this.updateUI()
            }

            EventTracker.finishEvent(musicboxVoteEventId)

            ReviewManager.appositeActionForReviewRequestDone(this)

            // Relies on the event being non-null whenever the error is null.
            MyLastVotesStorage.shared.store(playlistEntry.mediaItem, event!!.date, this.musicboxConnection.snapshot.musicboxId)

            val userSnapshot = UserSnapshotManager.userSnapshot.value
            if (payed && userSnapshot != null) {
                // The deduction happens only locally; example: 100 coins become 80. postValue
                // publishes the change to observers from any thread.
                userSnapshot.coins = userSnapshot.coins - 20
                UserSnapshotManager.userSnapshot.postValue(userSnapshot)
            }

            // True only when every free vote in this period is used and further votes would cost
            // coins.
            if (this.musicboxConnection.snapshot.payedVotesEnabled &&
                this.musicboxConnection.snapshot.votedInPeriodByVoter(this.musicboxConnection.clientId).size >= MusicboxConnection.VOTE_LIMIT) {
                // A missing user snapshot is treated the same as having no coins.
                if (userSnapshot == null || userSnapshot.coins == 0) {
                    this.runOnUiThread {
                        AlertViewHelper.shared.showBuyCoinsAlert(this.musicboxConnection.snapshot.cooldownEnabled, { rightButtonTapped ->
                            if (rightButtonTapped) {
                                val directions = NavGraphDirections.actionGlobalShopFragment()
                                this.navController.navigate(directions)
                            }
                        })
                    }
                }
            }

            return@voteForMediaItem
        }
    }

    /**
     * After a reconnect, a voter whose musicbox has stopped is sent back with a message. Otherwise
     * the UI is refreshed and the reconnect overlay from willAwake is removed.
     */
    override fun didAwake(musicboxConnection: MusicboxConnection) {
        if (this.clientType == ClientType.voterAndroid && musicboxConnection.snapshot.state == MusicboxState.stopped) {
            Reminder.shared.removeCooldownReminder()
            val message = this.getString(R.string.musicbox_closed_message)
            this.logout(message)
        } else {
            this.updateUI()
            this.runOnUiThread {
                LoadingOverlay.hideLoadingOverlay()
            }
        }
    }

    override fun willAwake(musicboxConnection: MusicboxConnection) {
        // Posted to the UI thread because the overlay is a view; didAwake hides it again.
        this.runOnUiThread {
            LoadingOverlay.showLoadingOverlay(this,
                this.getString(R.string.loading_overlay_reconnect_message), "LineScalePulseOutIndicator")
        }
    }

    /**
     * This callback and the similar ones below only refresh the visible fragment, which reads the
     * updated snapshot itself.
     */
    override fun didUpdateVoteCount(
        musicboxConnection: MusicboxConnection,
        voteCount: Int,
        playlistEntryId: String,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didChangeMusicboxStateToStarted(
        musicboxConnection: MusicboxConnection,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didChangeMusicboxStateToPaused(
        musicboxConnection: MusicboxConnection,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didChangeMusicboxStateToContinued(
        musicboxConnection: MusicboxConnection,
        date: Date
    ) {
        this.updateUI()
    }

    /**
     * Voters see a closed alert and go back to StartActivity whatever they answer. The host stops
     * its local players and refreshes.
     */
    override fun didChangeMusicboxStateToStopped(
        musicboxConnection: MusicboxConnection,
        musicboxStoppedreason: MusicboxStoppedReason,
        date: Date
    ) {
        if (this.clientType == ClientType.voterAndroid) {
            this.runOnUiThread {
                Reminder.shared.removeCooldownReminder()
                AlertDialogHelper.showMusicboxClosedAlert(this) { confirmed ->
                    val intent = Intent(this, StartActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                    this.pop(intent)
                }
            }
        } else {
            this.stopMediaPlayer()
            this.updateUI()
        }

        // musicboxConnection.delegate = this runs only after locationManager has been assigned,
        // so in this and every other connection callback locationManager is already non-null.
        // Location updates stop for voters and for the host alike.
        this.locationManager!!.removeLocationUpdates()
    }

    /**
     * A playing device switches its local playback only for a forced change. eventFromRemote stops
     * playEntry from sending that same change back to the server.
     */
    override fun didUpdatePlayingItemToMediaItemWithId(
        musicboxConnection: MusicboxConnection,
        mediaItemId: String,
        date: Date, playingEntryChangedReason: PlayingEntryChangedReason
    ) {
        if (musicboxConnection.isCurrentDevicePlaying && playingEntryChangedReason == PlayingEntryChangedReason.forced) {
            musicboxConnection.playlistEntryForMediaItemId(mediaItemId)?.let { playlistEntry ->
                this.playEntry(playlistEntry, playingEntryChangedReason, eventFromRemote = true)
            }
        } else {
            this.updateUI()
        }
    }

    override fun didSkipPlaylistEntry(
        musicboxConnection: MusicboxConnection,
        playlistEntry: PlaylistEntry,
        playlistEntrySkippedReason: PlaylistEntrySkippedReason,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didAddPlaylistEntries(
        musicboxConnection: MusicboxConnection,
        playlistEntries: List<PlaylistEntry>,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didRemovePlaylistEntries(
        musicboxConnection: MusicboxConnection,
        playlistEntries: List<PlaylistEntry>,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didStartNewCooldownPeriod(
        musicboxConnection: MusicboxConnection,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didChangeProperty(
        musicboxConnection: MusicboxConnection,
        property: MusicboxProperty,
        value: Any,
        date: Date
    ) {
        this.updateUI()
    }

    override fun didAddUpgrade(
        musicboxConnection: MusicboxConnection,
        upgrade: MusicboxUpgrade,
        date: Date
    ) {
        this.updateUI()
    }

    /**
     * Location changes made by the server are not reflected on this screen.
     */
    override fun didChangeLocation(
        musicboxConnection: MusicboxConnection,
        location: GeoLoc?,
        date: Date
    ) {
    }

    override fun didSendMessage(musicboxConnection: MusicboxConnection, message: String, date: Date) {
        this.updateUI()
    }

    /**
     * A failed wake-up cannot be recovered here, so the user is logged out with a message.
     */
    override fun musicboxConnectionDidFailAwake(musicboxConnection: MusicboxConnection) {
        this.runOnUiThread {
            val message = this.getString(R.string.musicbox_failed_awake_alert_message)
            this.logout(message)
        }
    }

    override fun musicboxConnectionDidLoseConnection(musicboxConnection: MusicboxConnection) {
        this.runOnUiThread {
            val message = this.getString(R.string.musicbox_lost_connection_alert_message)
            this.logout(message)
        }
    }

    /**
     * The flag is cleared on every path, errors included, so the next fix is considered.
     * lastSendLocation changes only on success, so a failed send is tried again with the next fix
     * that differs enough. Example: a fix 150 units from the last sent one is sent; a fix 80 units
     * away is not.
     */
    override fun onLastLocationDidChanged(lastLocation: Location?) {
        if (lastLocation != null && !isUpdatingLocation) {
            this.isUpdatingLocation = true

            val geoloc = GeoLoc(lastLocation)
            val lastSendLocation = this.lastSendLocation
            // Only send the location if it moved more than 100 units since the last send
            if (lastSendLocation == null || geoloc.distanceFrom(lastSendLocation) > 100.0) {
                this.musicboxConnection.updateLocation(geoloc) { event, error ->
                    if (error != null) {
                        //handle error
                        this.isUpdatingLocation = false
                        return@updateLocation
                    }

                    this.lastSendLocation = geoloc
                    this.isUpdatingLocation = false
                }
            } else {
                this.isUpdatingLocation = false
            }
        }
    }

    override fun audioPlayerDidFinishPlaying(audioPlayer: AudioPlayer) {
        this.handleDidFinishPlaying()
    }

    /**
     * Audio ticks carry no duration, so the playing entry's playbackDuration is used. With no
     * playing entry the tick is dropped, and the cooldown check for that tick is skipped too.
     */
    override fun audioPlayerDidChangeCurrentPosition(
        audioPlayer: AudioPlayer,
        currentPosition: Double
    ) {
        val duration = this.musicboxConnection.snapshot.playingEntry?.playbackDuration ?: return
        this.handleDidChangeCurrentPosition(currentPosition, duration)
    }

    /**
     * Playback was taken over from another Spotify account, so the musicbox is stopped on the
     * server before the user is told.
     */
    override fun audioPlayerDidLosePermissionForSpotifyPlayback(audioPlayer: AudioPlayer) {
        this.musicboxConnection.stopMusicbox() { event, error ->
            AlertDialogHelper.showPlayingOnOtherSpotifyAccountAlert(this)
            this.updateUI()
        }
    }

    override fun audioPlayerPlaybackErrorOccured(
        audioPlayer: AudioPlayer,
        playlistEntryToSkip: PlaylistEntry
    ) {
        this.handlePlaybackErrorOccured(playlistEntryToSkip)
    }

    /**
     * Hides the video view and then takes the same end-of-entry path as audio.
     */
    override fun videoPlayerDidFinishPlaying(videoPlayer: VideoPlayer) {
        this.showCurrentVideoView(false)
        this.handleDidFinishPlaying()
    }

    override fun videoPlayerDidChangeCurrentPosition(
        videoPlayer: VideoPlayer,
        currentPosition: Double,
        duration: Double
    ) {
        this.handleDidChangeCurrentPosition(currentPosition, duration)
    }

    /**
     * Hides the video view and then takes the same skip path as an audio error.
     */
    override fun videoPlayerPlaybackErrorOccured(
        videoPlayer: VideoPlayer,
        playlistEntry: PlaylistEntry
    ) {
        this.showCurrentVideoView(false)
        this.handlePlaybackErrorOccured(playlistEntry)
    }

    /**
     * Advances only while started, so an entry that ends while paused or stopped does not start
     * the next one.
     */
    private fun handleDidFinishPlaying() {
        if (this.musicboxConnection.snapshot.state == MusicboxState.started) {
            this.playNext()
        }
    }

    /**
     * The primary navigation fragment in the nav host's child manager is the visible destination.
     * It is null before the nav host exists.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /**
     * The cooldown check is driven by playback position ticks and runs on every screen. The
     * progress view is updated only when PlayerFragment is the visible destination.
     */
    private fun handleDidChangeCurrentPosition(currentPosition: Double, duration: Double) {
        this.checkCooldown()
        val playerFragment = this.currentFragment as? PlayerFragment ?: return

        playerFragment.updateNowPlayingProgressView(duration, currentPosition)
    }

    /**
     * Hides any loading overlay, because skipEntry then shows its own.
     */
    private fun handlePlaybackErrorOccured(playlistEntryToSkip: PlaylistEntry) {
        LoadingOverlay.hideLoadingOverlay()
        this.skipEntry(playlistEntryToSkip)
    }

    /**
     * The block popup is tried first, and the news popup appears only if no block popup was shown.
     * Voters and non-playing hosts clear the reminder, restart the timer view and wake the
     * connection. The playing device was never put to sleep, so it is left as it is.
     */
    override fun onBecameForeground() {
        WordpressPopupDisplayer.shared.showBlockAppPopopIfNeeded { popupDisplayed ->
            if (!popupDisplayed) {
                WordpressPopupDisplayer.shared.showAppNewsPopopIfNeeded()
            }
        }

        if (this.clientType == ClientType.voterAndroid || !this.musicboxConnection.isCurrentDevicePlaying) {
            Reminder.shared.removeCooldownReminder()

            val cooldownTimerView = findViewById<CooldownTimerView>(R.id.cooldownTimerView)
            cooldownTimerView?.startUpdates(this, this.musicboxConnection)
            this.musicboxConnection.awake()
        }
    }

    /**
     * A voter in an active cooldown gets a reminder for when it ends. The same condition used in
     * onBecameForeground puts the connection to sleep, so a playing device stays connected in the
     * background.
     */
    override fun onBecameBackground() {
        if (this.musicboxConnection.snapshot.cooldownEnabled && this.clientType == ClientType.voterAndroid && this.musicboxConnection.snapshot.cooldownStartTime != null) {
            Reminder.shared.createCooldownReminder(this.musicboxConnection.snapshot.cooldownStartTime!!, this.musicboxConnection.snapshot.cooldownLength)

            val cooldownTimerView = findViewById<CooldownTimerView>(R.id.cooldownTimerView)
            cooldownTimerView?.stopUpdates()
        }

        if (this.clientType == ClientType.voterAndroid || !this.musicboxConnection.isCurrentDevicePlaying) {
            this.musicboxConnection.sleep()
        }
    }

    /**
     * The four tab-level destinations show the bottom bar, and every other destination hides it.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        when (destination.id) {
            R.id.playerFragment -> {
                this.showBottomNav()
            }
            R.id.updateEventHistoryFragment -> {
                this.showBottomNav()
            }
            R.id.mediaItemGroupsFragment -> {
                this.showBottomNav()
            }
            R.id.mediaItemGroupFragment -> {
                this.showBottomNav()
            }
            else -> {
                this.hideBottomNav()
            }
        }
    }

    /**
     * Registers a new launcher on each call. Since registering is allowed only before the activity
     * starts, this may be called only from onCreate.
     */
    private fun askForPermissions(completion: (Map<String, Boolean>) -> Unit) {
        val permissions = mutableListOf(
            Manifest.permission.POST_NOTIFICATIONS
        ).toTypedArray()

        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()
        ) {
            completion(it)
        }.launch(permissions)
    }

    /**
     * Created on first access, which is startBillingConnection in onCreate, and the same instance
     * is kept from then on.
     */
    val billingClientWrapper: BillingClientWrapper by lazy {
        BillingClientWrapper(this@ConnectedActivity)
    }

    /**
     * The cast requires nav_host_fragment to be a NavHostFragment, and the first access must come
     * after setContentView.
     */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController
    }
}

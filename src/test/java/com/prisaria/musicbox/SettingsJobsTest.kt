/*
 * Drives the owner's settings screens end to end under Robolectric, on a freshly registered
 * account for each test. owner() registers and logs in, settings() opens the preference screen
 * through the More popup, and tap(), enter() and screen() drive rows, dialogs and the screens they
 * lead to. Results are checked on the preference summaries or through client(), a second
 * MusicboxConnection that reads the box's state from the server. Connections opened by client()
 * collect in open and are closed after each test. Clicks are followed by idle() so posted
 * main-looper work runs before an assertion, and waitUntil polls for answers that arrive
 * asynchronously.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.prisaria.musicbox.models.MusicboxActionReactorsPipeline
import com.prisaria.musicbox.models.HueMusicboxActionReactor
import com.prisaria.musicbox.hue.HueHelper
import android.graphics.Color
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.philips.lighting.hue.sdk.PHHueSDK
import com.philips.lighting.hue.sdk.utilities.PHUtilities
import com.philips.lighting.model.PHLight.PHLightAlertMode.ALERT_LSELECT
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.prisaria.audiusAPI.AudiusController
import com.prisaria.await
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.enums.CooldownMode
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkSystem
import com.prisaria.musicbox.AppDriver.views
import com.prisaria.musicbox.AppDriver.waitUntil
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.HueBridgeSelectionActivity
import com.prisaria.musicbox.activities.SelectRoomsActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.hue.PHPushlinkActivity
import com.prisaria.musicbox.overview_section.MediaItemsProvidersSection
import com.prisaria.musicbox.overview_sections_loader.AppleMusicOverviewSectionsLoader
import com.prisaria.musicbox.services.HueController
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.services.SpotifyController
import com.prisaria.musicbox.services.YouTubeController
import com.prisaria.musicbox.settings.AppleMusicSettingsFragment
import com.prisaria.musicbox.settings.ArtworkSelectionFragment
import com.prisaria.musicbox.settings.CooldownSettingsFragment
import com.prisaria.musicbox.settings.HueSettingsFragment
import com.prisaria.musicbox.settings.MultiSelectionPreferenceFragment
import com.prisaria.musicbox.settings.MyPreferenceFragment
import com.prisaria.musicbox.settings.QRCodeFragment
import com.prisaria.musicbox.settings.RequestNewPasswordFragment
import com.prisaria.musicbox.settings.ShowBigScreenFragment
import com.prisaria.musicbox.settings.ShowMagicLinkFragment
import com.prisaria.musicbox.settings.SpotifySettingsFragment
import com.prisaria.musicbox.settings.YoutubeSettingsFragment
import com.prisaria.musicbox.tabbar_fragments.toplist.PlayerFragment
import java.time.Duration
import java.util.Date
import java.util.UUID
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Jobs 40-54: the owner's settings, music services and Hue, each on a throwaway owner's own box. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the Hue lights take their colours from the cover's
class SettingsJobsTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own suffix and
     * therefore its own account mail, group name and device id.
     */
    private val run = UUID.randomUUID().toString().take(8)
    private val mail = "j4-$run@example.com"
    /**
     * The password registered in owner(); loginAsOwner and client() use it unless a test passes
     * another.
     */
    private val pw = "Pass-word1"

    /** A freshly registered owner logged in from the start: ConnectedActivity on the owner's new box. */
    private fun owner(): ConnectedActivity {
        // The before block forgets the remembered box login and deletes the stored account, then
        // registers mail and waits for the answer, so the login below always meets a new, existing
        // account.
        val start = AppDriver.launch(before = { LastMusicboxLoginStore.shared.clear(); CredentialsDao.shared.deleteAccount(); await<Boolean, Error> { cb -> OpenAPICommunicator.shared.register(mail, pw, "g-$run", cb) } })
        val c = AppDriver.loginAsOwner(start, mail, pw)
        // Reading musicboxConnection throws until the connection is set; runCatching turns that
        // into a condition to poll.
        waitUntil("connected") { runCatching { c.musicboxConnection }.isSuccess }
        return c
    }

    /** The owner's More menu -> Settings; returns the preference screen. */
    private fun settings(c: ConnectedActivity, open: Boolean = true): MyPreferenceFragment {
        // Pass open = false when the settings screen is already showing, after a Save, a back step
        // or a dialog, so only the lookup runs.
        if (open) {
            c.moreImageButtonTapped(c.findViewById(R.id.moreImageButton))
            // The More button shows a popup; its Settings item is found in the latest popup window
            // Robolectric recorded.
            shadowOf(AppDriver.app).latestPopupWindow.contentView.findViewById<View>(R.id.settingsMenuItem).performClick()
        }
        // The preference screen is a child of the settings destination.
        fun shown() = c.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.fragments.orEmpty().filterIsInstance<MyPreferenceFragment>().filter { it.view?.isShown == true }
        // The lookup keeps only preference fragments whose view is shown, so a screen left in the
        // back stack is never returned.
        waitUntil("settings") { shown().isNotEmpty() }
        return shown().first()
    }

    /** Another client of the box: a voter (with [pin]) or, for [voterOf] null, the owner on a second device. */
    private fun client(voterOf: ConnectedActivity?, pin: String? = null, password: String = pw): Pair<MusicboxConnection?, Error?> {
        // The device id carries run, so the second device differs from every other test's.
        val device = Device("d2-$run", "Tablet", "android", "15")
        // With no voterOf, this logs in as the owner by mail and password; otherwise it becomes a
        // voter of the box whose id the given activity's snapshot holds.
        val type = if (voterOf == null) MusicboxConnectionClientType.Musicbox(mail, password)
            else MusicboxConnectionClientType.Voter(voterOf.musicboxConnection.snapshot.musicboxId, "v-$run")
        // pin may be null; test 40 shows that on a box with a PIN a null pin comes back as an
        // error with the message Unauthorized_401.
        val (account, error) = await { cb -> MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(pin, type, device, cb) }
        // A failed authorization returns (null, error) without connecting; a successful connection
        // is added to open so close() shuts it after the test.
        return if (account == null) null to error else await { cb -> MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(account, device, cb) }.also { it.first?.let(open::add) }
    }

    private val open = mutableListOf<MusicboxConnection>()

    /**
     * Runs after each test so second-device connections don't outlive their test.
     */
    @After
    fun close() = open.forEach { it.close() }

    /** The screen the settings navigated to. */
    private fun <T> screen(c: ConnectedActivity, cls: Class<T>): T {
        // The fragment on top of the nav host; it is looked up again on every poll because
        // navigation replaces it.
        fun top() = c.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        // Waits for both the right class and a created view, since requireView() on a fragment
        // without one throws.
        waitUntil(cls.simpleName) { cls.isInstance(top()) && top()!!.view != null }
        return cls.cast(top())
    }

    /**
     * A Spotify song parsed with the app's own gson; test 41 adds it and starts the box with it.
     */
    private val song = gson.fromJson("""{"id":"sp1001","mediaType":"song","title":"Morning Light","artist":"A","playbackDuration":200.0,"source":{"type":"spotify","uri":"spotify:track:sp1001"}}""", MediaItem::class.java)

    /**
     * navigateUp only schedules the fragment change; idling completes it before the next lookup.
     */
    private fun back(c: ConnectedActivity) { c.navController.navigateUp(); idle() }

    /**
     * Runs every task already due on the main looper, which does not run on its own under
     * Robolectric.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the preference row of [key]. */
    private fun tap(f: MyPreferenceFragment, key: String) {
        val list = f.listView
        // The preference is found by key through the adapter, not by view, because rows off screen
        // have no view; first throws when the key is missing.
        val pos = (0 until list.adapter!!.itemCount).first { (list.adapter as androidx.preference.PreferenceGroupAdapter).getItem(it)?.key == key }
        // RecyclerView binds only rows on screen, so scrolling first keeps
        // findViewHolderForAdapterPosition from returning null.
        list.scrollToPosition(pos); idle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick(); idle()
    }

    /** Taps the edit-text preference [key], types [text] and presses OK. */
    private fun enter(f: MyPreferenceFragment, key: String, text: String) {
        tap(f, key)
        // The preference's edit dialog is shown on the parent fragment manager; the last
        // DialogFragment there is the one the tap just opened.
        val d = f.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        d.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /**
     * Null when the preference has no summary.
     */
    private fun summary(f: MyPreferenceFragment, key: String) = f.findPreference<Preference>(key)!!.summary?.toString()

    // 40. Rename the box, set description, welcome message and PIN; the screen shows them and voters see them.
    @Test
    fun renameDescribeWelcomeAndPin() {
        val c = owner()
        val f = settings(c)
        // Each enter() sends the value; the summary only changes once the box confirms it, hence
        // the waits.
        enter(f, "pref_name", "Bar $run")
        waitUntil("name") { summary(f, "pref_name") == "Bar $run" }
        // An empty description is waited for in the snapshot, then the summary falls back to the
        // has_no_description text instead of showing an empty line.
        enter(f, "pref_description", "")
        waitUntil("desc") { c.musicboxConnection.snapshot.descriptionText == "" }
        assertEquals(c.getString(R.string.has_no_description), summary(f, "pref_description"))
        enter(f, "pref_description", "Jazz nights")
        enter(f, "pref_welcome_message", "Hi all")
        enter(f, "pref_pin", "4321")
        waitUntil("pin") { summary(f, "pref_pin") == "4321" }
        assertEquals("Jazz nights", summary(f, "pref_description"))
        assertEquals("Hi all", summary(f, "pref_welcome_message"))
        // Once a PIN is set, a voter without one is refused.
        assertEquals("Unauthorized_401", client(c).second?.message)
        // With the PIN the voter connects and reads the values the owner entered.
        val seen = client(c, "4321").first!!.snapshot
        assertEquals(listOf("Bar $run", "Jazz nights", "Hi all"), listOf(seen.name, seen.descriptionText, seen.welcomeMessage))
    }

    // 41. Public, ghost mode, chat, entry adding; while started the code keeps entry adding (and cooldown) disabled.
    @Test
    fun publicGhostChatAndEntryAdding() {
        val c = owner()
        var f = settings(c)
        // Each checkbox is toggled and waited for before the next tap, so the requests reach the
        // box one at a time.
        for (key in listOf("pref_isPublic", "pref_isGhostModeActive", "pref_chatEnabled", "pref_allowsEntryAdding")) {
            val before = f.findPreference<CheckBoxPreference>(key)!!.isChecked
            tap(f, key)
            waitUntil(key) { f.findPreference<CheckBoxPreference>(key)!!.isChecked != before }
        }
        val s = client(c).first!!.snapshot
        // Each key was toggled once, so these values show the new owner's box started not public,
        // without ghost mode, with chat and with entry adding.
        assertEquals(listOf(true, true, false, false), listOf(s.isPublic, s.isGhostModeActive, s.chatEnabled, s.allowsEntryAdding))
        // The owner on a second device adds the song and starts the box, so the first device sees
        // the start as a change from outside.
        val other = client(null).first!!
        await { cb -> other.add(listOf(song), cb) }
        await { cb -> other.startMusicbox(other.snapshot.playlistEntries[0], MediaItemSourceType.values().toList(), cb) }
        back(c)
        waitUntil("started", 15) { c.musicboxConnection.snapshot.state == MusicboxState.started }
        // Settings are reopened so the screen is built from the started state.
        f = settings(c)
        // While started, entry adding and both cooldown rows are disabled; chat and public stay
        // changeable.
        assertEquals(listOf(false, false, false, true, true), listOf("pref_allowsEntryAdding", "pref_cooldownEnabled", "pref_cooldownLength", "pref_chatEnabled", "pref_isPublic").map { f.findPreference<Preference>(it)!!.isEnabled })
        assertNotNull(f.findPreference<Preference>("pref_runningHint"))
    }

    // 42. Cooldown off, its length (5 minutes upward, sent in seconds on Save), its mode.
    @Test
    fun cooldownOnOffLengthAndMode() {
        val c = owner()
        var f = settings(c)
        // The default cooldown length shown before any change.
        assertEquals("5 minutes", summary(f, "pref_cooldownLength"))
        tap(f, "pref_cooldownEnabled")
        waitUntil("off") { !f.findPreference<CheckBoxPreference>("pref_cooldownEnabled")!!.isChecked }
        // Toggling the mode row changes the summary text to the gain-new-votes mode.
        tap(f, "pref_cooldownResetVotesEnabled")
        waitUntil("mode") { summary(f, "pref_cooldownResetVotesEnabled") == c.getString(R.string.cooldown_section_footer_title_mode_gain_new_votes) }
        tap(f, "pref_cooldownLength")
        val cs = screen(c, CooldownSettingsFragment::class.java)
        val bar = cs.requireView().findViewById<SeekBar>(R.id.seekBar)
        // Progress 0 stands for the 5 minutes shown in the summary.
        assertEquals(0, bar.progress)
        // Progress counts minutes above five: 7 gives 5 + 7 = 12 minutes, which the label shows
        // before anything is saved.
        bar.progress = 7
        assertEquals("12 minutes", cs.requireView().findViewById<TextView>(R.id.cooldownLengthTextView).text)
        cs.requireView().findViewById<View>(R.id.saveButton).performClick()
        // Save returns to the settings, so only the lookup is needed.
        f = settings(c, open = false)
        assertEquals("12 minutes", summary(f, "pref_cooldownLength"))
        val s = client(c).first!!.snapshot
        // Twelve minutes reach the box in seconds: 12 × 60 = 720; the disabled flag and the new
        // mode travel with them.
        assertEquals(listOf<Any>(false, 720, CooldownMode.GainNewVotes), listOf(s.cooldownEnabled, s.cooldownLength, s.cooldownMode))
    }

    // 43. The connection range: the list sends the chosen range and shows it once the box confirms it.
    @Test
    fun connectionRange() {
        val c = owner()
        val f = settings(c)
        val range = f.findPreference<ListPreference>("pref_connectionRange")!!
        // Before any choice the list holds "0.0".
        assertEquals("0.0", range.value)
        tap(f, "pref_connectionRange")
        val d = f.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        // The fourth entry, index 3, is the one whose value is "500.0".
        shadowOf(d.listView).performItemClick(3); idle()
        waitUntil("range") { range.value == "500.0" }
        // Delta 0.0: the box must hold exactly 500.
        assertEquals(500.0, client(c).first!!.snapshot.connectionRange!!, 0.0)
    }

    // 44. The sources guests may add from: each tap sends the new selection; the settings list them.
    @Test
    fun sourcesGuestsMayAddFrom() {
        val c = owner()
        tap(settings(c), "pref_allowedSourcesForEntryAdding")
        val list = screen(c, MultiSelectionPreferenceFragment::class.java).requireView().findViewById<RecyclerView>(R.id.list)
        // Idling lets the list lay out its rows, since row() only sees children that exist.
        idle()
        // Looks rows up among laid-out children by title; first throws if the title isn't on
        // screen.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == name }
        fun sources() = c.musicboxConnection.snapshot.allowedSourcesForEntryAdding!!
        // Off, off, on again: the end state is Spotify and YouTube allowed, Audius not; each step
        // waits for the box's snapshot.
        row("YouTube").performClick()
        waitUntil("youtube off") { MediaItemSourceType.YouTube !in sources() }
        row("Audius").performClick()
        waitUntil("audius off") { MediaItemSourceType.Audius !in sources() }
        row("YouTube").performClick()
        waitUntil("youtube on") { MediaItemSourceType.YouTube in sources() }
        // The second client must read the same set the owner's snapshot holds.
        assertEquals(sources(), client(c).first!!.snapshot.allowedSourcesForEntryAdding)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf("Spotify", "YouTube", "Audius").map { row(it).findViewById<View>(R.id.isSelectedImageView).visibility })
        back(c)
        // After going back, the settings summary lists the allowed sources and so leaves out
        // Audius.
        assertFalse(summary(settings(c, open = false), "pref_allowedSourcesForEntryAdding")!!.contains("Audius"))
    }

    // 49. Changing the password: fields must match, PasswordValidator's rule, a wrong current password fails.
    @Test
    fun changePassword() {
        val c = owner()
        tap(settings(c), "pref_requestNewPassword")
        val v = screen(c, RequestNewPasswordFragment::class.java).requireView()
        fun fill(current: String, new: String, confirm: String) {
            v.findViewById<EditText>(R.id.currentPasswordEditText).setText(current)
            v.findViewById<EditText>(R.id.newPasswordEditText).setText(new)
            v.findViewById<EditText>(R.id.confirmNewPasswordEditText).setText(confirm)
        }
        val save = v.findViewById<View>(R.id.saveButton)
        // New and confirmation differ, so Save stays disabled without any request.
        fill(pw, "New-pass2", "New-pass3")
        assertFalse(save.isEnabled)
        // Matching but too weak: the weak-password alert shows before the server is asked.
        fill(pw, "short", "short")
        save.performClick(); idle()
        assertEquals(c.getString(R.string.password_to_weak_alert_title), shownDialogTitle())
        // A wrong current password is refused by the server, and the update error alert follows.
        fill("Wrong-pass", "New-pass2", "New-pass2")
        save.performClick()
        waitUntil("error") { shownDialogTitle() == c.getString(R.string.cant_update_value_error_alert_title) }
        // The refused change left the old password in place, so logging in with the new one fails.
        assertNull(client(null, password = "New-pass2").first)
        fill(pw, "New-pass2", "New-pass2")
        save.performClick()
        // Waiting for the settings screen to return is what shows the save went through before the
        // new password is tried.
        settings(c, open = false)
        assertNotNull(client(null, password = "New-pass2").first)
    }

    /**
     * Null unless the latest dialog is an AlertDialog that is still showing; otherwise its title
     * text.
     */
    private fun shownDialogTitle(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    // 51. Spotify: the browser sign-in answers through the redirect, the code is swapped, the user and streaming right show; disconnect.
    @Test
    fun connectAndDisconnectSpotify() {
        val c = owner()
        tap(settings(c), "pref_spotifySettings")
        val v = screen(c, SpotifySettingsFragment::class.java).requireView()
        val button = v.findViewById<TextView>(R.id.connectButton)
        assertEquals(c.getString(R.string.connectButtonTitle), button.text)
        button.performClick()
        // Started activities are drained until the first VIEW intent, the browser sign-in address,
        // whose query must ask for an authorization code and name the app's redirect.
        val browser = generateSequence { shadowOf(AppDriver.app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }.data!!
        assertEquals(listOf("code", SpotifyController.REDIRECT_URI), listOf(browser.getQueryParameter("response_type"), browser.getQueryParameter("redirect_uri")))
        (AppDriver.shown.last() as ActivityController<*>).newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(SpotifyController.REDIRECT_URI + "?code=c-$run")))
        // After the redirect carrying a code reaches the activity, the code exchange has finished
        // once the button offers disconnect.
        waitUntil("connected") { button.text == c.getString(R.string.disconnectButtonTitle) }
        assertEquals("stubuser", v.findViewById<TextView>(R.id.accountNameTextView).text)
        // The account type line shows Premium, and the hint stays hidden because streaming is
        // allowed.
        assertEquals(c.getString(R.string.account_type, "Premium"), v.findViewById<TextView>(R.id.accountTypeTextView).text)
        assertEquals(View.GONE, v.findViewById<View>(R.id.hintTextView).visibility)
        assertTrue(SpotifyController.shared.userIsAllowedToStream())
        // Disconnecting answers at once: button and controller flip without waiting.
        button.performClick()
        assertEquals(c.getString(R.string.connectButtonTitle), button.text)
        assertFalse(SpotifyController.shared.isConnectedWithSpotify)
    }

    // 54. Hue: search finds the bridge, push-link connects, a room is chosen; once the box plays, the room's lights take
    // the colours of the playing entry's cover and flash when a new cooldown arises.
    @Test
    fun hueLightsFollowTheMusic() {
        val c = owner()
        tap(settings(c), "pref_hueSettings")
        val v = screen(c, HueSettingsFragment::class.java).requireView()
        // Connect starts the bridge search; AppDriver.open drives the activity it started.
        v.findViewById<View>(R.id.connectButton).performClick()
        val bridges = AppDriver.open(HueBridgeSelectionActivity::class.java, AppDriver.startedActivity(HueBridgeSelectionActivity::class.java))
        // Choosing the first bridge found starts the push-link activity.
        shadowOf(bridges.findViewById<ListView>(R.id.bridge_list)).performItemClick(0)
        val pushlink = AppDriver.open(PHPushlinkActivity::class.java, AppDriver.startedActivity(PHPushlinkActivity::class.java))
        // Advances the main looper clock two seconds so the push-link step completes and its
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(pushlink.isFinishing)
        val roomsScreen = AppDriver.open(SelectRoomsActivity::class.java, AppDriver.startedActivity(SelectRoomsActivity::class.java))
        val rooms = roomsScreen.findViewById<RecyclerView>(R.id.list)
        idle()
        (0 until rooms.childCount).map { rooms.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == "Living room" }.performClick()
        // Tapping Living room selects room id "1", the only id in the selection.
        assertEquals(listOf("1"), HueController.shared.selectedRoomIds)
        shadowOf(roomsScreen).clickMenuItem(R.id.action_done)
        AppDriver.shown.removeAll { it.get().isFinishing }; AppDriver.foreground()
        // Two back steps lead from the Hue settings through the settings to the player.
        back(c); back(c)
        val art = "https://discoveryprovider.audius.co/content/a1001/480x480.jpg" // the stand-in's bluish picture
        // Small and large artwork share one address, so the cover shown and the picture the lights
        // use are the same.
        await { cb -> c.musicboxConnection.add(listOf(gson.fromJson("""{"id":"a1001","mediaType":"song","title":"Morning Light","artist":"A","playbackDuration":200.0,"source":{"type":"audius","trackId":"a1001","smallArtworkURL":"$art","largeArtworkURL":"$art"}}""", MediaItem::class.java)), cb) }
        // The streaming address needs the Audius host, which is looked up after the add.
        waitUntil("Audius hosts") { AudiusController.shared.audius != null }
        // Registers the stream with ShadowMediaPlayer, 3000 ms long and prepared at once, so the
        // player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudiusController.shared.audius!!.streamingURL("a1001")), ShadowMediaPlayer.MediaInfo(3000, 0))
        screen(c, PlayerFragment::class.java).requireView().findViewById<View>(R.id.startStopButton).performClick()
        // Light states are read from the SDK's cache of the selected bridge.
        val lights = PHHueSDK.getInstance().selectedBridge.resourceCache.lights
        fun state(id: String) = lights[id]!!.lastKnownLightState
        // Lights 1 and 2 form the chosen room; the wait ends once neither keeps the x value 0.4573
        // it started with.
        waitUntil("the cover's colours") { listOf("1", "2").none { state(it).x == 0.4573f } }
        val cover = (screen(c, PlayerFragment::class.java).requireView().findViewById<ImageView>(R.id.coverImageView).drawable as BitmapDrawable).bitmap
        // The expected colour is taken from the cover as shown: a Palette of at most five colours,
        // its most populous swatch, turned into xy for that light model.
        val mostXY = PHUtilities.calculateXY(Palette.from(cover).maximumColorCount(5).generate().swatches.maxBy { it.population }.rgb, "LCT015")
        assertTrue(listOf("1", "2").any { state(it).x == mostXY[0] }) // the cover's most common colour lights one
        // Light 3 is outside the chosen room and keeps its x.
        assertEquals(0.4573f, state("3").x)
        assertEquals(listOf(null, null), listOf("1", "2").map { state(it).alertMode })
        // Setting a cooldown length of 1 makes a cooldown arise, which only the room's lights
        // answer with a long alert.
        await { cb -> c.musicboxConnection.updateCooldownLength(1, cb) }
        waitUntil("a new cooldown") { listOf("1", "2").all { state(it).alertMode == ALERT_LSELECT } }
        assertNull(state("3").alertMode)

        val colours = listOf("1", "2").map { state(it).x }
        // single() requires exactly one Hue reactor in the pipeline; it is fed a new empty 8×8
        // bitmap.
        MusicboxActionReactorsPipeline.shared.reactors.filterIsInstance<HueMusicboxActionReactor>().single()
            .changeRoomToMultiColorBasedOnArtwork(BitmapDrawable(c.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        AppDriver.aSecondPasses()
        assertEquals(colours, listOf("1", "2").map { state(it).x }) // a blank cover has no colours: the lights stay
        HueHelper.turnLightOn("3", true) { } // sent at once; the two below wait for its answer, queued together
        HueHelper.turnGroupOn("1", false) { } // the room of lights 1 and 2
        HueHelper.setColorForLight("1", Color.RED, 100) { } // light 1 alone
        AppDriver.aSecondPasses()
        // Turning group 1 off switched light 2 off too.
        assertEquals(false, state("2").isOn)
        // Light 1 got red, converted with its own model number.
        assertEquals(PHUtilities.calculateXY(Color.RED, lights["1"]!!.modelNumber)[0], state("1").x)
        assertNotEquals(state("1").x, state("2").x)
    }

    // 52. YouTube: the sign-in stand-in's server code is exchanged and refreshed through youtubeAPI; the playlists show in the music selection.
    @Test
    fun connectYouTubeAndSeeItsPlaylists() {
        val c = owner()
        GoogleSignIn.getClient(c, GoogleSignInOptions.DEFAULT_SIGN_IN) // the sign-in stand-in keeps the app of its first client (an earlier test's)
        tap(settings(c), "pref_youtubeSettings")
        val v = screen(c, YoutubeSettingsFragment::class.java).requireView()
        v.findViewById<View>(R.id.connectButton).performClick()
        // The sign-in activity's result is answered with OK and an empty intent.
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        val yt = YouTubeController.shared
        // Waits for both the session and the account name on screen, since the name is set after
        // the session.
        waitUntil("signed in") { yt.youTubeSession != null && v.findViewById<TextView>(R.id.accountNameTextView).isShown }
        assertEquals("Example User", v.findViewById<TextView>(R.id.accountNameTextView).text)
        val token = yt.youTubeSession!!.accessToken
        // A creation date at the epoch makes the session look expired, so setup() has to refresh
        // it.
        yt.youTubeSession!!.creationDate = Date(0)
        yt.setup()
        // A refresh is recognised by a new access token.
        waitUntil("refreshed") { yt.youTubeSession!!.accessToken != token }
        back(c); back(c)
        // The player's floating button opens the music selection.
        screen(c, PlayerFragment::class.java).requireView().findViewById<View>(R.id.fab).performClick()
        val selection = screen(c, MusicSelectionFragment::class.java).requireView()
        selection.findViewById<View>(R.id.selectSourceButton).performClick()
        // Choosing YouTube in the source popup loads the signed-in account's playlists.
        shadowOf(AppDriver.app).latestPopupWindow.contentView.findViewById<View>(R.id.youTubeButton).performClick()
        waitUntil("playlists") { AppDriver.shownTexts(c.window.decorView).containsAll(listOf("My Favourites", "Road Trip")) }
    }

    /** The intent the app handed to the share sheet. */
    private fun shared(): Intent = generateSequence { shadowOf(AppDriver.app).nextStartedActivity }
        .first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    // 45. The box's artwork: the current one is marked; a tap sends the new one and returns to the settings.
    @Test
    fun chooseArtwork() {
        val c = owner()
        tap(settings(c), "pref_artwork")
        val v = screen(c, ArtworkSelectionFragment::class.java).requireView()
        // The cast throws unless the box uses a system artwork.
        val id = (c.musicboxConnection.snapshot.artwork as MusicboxArtworkSystem).artworkId
        // Tiles artwork1 to artwork23 are looked up by resource name.
        val tiles = (1..23).map { v.findViewById<View>(c.resources.getIdentifier("artwork$it", "id", c.packageName)) }
        // Exactly one tile, the current one, carries a ColorDrawable background as its mark.
        assertEquals(listOf(id), (1..23).filter { tiles[it - 1].background is ColorDrawable })
        // Always picks a tile other than the current one: 5, or 6 when 5 is current.
        val pick = if (id == 5) 6 else 5
        tiles[pick - 1].performClick()
        // The tap returns to the settings; waiting for them means the choice was handled.
        settings(c, open = false)
        assertEquals(pick, (client(c).first!!.snapshot.artwork as MusicboxArtworkSystem).artworkId)
    }

    // 46-48. The QR code (an image shared through the FileProvider), the magic link and the big-screen address.
    @Test
    fun shareQrCodeMagicLinkAndBigScreen() {
        val c = owner()
        val id = c.musicboxConnection.snapshot.musicboxId
        tap(settings(c), "pref_qrCode")
        val qr = screen(c, QRCodeFragment::class.java).requireView()
        // The QR code is drawn as a bitmap before sharing.
        assertNotNull((qr.findViewById<ImageView>(R.id.qrCodeImageView).drawable as BitmapDrawable).bitmap)
        qr.findViewById<View>(R.id.shareButton).performClick()
        // The share must send a PNG through the app's FileProvider, written to images/qrCode.png
        // in the cache and not empty.
        val image = shared()
        val uri = image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf(Intent.ACTION_SEND, "com.prisaria.musicbox.fileprovider", "image/png"), listOf(image.action, uri.authority, image.type))
        assertTrue(uri.path!!.endsWith("qrCode.png") && java.io.File(c.cacheDir, "images/qrCode.png").length() > 0)
        back(c)
        tap(settings(c, open = false), "pref_magicLink")
        screen(c, ShowMagicLinkFragment::class.java).requireView().findViewById<View>(R.id.shareButton).performClick()
        val text = shared().getStringExtra(Intent.EXTRA_TEXT)!!
        // The text starts with the localized share line holding the box name and ends with a link
        // carrying the box id.
        assertTrue(text, text.startsWith(c.getString(R.string.magic_link_share_text, c.musicboxConnection.snapshot.name)) && text.endsWith("https://link.example?musicboxId=$id"))
        back(c)
        tap(settings(c, open = false), "pref_showBigScreen")
        screen(c, ShowBigScreenFragment::class.java).requireView().findViewById<View>(R.id.shareButton).performClick()
        // The big-screen address is the kit's base endpoint plus the box id path.
        assertEquals(MuboKitConfiguration.baseUrlEndpoint + "/musicbox/$id/bigscreenview", shared().getStringExtra(Intent.EXTRA_TEXT))
    }

    // 50. Deleting the account: a wrong password is refused; the right one deletes it and returns to the start.
    @Test
    fun deleteAccount() {
        val c = owner()
        // Taps delete, types the password into the dialog's first EditText and confirms; the
        // settings screen must already be showing.
        fun confirm(password: String) {
            tap(settings(c, open = false), "pref_deleteAccount")
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            views(d.window!!.decorView).filterIsInstance<EditText>().first().setText(password)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        }
        settings(c)
        confirm("Wrong-pass")
        // A wrong password brings the refusal alert and leaves the account alone.
        waitUntil("refusal") { shownDialogTitle() == c.getString(R.string.cant_delete_user_alert_title) }
        confirm(pw)
        // The start screen is opened with both CLEAR_TASK and NEW_TASK, so nothing of the
        // logged-in task remains.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, AppDriver.startedActivity(StartActivity::class.java).flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        // The stored owner account is gone, and logging in with the old credentials fails.
        assertNull(CredentialsDao.shared.loadManagerAuthorizationAccount())
        assertNull(client(null).first)
    }

    // 53. Apple Music: the music selection's action opens its settings; MusicKit sign-in (stand-in) stores the tokens, the
    // account shows and the Apple Music library loads with them; disconnect clears them.
    @Test
    fun connectAppleMusicAndLoadItsPlaylists() {
        val c = owner()
        screen(c, PlayerFragment::class.java).requireView().findViewById<View>(R.id.fab).performClick()
        screen(c, MusicSelectionFragment::class.java)
        // Apple Music settings are reached from the music selection by its own navigation action,
        // not from the settings list.
        c.navController.navigate(MusicSelectionFragmentDirections.actionMusicSelectionFragmentToAppleMusicSettingsNavGraph()); idle()
        val v = screen(c, AppleMusicSettingsFragment::class.java).requireView()
        val button = v.findViewById<TextView>(R.id.connectButton)
        button.performClick()
        // Answering the sign-in activity with OK stores the tokens.
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(v.findViewById<View>(R.id.accountInfoLayout).isShown && button.text == c.getString(R.string.disconnectButtonTitle))
        assertNotNull(CredentialsDao.shared.appleMusicDeveloperToken)
        assertTrue(CredentialsDao.shared.appleMusicUserToken!!.isNotBlank())
        // The loader reads the stored tokens; its first section holds the user's playlists.
        val sections = await { cb -> AppleMusicOverviewSectionsLoader(c).fetchSections(cb) }.first!!
        val mine = sections.first() as MediaItemsProvidersSection
        assertEquals(c.getString(R.string.user_playlists_section_title), mine.title)
        assertEquals(listOf("My Favourites", "Road Trip"), mine.items.map { it.title })
        // Disconnect removes the user token at once.
        button.performClick()
        assertNull(CredentialsDao.shared.appleMusicUserToken)
    }
}

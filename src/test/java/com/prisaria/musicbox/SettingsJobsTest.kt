package com.prisaria.musicbox

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.prisaria.await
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
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import android.widget.SeekBar
import com.prisaria.musicbox.settings.CooldownSettingsFragment
import com.prisaria.musicbox.settings.MultiSelectionPreferenceFragment
import com.prisaria.musicbox.settings.RequestNewPasswordFragment
import org.robolectric.shadows.ShadowDialog
import com.prisaria.musicbox.AppDriver.views
import com.prisaria.musicbox.AppDriver.waitUntil
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import com.prisaria.musicbox.settings.MyPreferenceFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Jobs 40-54: the owner's settings, music services and Hue, each on a throwaway owner's own box. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val run = UUID.randomUUID().toString().take(8)
    private val mail = "j4-$run@example.com"
    private val pw = "Pass-word1"

    /** A freshly registered owner logged in from the start: ConnectedActivity on the owner's new box. */
    private fun owner(password: String = pw): ConnectedActivity {
        val start = AppDriver.launch(before = { LastMusicboxLoginStore.shared.clear(); CredentialsDao.shared.deleteAccount(); await<Boolean, Error> { cb -> OpenAPICommunicator.shared.register(mail, pw, "g-$run", cb) } })
        val c = AppDriver.loginAsOwner(start, mail, password)
        waitUntil("connected") { runCatching { c.musicboxConnection }.isSuccess }
        return c
    }

    /** The owner's More menu -> Settings; returns the preference screen. */
    private fun settings(c: ConnectedActivity, open: Boolean = true): MyPreferenceFragment {
        if (open) {
            c.moreImageButtonTapped(c.findViewById(R.id.moreImageButton))
            shadowOf(AppDriver.app).latestPopupWindow.contentView.findViewById<View>(R.id.settingsMenuItem).performClick()
        }
        waitUntil("settings") { c.supportFragmentManager.fragments.any { it is MyPreferenceFragment && it.view?.isShown == true } }
        return c.supportFragmentManager.fragments.filterIsInstance<MyPreferenceFragment>().first()
    }

    /** Another client of the box: a voter (with [pin]) or, for [voterOf] null, the owner on a second device. */
    private fun client(voterOf: ConnectedActivity?, pin: String? = null, password: String = pw): Pair<MusicboxConnection?, Error?> {
        val device = Device("d2-$run", "Tablet", "android", "15")
        val type = if (voterOf == null) MusicboxConnectionClientType.Musicbox(mail, password)
            else MusicboxConnectionClientType.Voter(voterOf.musicboxConnection.snapshot.musicboxId, "v-$run")
        val (account, error) = await { cb -> MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(pin, type, device, cb) }
        return if (account == null) null to error else await { cb -> MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(account, device, cb) }
    }

    /** The screen the settings navigated to. */
    private fun <T> screen(c: ConnectedActivity, cls: Class<T>): T {
        fun top() = c.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        waitUntil(cls.simpleName) { cls.isInstance(top()) && top()!!.view != null }
        return cls.cast(top())
    }

    private fun back(c: ConnectedActivity) { c.navController.navigateUp(); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the preference row of [key]. */
    private fun tap(f: MyPreferenceFragment, key: String) {
        val list = f.listView
        val pos = (0 until list.adapter!!.itemCount).first { (list.adapter as androidx.preference.PreferenceGroupAdapter).getItem(it)?.key == key }
        list.scrollToPosition(pos); idle()
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick(); idle()
    }

    /** Taps the edit-text preference [key], types [text] and presses OK. */
    private fun enter(f: MyPreferenceFragment, key: String, text: String) {
        tap(f, key)
        val d = f.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        d.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    private fun summary(f: MyPreferenceFragment, key: String) = f.findPreference<Preference>(key)!!.summary?.toString()

    // 40. Rename the box, set description, welcome message and PIN; the screen shows them and voters see them.
    @Test
    fun renameDescribeWelcomeAndPin() {
        val c = owner()
        val f = settings(c)
        enter(f, "pref_name", "Bar $run")
        waitUntil("name") { summary(f, "pref_name") == "Bar $run" }
        enter(f, "pref_description", "")
        waitUntil("desc") { c.musicboxConnection.snapshot.descriptionText == "" }
        assertEquals(c.getString(R.string.has_no_description), summary(f, "pref_description"))
        enter(f, "pref_description", "Jazz nights")
        enter(f, "pref_welcome_message", "Hi all")
        enter(f, "pref_pin", "4321")
        waitUntil("pin") { summary(f, "pref_pin") == "4321" }
        assertEquals("Jazz nights", summary(f, "pref_description"))
        assertEquals("Hi all", summary(f, "pref_welcome_message"))
        assertEquals("Unauthorized_401", client(c).second?.message)
        val seen = client(c, "4321").first!!.snapshot
        assertEquals(listOf("Bar $run", "Jazz nights", "Hi all"), listOf(seen.name, seen.descriptionText, seen.welcomeMessage))
    }

    // 41. Public, ghost mode, chat, entry adding; while started the code keeps entry adding (and cooldown) disabled.
    @Test
    fun publicGhostChatAndEntryAdding() {
        val c = owner()
        var f = settings(c)
        for (key in listOf("pref_isPublic", "pref_isGhostModeActive", "pref_chatEnabled", "pref_allowsEntryAdding")) {
            val before = f.findPreference<CheckBoxPreference>(key)!!.isChecked
            tap(f, key)
            waitUntil(key) { f.findPreference<CheckBoxPreference>(key)!!.isChecked != before }
        }
        val s = client(c).first!!.snapshot
        assertEquals(listOf(true, true, false, false), listOf(s.isPublic, s.isGhostModeActive, s.chatEnabled, s.allowsEntryAdding))
        val other = client(null).first!!
        val item = gson.fromJson("""{"id":"sp1001","mediaType":"song","title":"Morning Light","artist":"A","playbackDuration":200.0,"source":{"type":"spotify","uri":"spotify:track:sp1001"}}""", MediaItem::class.java)
        await { cb -> other.add(listOf(item), cb) }
        await { cb -> other.startMusicbox(other.snapshot.playlistEntries[0], MediaItemSourceType.values().toList(), cb) }
        back(c)
        waitUntil("started", 15) { c.musicboxConnection.snapshot.state == MusicboxState.started }
        f = settings(c)
        assertEquals(listOf(false, false, false, true, true), listOf("pref_allowsEntryAdding", "pref_cooldownEnabled", "pref_cooldownLength", "pref_chatEnabled", "pref_isPublic").map { f.findPreference<Preference>(it)!!.isEnabled })
        assertNotNull(f.findPreference<Preference>("pref_runningHint"))
    }

    // 42. Cooldown off, its length (5 minutes upward, sent in seconds on Save), its mode.
    @Test
    fun cooldownOnOffLengthAndMode() {
        val c = owner()
        var f = settings(c)
        assertEquals("5 minutes", summary(f, "pref_cooldownLength"))
        tap(f, "pref_cooldownEnabled")
        waitUntil("off") { !f.findPreference<CheckBoxPreference>("pref_cooldownEnabled")!!.isChecked }
        tap(f, "pref_cooldownResetVotesEnabled")
        waitUntil("mode") { summary(f, "pref_cooldownResetVotesEnabled") == c.getString(R.string.cooldown_section_footer_title_mode_gain_new_votes) }
        tap(f, "pref_cooldownLength")
        val cs = screen(c, CooldownSettingsFragment::class.java)
        val bar = cs.requireView().findViewById<SeekBar>(R.id.seekBar)
        assertEquals(0, bar.progress)
        bar.progress = 7
        assertEquals("12 minutes", cs.requireView().findViewById<TextView>(R.id.cooldownLengthTextView).text)
        cs.requireView().findViewById<View>(R.id.saveButton).performClick()
        f = settings(c, open = false)
        assertEquals("12 minutes", summary(f, "pref_cooldownLength"))
        val s = client(c).first!!.snapshot
        assertEquals(listOf<Any>(false, 720, CooldownMode.GainNewVotes), listOf(s.cooldownEnabled, s.cooldownLength, s.cooldownMode))
    }

    // 43. The connection range: the list sends the chosen range and shows it once the box confirms it.
    @Test
    fun connectionRange() {
        val c = owner()
        val f = settings(c)
        val range = f.findPreference<ListPreference>("pref_connectionRange")!!
        assertEquals("0.0", range.value)
        tap(f, "pref_connectionRange")
        val d = f.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        shadowOf(d.listView).performItemClick(3); idle()
        waitUntil("range") { range.value == "500.0" }
        assertEquals(500.0, client(c).first!!.snapshot.connectionRange!!, 0.0)
    }

    // 44. The sources guests may add from: each tap sends the new selection; the settings list them.
    @Test
    fun sourcesGuestsMayAddFrom() {
        val c = owner()
        tap(settings(c), "pref_allowedSourcesForEntryAdding")
        val list = screen(c, MultiSelectionPreferenceFragment::class.java).requireView().findViewById<RecyclerView>(R.id.list)
        idle()
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == name }
        row("YouTube").performClick()
        waitUntil("youtube off") { MediaItemSourceType.YouTube !in client(c).first!!.snapshot.allowedSourcesForEntryAdding!! }
        idle(); Thread.sleep(500); idle()
        val ms = screen(c, MultiSelectionPreferenceFragment::class.java)
        println("DBG sel=" + MultiSelectionPreferenceFragment::class.java.getDeclaredField("selectedValues").apply { isAccessible = true }.get(ms).let { l -> (l as List<*>).map { it!!.javaClass.name + ":" + it } })
        println("DBG snap=" + c.musicboxConnection.snapshot.allowedSourcesForEntryAdding + " server=" + client(c).first!!.snapshot.allowedSourcesForEntryAdding)
        org.robolectric.shadows.ShadowLog.stream = System.out
        row("Audius").performClick()
        Thread.sleep(1000); idle()
        println("DBG server2=" + client(c).first!!.snapshot.allowedSourcesForEntryAdding)
        waitUntil("audius off") { MediaItemSourceType.Audius !in client(c).first!!.snapshot.allowedSourcesForEntryAdding!! }
        row("YouTube").performClick()
        waitUntil("youtube on") { MediaItemSourceType.YouTube in client(c).first!!.snapshot.allowedSourcesForEntryAdding!! }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf("Spotify", "YouTube", "Audius").map { row(it).findViewById<View>(R.id.isSelectedImageView).visibility })
        back(c)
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
        fill(pw, "New-pass2", "New-pass3")
        assertFalse(save.isEnabled)
        fill(pw, "short", "short")
        save.performClick(); idle()
        assertEquals(c.getString(R.string.password_to_weak_alert_title), shownDialogTitle())
        fill("Wrong-pass", "New-pass2", "New-pass2")
        save.performClick()
        waitUntil("error") { shownDialogTitle() == c.getString(R.string.cant_update_value_error_alert_title) }
        assertNull(client(null, password = "New-pass2").first)
        fill(pw, "New-pass2", "New-pass2")
        save.performClick()
        settings(c, open = false)
        assertNotNull(client(null, password = "New-pass2").first)
    }

    private fun shownDialogTitle(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()
}

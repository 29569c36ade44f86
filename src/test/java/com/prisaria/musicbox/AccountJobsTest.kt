/*
 * Runs the app's joining and account flows end to end under Robolectric. Each test starts
 * StartActivity through AppDriver.launch with fresh as its before step, then taps views, answers
 * AlertDialogs and presses Compose buttons, while AppDriver.waitUntil lets the main looper and
 * network threads make progress. Results are checked on shared singletons (UserSnapshotManager,
 * CredentialsDao.shared, LastMusicboxLoginStore.shared) and on the activity intents the app
 * starts, which joined and startedActivity take from Robolectric's queue. The tests rely on seed
 * data: the public box Cafe Central (mb-cafe), the PIN box Club Locked (mb-club, PIN 1234) and the
 * owner account of mb-cafe.
 */
package com.prisaria.musicbox

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.prisaria.await
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.musicbox.AppDriver.app
import com.prisaria.musicbox.AppDriver.launch
import com.prisaria.musicbox.AppDriver.open
import com.prisaria.musicbox.AppDriver.startedActivity
import com.prisaria.musicbox.AppDriver.tap
import com.prisaria.musicbox.AppDriver.views
import com.prisaria.musicbox.AppDriver.waitUntil
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.util.UUID

/**
 * No Config application is given, so Robolectric uses the manifest's application, which
 * AppDriver.app expects to be Musicbox.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own 8-character suffix for mails,
     * device ids and an unknown box id, distinct from those of other tests.
     */
    private val run = UUID.randomUUID().toString().take(8)

    /**
     * Runs the main-looper tasks that are due without advancing the clock; toProfile explains
     * where it must not be used.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /** A fresh process has no user yet: UserSnapshotManager (a Kotlin object) would carry the last test's user (or a dropped update) into this one. */
    private fun fresh() { UserSnapshotManager.resetSetup(); UserSnapshotManager.isUpdatingUser.value = false; idle() }
    /**
     * Only the newest dialog still showing counts; if that one is not an AlertDialog, the result
     * is null even when an older AlertDialog shows.
     */
    private fun dialog(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? AlertDialog
    /** Waits for a dialog showing [message], presses [button] (after typing [input]) and returns the dialog. */
    private fun answer(message: Int, button: Int = BUTTON_POSITIVE, input: String? = null): AlertDialog {
        val text = app.getString(message)
        // Matches the whole message text, so a dialog with another message keeps the wait going
        // until the 20 s default runs out.
        waitUntil(text) { dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == text }
        val d = dialog()!!
        // The text goes into the first EditText in the dialog's view tree, depth first, as views
        // lists them.
        input?.let { views(d.window!!.decorView).filterIsInstance<EditText>().first().setText(it) }
        tap(d.getButton(button))
        // Returning the dialog lets a caller tell a repeated prompt apart by identity, as
        // aPinBoxAsksForItsPin does.
        return d
    }
    /**
     * setText fills the field directly, with no key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * False both when the id is missing and when the view or any of its parents is hidden.
     */
    private fun Activity.showing(id: Int) = findViewById<View>(id)?.isShown == true
    private fun StartActivity.toLogin() { tap(findViewById(R.id.myMusicboxButton)); waitUntil("login") { showing(R.id.loginButton) } }
    /**
     * Takes the ConnectedActivity intent off the started-activity queue and checks its clientType
     * extra; the activity itself is not created, so the calling StartActivity stays on top for
     * later steps.
     */
    private fun joined(clientType: String) = startedActivity(ConnectedActivity::class.java).also { assertEquals(clientType, it.getStringExtra("clientType")) }
    /** Opens the joined seed box Cafe Central and waits until its playlist shows, its Audius entry with artwork included. */
    private fun seesCafePlaylist(joined: Intent) {
        // Only here is the ConnectedActivity actually created, from the intent joined returned.
        val c = open(ConnectedActivity::class.java, joined)
        // All three titles must be shown at once, which is why the tests using this ask for a tall
        // screen.
        waitUntil("the playlist") { AppDriver.shownTexts(c.window.decorView).containsAll(listOf("Paper Planes", "Night Drive", "Coffee Break")) }
    }


    /** Job 5: a box out of range is refused; tapping a public box joins it as voter with the device's guest account. */
    @Test @Config(qualifiers = "w411dp-h2400dp") // tall, so every playlist row is laid out
    fun tappingAPublicBoxJoinsItAsVoter() {
        val a = launch(device = "guest-device-1", before = ::fresh)
        // This fix moves the device to 13.41, 52.55 (longitude first), where Club Locked is out of
        // range while Cafe Central can still be joined.
        AppDriver.selection(a)!!.locationManager!!.onLocationChanged(AppDriver.location(13.41, 52.55))
        AppDriver.tapBox(a, "Club Locked")
        // Pressing OK on the range alert joins nothing, so the next tap starts from the selection
        // again.
        answer(R.string.musicbox_not_in_range_alert_message)
        AppDriver.tapBox(a, "Cafe Central")
        seesCafePlaylist(joined("voterAndroid"))
        // The join stored a voter account bound to mb-cafe whose clientId is the user's id, and
        // that user is the guest for the ANDROID_ID that launch set.
        val voter = CredentialsDao.shared.loadVoterAuthorizationAccount()!!
        assertEquals("mb-cafe", voter.musicboxId)
        assertEquals("guest-device-1", UserSnapshotManager.userSnapshot.value!!.guestId)
        assertEquals(UserSnapshotManager.userSnapshot.value!!.id, voter.clientId)
    }

    /** Job 6: a PIN box asks for its PIN; a wrong PIN asks again, the right one joins. */
    @Test
    fun aPinBoxAsksForItsPin() {
        // At launch's default location Club Locked is in range, so tapping it asks for the PIN.
        val a = launch(before = ::fresh)
        AppDriver.tapBox(a, "Club Locked")
        val first = answer(R.string.private_musicbox_alert_message, input = "4321")
        // The second prompt has the same message, so only a different dialog instance shows that
        // the PIN was asked again.
        waitUntil("the PIN asked again") { dialog().let { it != null && it !== first } }
        answer(R.string.private_musicbox_alert_message, input = "1234")
        joined("voterAndroid")
        assertEquals("mb-club", CredentialsDao.shared.loadVoterAuthorizationAccount()!!.musicboxId)
    }

    /** Waits a second and checks that no dialog shows and no box was joined. */
    private fun nothingHappens() {
        // About 50 short waits, so late results of a previous step surface before the checks.
        AppDriver.aSecondPasses()
        assertNull(dialog())
        // This drains the started-activity queue, so only starts since the last drain count;
        // joined already took earlier ones.
        assertTrue(AppDriver.startedActivities().none { it!!.endsWith("ConnectedActivity") })
    }
    /** Opens the profile from the more menu; no unbounded idle(): Robolectric draws an endless spinner frame after frame. */
    private fun StartActivity.toProfile() {
        tap(findViewById(R.id.moreMenuButton))
        // The profile item lives in the popup's content view, not the activity's, so it is found
        // through the latest popup window.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.showProfileMenuItem).performClick()
    }
    private fun StartActivity.toProfileAndBack() {
        toProfile()
        // The selection fragment stops being the primary navigation fragment once the profile
        // replaces it.
        waitUntil("the profile") { AppDriver.selection(this) == null }
        onBackPressedDispatcher.onBackPressed()
        // Waiting for the view, not only the fragment, makes sure the selection is laid out again
        // before the next step.
        waitUntil("the selection") { AppDriver.selection(this)?.view != null }
    }

    /** Job 7: a scanned text without a musicboxId is refused; a box link or an old-format code joins; closing the scanner joins nothing. */
    @Test @Config(qualifiers = "w411dp-h2400dp") // tall, so every playlist row is laid out
    fun aScannedCodeJoinsItsBox() {
        val a = launch(before = ::fresh)
        // Both the camera permission and the camera feature are set so that the scanner view is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature("android.hardware.camera", true)
        fun scan(code: String?) {
            tap(a.findViewById(R.id.showQRCodeButton))
            waitUntil("the scanner") { a.findViewById<View>(R.id.qrdecoderview) != null }
            val reader = a.findViewById<QRCodeReaderView>(R.id.qrdecoderview)
            // The listener is a private field of QRCodeReaderView, read by reflection so that a
            // code can be delivered without a camera frame.
            val listener = QRCodeReaderView::class.java.getDeclaredField("mOnQRCodeReadListener").apply { isAccessible = true }.get(reader)
            // A null code closes the scanner with its done button instead of reading anything.
            if (code == null) tap(a.findViewById(R.id.doneImageButton)) else (listener as QRCodeReaderView.OnQRCodeReadListener).onQRCodeRead(code, arrayOf())
            // Every case, joined or not, ends back on the selection, so each scan starts from the
            // same screen.
            waitUntil("the selection") { AppDriver.selection(a)?.view != null }
        }
        // A link without a musicboxId parameter is ignored.
        scan("https://example.com/?q=musicbox")
        nothingHappens()
        // A link carrying musicboxId=mb-club asks for that box's PIN, as tapping the box would.
        scan("https://link.example?musicboxId=mb-club")
        answer(R.string.private_musicbox_alert_message, input = "1234")
        joined("voterAndroid")
        assertEquals("mb-club", CredentialsDao.shared.loadVoterAuthorizationAccount()!!.musicboxId)
        scan(null)
        nothingHappens()
        // The text form with the package name and a colon before the id joins the public cafe box
        // without a PIN.
        scan("com.prisaria.musicboxId:mb-cafe")
        seesCafePlaylist(joined("voterAndroid"))
        assertEquals("mb-cafe", CredentialsDao.shared.loadVoterAuthorizationAccount()!!.musicboxId)
    }

    /** Job 8: a link to an unknown box is refused; a link carrying musicboxId joins that box, once. */
    @Test
    fun aLinkJoinsItsBox() {
        launch(before = ::fresh)
        // The run suffix makes this a box id the server can't know, so fetching its info fails.
        open(StartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example?musicboxId=mb-none-$run")))
        answer(R.string.cant_fetch_musicbox_info_alert_message)
        // A second link intent opens another StartActivity on top of the first.
        val b = open(StartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example?musicboxId=mb-cafe")))
        joined("voterAndroid")
        assertEquals("mb-cafe", CredentialsDao.shared.loadVoterAuthorizationAccount()!!.musicboxId)
        // Leaving for the profile and coming back must not handle the link again.
        b.toProfileAndBack()
        nothingHappens()
    }

    /** Job 9: a wrong password can't log in; the right one opens the owner's box; the next start logs in again. */
    @Test
    fun ownerLogsInAndOpensTheirMusicbox() {
        val a = launch(before = ::fresh)
        a.toLogin()
        a.type(R.id.mailEditText, "owner@example.com")
        // A wrong password first, which brings up the login error alert.
        a.type(R.id.passwordEditText, "Owner-pass2")
        tap(a.findViewById(R.id.loginButton))
        answer(R.string.login_error_alert_message)
        a.type(R.id.passwordEditText, "Owner-pass1")
        tap(a.findViewById(R.id.loginButton))
        // The right password starts ConnectedActivity as musicboxAndroid with exactly these two
        // flags, so it replaces the task.
        val intent = startedActivity(ConnectedActivity::class.java)
        assertEquals("musicboxAndroid", intent.getStringExtra("clientType"))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        // Creating the activity is what stores the box as the last login, which the next start
        // needs.
        open(ConnectedActivity::class.java, intent)
        waitUntil("the box remembered") { LastMusicboxLoginStore.shared.lastStoredDescriptor() != null }

        // Within one test the Application stays the same, so launch keeps CredentialsDao.shared
        // and the last box; fresh clears only the user, so the app must log the owner in again
        // from the stored account.
        val b = launch(before = ::fresh)
        waitUntil("the owner logged in again") { UserSnapshotManager.userSnapshot.value?.mail == "owner@example.com" }
        // The stored descriptor gives the tile its box name.
        assertEquals("Cafe Central", b.findViewById<TextView>(R.id.myMusicboxMusicboxName).text.toString())
        tap(b.findViewById(R.id.myMusicboxLayout))
        joined("musicboxAndroid")
        assertEquals("owner@example.com", CredentialsDao.shared.loadManagerAuthorizationAccount()!!.username)
    }

    /** Job 10: each failing check shows its message; a valid form registers, shows the welcome screen and fills the login. */
    @Test
    fun registrationChecksItsFormThenWelcomes() {
        val a = launch(before = ::fresh)
        a.toLogin()
        tap(a.findViewById(R.id.createAccountButton))
        waitUntil("registration") { a.showing(R.id.registerButton) }
        val mail = "j1-$run@example.com"
        // Each row breaks one check; row one also has unequal passwords, so the empty-field check
        // must come before the equality check. The last row is valid, raises no alert and
        // registers.
        for ((form, message) in listOf(
            listOf(mail, mail, "Pass-word1", "") to R.string.registration_form_error_alert_all_fields_must_be_filled,
            listOf(mail, mail, "Pass-word1", "Pass-word2") to R.string.registration_form_error_alert_passwords_not_equal,
            listOf("j1-$run@", "j1-$run@", "Pass-word1", "Pass-word1") to R.string.registration_form_error_alert_invalid_mail,
            listOf(mail, "x$mail", "Pass-word1", "Pass-word1") to R.string.registration_form_error_alert_emails_not_equal,
            listOf(mail, mail, "short", "short") to R.string.password_to_weak_alert_message,
            listOf(mail, mail, "Pass-word1", "Pass-word1") to null)) {
            // zip pairs the four fields with the row's four texts, in this order.
            listOf(R.id.mailEditText, R.id.repeatMailEditText, R.id.passwordEditText, R.id.repeatPasswordEditText).zip(form).forEach { (id, t) -> a.type(id, t) }
            tap(a.findViewById(R.id.registerButton))
            message?.let { answer(it) }
        }
        // The welcome screen is Compose; its OK leads back to the login form.
        AppDriver.press(a, app.getString(R.string.ok))
        waitUntil("back at login") { a.showing(R.id.loginButton) }
        assertEquals(mail, a.findViewById<TextView>(R.id.mailEditText).text.toString())
        assertEquals("Pass-word1", a.findViewById<TextView>(R.id.passwordEditText).text.toString())
    }

    /** Job 11: the request is sent only for a valid address; success and failure each show their alert. */
    @Test
    fun passwordResetRequestAlerts() {
        val a = launch(before = ::fresh)
        a.toLogin()
        tap(a.findViewById(R.id.forgotPasswordButton))
        waitUntil("the reset form") { a.showing(R.id.sendButton) }
        // Without a top-level domain the address is invalid, so the send button stays disabled and
        // no request can be sent.
        a.type(R.id.mailEditText, "owner@example")
        assertFalse(a.findViewById<View>(R.id.sendButton).isEnabled)
        a.type(R.id.mailEditText, "owner@example.com")
        tap(a.findViewById(R.id.sendButton))
        answer(R.string.request_password_info_message)
        // With the endpoint changed, the second request fails and the error alert shows.
        MuboKitConfiguration.baseUrlEndpoint = "https://api-server.example:1"
        tap(a.findViewById(R.id.sendButton))
        answer(R.string.request_password_error_message)
    }

    /** Job 12: forgetting the stored owner login asks first (cancel keeps it) and then removes its tile. */
    @Test
    fun forgettingTheOwnerLoginRemovesItsTile() {
        // await blocks until the callback runs, and first is the descriptor; it is fetched before
        // launch so the before step can store it.
        val cafe = await { cb -> OpenAPICommunicator.shared.musicboxDescriptor("mb-cafe", cb) }.first!!
        // The before step runs after launch's install reset and before StartActivity is built, so
        // the account and box are already stored when the activity starts.
        val a = launch(before = {
            fresh()
            CredentialsDao.shared.saveAccount(ManagerAuthorizationAccount("user-owner", "t", "owner@example.com", "Owner-pass1"))
            LastMusicboxLoginStore.shared.store(cafe)
        })
        assertTrue(a.showing(R.id.myMusicboxLayout))
        tap(a.findViewById(R.id.ownerImageButton))
        // Cancel keeps the tile.
        answer(R.string.remove_login_data_alert_message, BUTTON_NEGATIVE)
        assertTrue(a.showing(R.id.myMusicboxLayout))
        tap(a.findViewById(R.id.ownerImageButton))
        // Confirming removes the tile, brings back the My musicbox button and deletes both the
        // manager account and the stored box.
        answer(R.string.remove_login_data_alert_message)
        assertFalse(a.showing(R.id.myMusicboxLayout))
        assertTrue(a.showing(R.id.myMusicboxButton))
        assertNull(CredentialsDao.shared.loadManagerAuthorizationAccount())
        assertNull(LastMusicboxLoginStore.shared.lastStoredDescriptor())
    }

    /** Job 13: a guest's profile shows its snapshot, registers, logs out and logs in again (after a wrong password). */
    @Test
    fun profileShowsTheUserAndLogsInRegistersAndOut() {
        val device = "dev-$run"
        // The guest user for this device is registered on the server first, so launch finds it.
        await<Boolean, Error> { cb -> OpenAPICommunicator.shared.registerGuestUser(device, cb) }
        val a = launch(device = device, before = ::fresh)
        waitUntil("the guest") { UserSnapshotManager.userSnapshot.value?.guestId == device }
        a.toProfile()
        fun shows(vararg texts: String) = waitUntil(texts.joinToString()) { AppDriver.composeTexts(a).containsAll(texts.toList()) }
        // The register button is matched by its German label.
        shows(app.getString(R.string.user_profile_view_guest_account_label), "0", "Registriere dein Konto")
        AppDriver.press(a, "Registriere dein Konto")
        val mail = "j1p-$run@example.com"
        waitUntil("registration") { a.showing(R.id.registerButton) }
        listOf(R.id.mailEditText, R.id.repeatMailEditText, R.id.passwordEditText, R.id.repeatPasswordEditText).zip(listOf(mail, mail, "Pass-word1", "Pass-word1")).forEach { (id, t) -> a.type(id, t) }
        tap(a.findViewById(R.id.registerButton))
        AppDriver.press(a, app.getString(R.string.ok))
        val user = { UserSnapshotManager.userSnapshot.value }
        waitUntil("the registered user") { user()?.mail == mail }
        // The account date must lie within the last 600 000 ms (ten minutes), so it belongs to
        // this registration.
        assertTrue(System.currentTimeMillis() - user()!!.date.time < 600_000)
        // The date is expected in the default locale's FULL date and time format.
        shows(mail, DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(user()!!.date), user()!!.coins.toString(), "Abmelden")
        AppDriver.press(a, "Abmelden")
        shows(app.getString(R.string.user_profile_view_not_logged_in_info))
        AppDriver.press(a, "Anmelden")
        waitUntil("login") { a.showing(R.id.loginButton) }
        a.type(R.id.mailEditText, mail)
        // A wrong password first, then the right one.
        a.type(R.id.passwordEditText, "Pass-word2")
        tap(a.findViewById(R.id.loginButton))
        answer(R.string.login_error_alert_message)
        a.type(R.id.passwordEditText, "Pass-word1")
        tap(a.findViewById(R.id.loginButton))
        shows(mail, "Abmelden")
    }

    /** Job 14: buying coins on a device without a guest user registers one, authorizes it, and the unpaid purchase adds nothing. */
    @Test
    fun aGuestUserIsMadeSilently() {
        val device = "dev-$run"
        // The device id is new and has no user on the server; joining as voter does not create
        // one, as the next line checks.
        val c = AppDriver.joinAsVoter(launch(device = device, before = ::fresh))
        assertNull(UserSnapshotManager.userSnapshot.value)
        (c.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment).navController.navigate(NavGraphDirections.actionGlobalShopFragment())
        AppDriver.press(c, "Buy for €0.99")
        // Pressing buy registers the guest user for this device.
        waitUntil("the guest user") { UserSnapshotManager.userSnapshot.value?.guestId == device }
        // The purchase is never paid, so no coins are credited.
        assertEquals(0, UserSnapshotManager.userSnapshot.value!!.coins)
        // The server now issues a guest authorization account for the device.
        assertTrue(await { cb -> OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(device, Musicbox.currentDevice, cb) }.first != null)
    }
}

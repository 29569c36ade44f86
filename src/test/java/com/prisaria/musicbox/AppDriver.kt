package com.prisaria.musicbox

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivity
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.musicbox_selection.MusicboxSelectionFragment
import com.prisaria.musicbox.services.LastMusicboxLoginStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.UUID

/** Drives the app as its user and its device do, from StartActivity against the replacements in stubs/. */
object AppDriver {
    val app: Musicbox get() = ApplicationProvider.getApplicationContext()

    /** Idles the main looper with the clock running (Compose draws on frames) until [done] holds; other threads (OkHttp) deliver meanwhile. */
    fun waitUntil(what: String = "condition", seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            check(System.currentTimeMillis() < end) { "waited $seconds s for $what" }
            Thread.sleep(20)
        }
    }

    /** Lets about a second pass the same way, for what may (or must not) happen meanwhile. */
    fun aSecondPasses() = repeat(50) { waitUntil { Thread.sleep(20); true } }

    fun location(lon: Double = 13.405, lat: Double = 52.52) =
        Location("fused").apply { longitude = lon; latitude = lat; accuracy = 10f; time = System.currentTimeMillis() }

    /**
     * Starts the app from the launcher as a device with a fresh id ([device]) and location permission given; the intro
     * counts as seen unless [introSeen] is false (StartActivity's own "firstStart" flag). [location] is fed to the
     * selection's location listener as the fused provider would; then waits for the box list unless [waitForList] is false.
     * With [link] (e.g. "https://link.example?musicboxId=mb-club") the app is opened by that link instead of the launcher.
     */
    fun launch(introSeen: Boolean = true, device: String = "dev-" + UUID.randomUUID().toString().take(8),
               location: Location? = location(), waitForList: Boolean = true, link: String? = null, before: () -> Unit = {}): StartActivity {
        stubs.server.StubServer.ensureStarted()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Robolectric phone")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        if (app !== installed) { // a new test is a fresh install: stores that outlive a test's Application forget it
            installed = app
            CredentialsDao.shared = CredentialsDao()
            LastMusicboxLoginStore.shared.clear()
        }
        if (introSeen) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit()
        before()
        val launcher = if (link != null) Intent(Intent.ACTION_VIEW, Uri.parse(link))
            else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        shown.clear()
        val a = show(Robolectric.buildActivity(StartActivity::class.java, launcher.setClass(app, StartActivity::class.java)))
        waitUntil("the selection screen") { selection(a) != null }
        // The app loads once at once and again on the first location fix; each wait takes the answer it asked for.
        val boxes = model(a).musicboxesInRange
        if (waitForList) waitUntil("the first musicbox list") { boxes.value != null }
        location?.let { selection(a)!!.locationManager!!.onLocationChanged(it) }
        if (waitForList) waitUntil("the list at the location") { boxes.value?.second == location && boxNames(a).size == boxes.value!!.first.size }
        return a
    }

    private var installed: Musicbox? = null

    fun model(a: StartActivity) = ViewModelProvider(a)[StartActivityViewModel::class.java]

    fun selection(a: StartActivity) = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        ?.childFragmentManager?.primaryNavigationFragment as? MusicboxSelectionFragment

    fun boxList(a: Activity): RecyclerView = a.findViewById(R.id.list)

    /** Names of the boxes the list shows, top to bottom. */
    fun boxNames(a: Activity) = boxList(a).let { l -> (0 until l.childCount).map { l.getChildAt(it).text(R.id.musicboxName) } }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The views below [v] (itself included), depth first. */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    /** Texts of the TextViews (buttons included) shown below [v]. */
    fun shownTexts(v: View) = views(v).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** Taps the shown view below [v] whose text is [text]. */
    fun tapText(v: View, text: String) {
        tap(views(v).first { it is TextView && it.isShown && it.text.toString() == text })
    }

    /** The Compose semantics nodes shown in [a]'s window. */
    fun nodes(a: Activity) = views(a.window.decorView).filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /** Texts of the Compose nodes shown in [a]'s window. */
    fun composeTexts(a: Activity) = nodes(a).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the topmost (last drawn) Compose button in [a] labelled [label], once one shows. */
    fun press(a: Activity, label: String) {
        fun node() = nodes(a).lastOrNull { n -> SemanticsActions.OnClick in n.config && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        waitUntil("button $label") { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the list row of the box named [name]. */
    fun tapBox(a: Activity, name: String) {
        val l = boxList(a)
        tap((0 until l.childCount).map { l.getChildAt(it) }.first { it.text(R.id.musicboxName) == name }.findViewById(R.id.contentLayout))
    }

    /** Taps [v] as a finger does: only a shown view. */
    fun tap(v: View) {
        check(v.isShown) { "not shown: $v" }
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the app starts an activity of [cls] (other started intents are passed over) and returns its intent. */
    fun startedActivity(cls: Class<out Activity>, seconds: Int = 20): Intent {
        var found: Intent? = null
        waitUntil("${cls.simpleName} to start", seconds) {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
                ?.also { found = it } != null
        }
        return found!!
    }

    /** Class names of the activities the app started since the last look (the queue is emptied). */
    fun startedActivities() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className?.substringAfterLast('.') }.toList()

    /** Controllers of the activities on screen since the last launch, the top one last. */
    val shown = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> show(c: ActivityController<T>): T {
        val below = shown.lastOrNull()?.pause()
        shown += c.setup()
        below?.stop()
        return c.get()
    }

    /** Opens a started intent as the system would: the new activity comes up, the one it covers stops. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent): T = show(Robolectric.buildActivity(cls, intent))

    /** The app goes to the background (Home): the top activity pauses and stops. */
    fun background() { shown.last().pause().stop() }

    /** The app comes back: the top activity restarts and resumes. */
    fun foreground() { shown.last().restart().resume() }

    /** Opens the ConnectedActivity the app started and waits until it holds its musicboxConnection. */
    fun connected(): ConnectedActivity = open(ConnectedActivity::class.java, startedActivity(ConnectedActivity::class.java)).also { c ->
        waitUntil("the musicbox connection") { runCatching { c.musicboxConnection }.isSuccess }
    }

    /** Joins the public box [name] as voter by tapping it; returns the ConnectedActivity it opens, connected. */
    fun joinAsVoter(a: StartActivity, name: String = "Cafe Central"): ConnectedActivity {
        tapBox(a, name)
        return connected()
    }

    /** Logs in as owner with "My musicbox" (default: the seed owner of mb-cafe); returns the ConnectedActivity, connected. */
    fun loginAsOwner(a: StartActivity, mail: String = "owner@example.com", password: String = "Owner-pass1"): ConnectedActivity {
        tap(a.findViewById(R.id.myMusicboxButton))
        waitUntil("the login screen") { a.findViewById<View>(R.id.loginButton) != null }
        a.findViewById<TextView>(R.id.mailEditText).text = mail
        a.findViewById<TextView>(R.id.passwordEditText).text = password
        tap(a.findViewById(R.id.loginButton))
        return connected()
    }
}

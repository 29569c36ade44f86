/*
 * Checks the app's resources under Robolectric using reflection over the compiled classes: the nav
 * graphs against the generated Directions classes, the themes' text colours against their window
 * background, and each view binding against its layout. Each test collects every mismatch into a
 * list and asserts the list is empty at the end, so one run reports all faults. All three tests
 * share a Host activity themed like the app.
 */
package com.prisaria.musicbox

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.fragment.FragmentNavigator
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/** The nav graphs and Directions agree, every binding class binds its layout, the themes' text reads on their ground. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * A bare activity that applies AppTheme before super.onCreate, so views built from it, or from
     * a ContextThemeWrapper over it, resolve the app's theme attributes.
     */
    class Host : FragmentActivity() {
        override fun onCreate(b: Bundle?) { setTheme(R.style.AppTheme); super.onCreate(b) }
    }

    private val host = Robolectric.buildActivity(Host::class.java).create().get()

    private fun classes(pkg: String): List<Class<*>> {
        // Finds the root of the compiled classes by resolving R.class as a file and cutting off
        // its package path. The classes must lie in a directory, because File(URI) accepts only
        // file URIs.
        val root = File(ClassLoader.getSystemResource("com/prisaria/musicbox/R.class").toURI()).path.removeSuffix("com/prisaria/musicbox/R.class")
        // Walks the package and its subpackages. Names containing '$' (nested, companion and
        // lambda classes) are skipped, so only top-level classes are loaded.
        return File(root + pkg.replace('.', '/')).walk().filter { it.extension == "class" && '$' !in it.name }
            .map { load(it.path.removePrefix(root).removeSuffix(".class").replace('/', '.')) }.toList()
    }

    /**
     * Passing false for initialize loads the class without running its static initializers.
     */
    private fun load(name: String) = Class.forName(name, false, javaClass.classLoader)

    /**
     * Follows the cause chain to its end. For example, an InvocationTargetException that wraps an
     * InflateException reports the innermost exception.
     */
    private fun cause(t: Throwable): String = generateSequence(t) { it.cause }.last().toString()

    @Test
    fun navGraphsAndDirections() {
        // FragmentNavigator is registered before any inflation, so the graphs' fragment
        // destinations have a navigator to inflate with.
        val nav = NavHostController(host).apply { navigatorProvider.addNavigator(FragmentNavigator(host, host.supportFragmentManager, 1)) }
        val byClass = mutableMapOf<String, MutableList<NavDestination>>()
        val fails = mutableListOf<String>()
        fun walk(d: NavDestination) {
            // Fragment destinations are keyed by their class. Other destinations are keyed by
            // their id's entry name in camel case: nav_graph becomes
            // com.prisaria.musicbox.NavGraph, which is the name a NavGraphDirections class maps
            // back to below.
            val key = if (d is FragmentNavigator.Destination) d.className
                else "com.prisaria.musicbox." + host.resources.getResourceEntryName(d.id).split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            byClass.getOrPut(key) { mutableListOf() } += d
            // runCatching turns a class that fails to load into null, so it fails the same way as
            // a class that is not a Fragment.
            if (d is FragmentNavigator.Destination && runCatching { Fragment::class.java.isAssignableFrom(load(d.className)) }.getOrNull() != true) fails += "no fragment ${d.className}"
            if (d is NavGraph) d.forEach(::walk)
        }
        val graph = nav.navInflater.inflate(R.xml.nav_graph).also(::walk)
        nav.navInflater.inflate(R.xml.start_nav_graph).also(::walk)
        // The PopupMenu only supplies a Menu to inflate the bottom navigation into.
        val menu = PopupMenu(host, View(host)).menu.also { host.menuInflater.inflate(R.menu.bottom_navigation, it) }
        for (i in 0 until menu.size()) if (graph.findNode(menu.getItem(i).itemId) == null) fails += "menu item ${menu.getItem(i)} not in nav_graph"

        // Builds a dummy argument for each factory parameter. A non-enum, non-array class gets a
        // proxy whose every call returns null.
        fun sample(t: Class<*>): Any = when {
            t == Int::class.javaPrimitiveType -> 7
            t == Long::class.javaPrimitiveType -> 7L
            t == String::class.java -> "x"
            t.isEnum -> t.enumConstants[0]
            t.isArray -> java.lang.reflect.Array.newInstance(t.componentType, 0)
            else -> Proxy.newProxyInstance(t.classLoader, arrayOf(t)) { _, _, _ -> null }
        }
        @Suppress("DEPRECATION")
        fun accepts(target: NavDestination, b: Bundle) = b.keySet() == target.arguments.filter { it.key in b.keySet() || !it.value.isDefaultValuePresent }.keys &&
            b.keySet().all { runCatching { target.arguments[it]!!.type.get(b, it) === b.get(it) }.getOrDefault(false) }
        val directions = classes("com.prisaria.musicbox").filter { it.simpleName.endsWith("Directions") }
        // A floor on the count, so a scan that finds nothing cannot pass vacuously.
        assertTrue(directions.size > 20)
        for (c in directions) {
            val dests = byClass[c.name.removeSuffix("Directions")].orEmpty()
            if (dests.isEmpty()) fails += "no destination for ${c.simpleName}"
            val companion = c.getField("Companion").get(null)
            for (m in companion.javaClass.methods.filter { it.returnType == NavDirections::class.java }) {
                val d = m.invoke(companion, *m.parameterTypes.map(::sample).toTypedArray()) as NavDirections
                // A direction resolves when some destination of that class knows its action id.
                // The target is looked up in that destination if it is a graph, otherwise in its
                // parent, and must accept the direction's arguments.
                if (dests.none { s -> s.getAction(d.actionId)?.let { a -> ((s as? NavGraph) ?: s.parent!!).findNode(a.destinationId)?.let { accepts(it, d.arguments) } } == true })
                    fails += "${c.simpleName}.${m.name} does not resolve"
            }
        }
        assertEquals(emptyList<String>(), fails)
    }

    @Test
    fun themesTextReadsOnTheirGround() {
        val fails = mutableListOf<String>()
        for (theme in listOf(R.style.AppTheme, R.style.AppTheme_ActionBar)) {
            val c = ContextThemeWrapper(host, theme)
            // resolveRefs=true follows references to the final value, whose data is used as the
            // background colour.
            val ground = TypedValue().also { c.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }.data
            val edit = EditText(c)
            // 4.5 is the WCAG AA contrast ratio for normal text. calculateContrast requires an
            // opaque background.
            mapOf("text" to TextView(c).currentTextColor, "typed text" to edit.currentTextColor, "hint" to edit.currentHintTextColor)
                .filterValues { ColorUtils.calculateContrast(it, ground) < 4.5 }
                .forEach { (what, color) -> fails += "${host.resources.getResourceEntryName(theme)} $what ${Integer.toHexString(color)}" }
        }
        assertEquals(emptyList<String>(), fails)
    }

    @Test
    fun bindingsBindTheirLayouts() {
        Musicbox.appContext = host.application // as Musicbox.onCreate sets it; MovableYouTubePlayerView reads it
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true) // QRCodeReaderView needs a camera, as a device has
        // the app's fragments in fragment containers need ConnectedActivity and the app; the nav test checks their classes
        host.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // App fragments in fragment containers are built as plain Fragments.
            override fun instantiate(cl: ClassLoader, name: String) = if (name.startsWith("com.prisaria")) Fragment() else super.instantiate(cl, name)
        }
        val fails = mutableListOf<String>()
        val bindings = classes("com.prisaria.musicbox.databinding").filter { ViewBinding::class.java.isAssignableFrom(it) }
        assertTrue(bindings.size > 60)
        for (c in bindings) try {
            // A detached FrameLayout parent lets layout params resolve without attaching anything.
            // Reflection wraps any inflation failure, so cause reports the innermost one.
            val b = c.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType).invoke(null, host.layoutInflater, FrameLayout(host), false)
            // Every final View or nested binding field must be filled by inflate. A null field
            // means the layout lacks a view the binding expects.
            c.fields.filter { Modifier.isFinal(it.modifiers) && (View::class.java.isAssignableFrom(it.type) || ViewBinding::class.java.isAssignableFrom(it.type)) }
                .filter { it.get(b) == null }.forEach { fails += "${c.simpleName}.${it.name} null" }
        } catch (t: Throwable) { fails += "${c.simpleName}: ${cause(t)}" }
        assertEquals(emptyList<String>(), fails)
    }
}

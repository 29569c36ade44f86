package com.prisaria.musicbox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.prisaria.musicbox.activities.SimpleWebViewActivity
import com.prisaria.musicbox.activities.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (build/start; not a test): Robolectric hosts the app as a phone does on its first start, against the
 * replacement server, and each screen that comes up is written to target/start/ as PNG and shown texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartRun {
    private val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }

    private fun write(name: String, a: Activity) {
        AppDriver.waitUntil { true }
        val v = a.window.decorView
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(AppDriver.shownTexts(v).joinToString("\n", postfix = "\n"))
        println("start: ${a.javaClass.simpleName} -> $out/$name.png, $name.txt")
    }

    @Test
    fun start() {
        val start = AppDriver.launch(introSeen = false)
        write("1-start", start)
        // The screens the app opened on top at its start (first-start tour, web popup), as the system would show them.
        val opened = generateSequence { shadowOf(AppDriver.app).nextStartedActivity }.toList()
        listOf(WelcomeActivity::class.java, SimpleWebViewActivity::class.java).forEachIndexed { i, cls ->
            opened.firstOrNull { it.component?.className == cls.name }?.let { write("${i + 2}-${cls.simpleName}", AppDriver.open(cls, it)) }
        }
    }
}

/*
 * main must run first. It sets the optional screenshot path, starts StubServer and copies its url
 * into the three properties, all before JUnit runs one of the two nested runner classes, so the
 * values are in place when Robolectric starts the app. Native and Legacy share launch and differ
 * only in graphics mode. launch checks its own runtime class to decide whether to draw a
 * screenshot. The process exits with 0 when the run succeeds and 1 otherwise.
 */
package com.ixrovo.ehiscrowdPackage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start: runs the server's replacement on 127.0.0.1, points the app at it (system properties api.base.url,
 * audit.files.url, files.url), then starts the app as a launcher does (the MAIN/LAUNCHER activity of
 * AndroidManifest.xml, after the Application) under Robolectric, prints the texts on screen and, where Robolectric
 * has native graphics (Linux x86_64), writes a PNG of the window to -Dscreenshot=FILE.
 */
open class LaunchApp {
    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The launcher intent is resolved the way a home screen would resolve it. A null result
        // means no MAIN/LAUNCHER activity exists, and the assert stops the test.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent)
        println("launching " + intent!!.component!!.className)
        // use closes the scenario, and its activity, when the block ends, even after a failure.
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            // The 30 rounds above idle the main looper and sleep 100 ms each, about 3 s of wall
            // time, so posted work and work done off the main thread can settle before the screen
            // is read.
            scenario.onActivity { activity ->
                println("screen: " + activity.javaClass.name)
                texts(activity.window.decorView).forEach { println("  text: $it") }
                // Only the Native subclass draws. Under Legacy, Robolectric renders no real
                // pixels, so no screenshot is written.
                if (javaClass == Native::class.java) {
                    val out = File(System.getProperty("screenshot", "target/screenshots/launch.png")).absoluteFile
                    val root = activity.window.decorView
                    // The size comes from the layout done while idling. At 360x640 dp and xhdpi (2
                    // px per dp), the bitmap is about 720x1280. createBitmap rejects a zero width
                    // or height.
                    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    out.parentFile.mkdirs()
                    // PNG is lossless, so the quality of 100 has no effect.
                    FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("screenshot written to $out")
                }
            }
        }
    }

    /**
     * Collects visible texts depth-first in child order. An invisible or gone view drops its whole
     * subtree. Subclasses of TextView such as Button and EditText count as well, and blank texts
     * are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    class Native : LaunchApp()

    @RunWith(RobolectricTestRunner::class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    class Legacy : LaunchApp()

    companion object {
        /** java -cp <test class path> com.ixrovo.ehiscrowdPackage.LaunchApp [screenshot.png] */
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isNotEmpty()) System.setProperty("screenshot", args[0])
            val server = StubServer().start(0)
            listOf("api.base.url", "audit.files.url", "files.url").forEach { System.setProperty(it, server.url()) }
            println("server replacement on " + server.url())
            // Native graphics are chosen only on Linux with os.arch amd64 or x86_64. On macOS, or
            // on arm64 Linux, the Legacy class runs and no screenshot is made.
            val nativeGraphics = System.getProperty("os.name").startsWith("Linux") &&
                System.getProperty("os.arch") in setOf("amd64", "x86_64")
            val result = JUnitCore.runClasses(if (nativeGraphics) Native::class.java else Legacy::class.java)
            // Failures only print their traces here; the exit status below carries the result.
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

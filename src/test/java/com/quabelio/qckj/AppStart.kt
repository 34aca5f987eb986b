/*
 * Walks the app's launch chain under Robolectric, starting from the launcher intent. For each
 * activity it sets it up, lets the main looper run, dumps every visible window's texts and a PNG,
 * and taps an agree button if one is shown. It then moves on to the next activity the app started.
 * The walk stops when no start is pending or an activity class repeats. shot numbers the PNGs
 * across every screen.
 */
package com.quabelio.qckj

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`): starts the app in Robolectric from the launcher activity
 * the manifest names, follows each screen the app itself opens, prints each screen's visible texts and writes a PNG of
 * each window under app/target/screens/. The only input is what a new user gives: agreeing to the consent dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The path is relative, so the files land under target/screens of the directory the test runs
     * in.
     */
    private val outDir = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val seen = HashSet<String>()
        var previous: ActivityController<Activity>? = null
        // seen.add returns false for a class already visited, so a screen that reopens an earlier
        // one ends the walk instead of looping.
        while (intent != null && seen.add(intent.component!!.className)) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            println("== screen: ${cls.simpleName}")
            val controller = Robolectric.buildActivity(cls, intent).setup()
            // The screen that opened this one goes to the background, or away if it finished itself.
            previous?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
            previous = controller
            idle(2)
            screens(cls.simpleName)
            findAgree()?.let {
                println("-- user taps \"${it.text}\"")
                it.performClick()
                idle(6)
                screens(cls.simpleName + "-after-consent")
            }
            // nextStartedActivity takes the oldest start not yet consumed, or gives null when none
            // is left, which ends the loop.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun idle(seconds: Long) {
        // Time advances in 100 ms steps, seconds × 10 of them, so work posted with delays up to
        // that long runs. For example, idle(2) makes 20 steps covering 2 s.
        repeat(seconds.toInt() * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // Reads WindowManagerGlobal's private mViews list by reflection to reach every window
        // root, dialogs included, not only the activity's decor view. The list is copied before
        // filtering so it is not read while it changes.
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return ArrayList(field.get(instance) as List<View>).filter { it.isShown }
    }

    private fun screens(name: String) {
        for (root in roots()) {
            val texts = ArrayList<String>()
            collect(root, texts)
            println("   window ${root.javaClass.simpleName}: " + texts.joinToString(" | "))
            png(root, "%02d-%s".format(++shot, name))
        }
    }

    private fun collect(view: View, out: MutableList<String>) {
        // Hidden views end the walk for their whole subtree.
        if (!view.isShown) return
        // Newlines are flattened so each window prints on one line.
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun png(root: View, name: String) {
        // A window not yet laid out has zero size, which createBitmap rejects, so it gets no PNG.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(outDir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   png: target/screens/$name.png")
    }

    private fun findAgree(): TextView? {
        fun find(view: View): TextView? {
            // Only shown TextViews with a click listener qualify. A label containing "不" is
            // rejected, so a button whose label holds both "同意" and "不" is never tapped.
            if (view is TextView && view.isShown && view.hasOnClickListeners()) {
                val t = view.text.toString()
                if (t.contains("同意") && !t.contains("不")) return view
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        // Windows are searched in the order WindowManagerGlobal holds them, and the first match
        // found depth-first is returned.
        return roots().firstNotNullOfOrNull { find(it) }
    }
}

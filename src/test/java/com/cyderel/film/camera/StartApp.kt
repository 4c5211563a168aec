/*
 * start() sets the server URL before anything of the app is built, and it reads and draws the
 * views only after idle(). texts() turns a view tree into its visible text.
 */
package com.cyderel.film.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.standin.account.AccountServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test: the README's start command. Starts the manifest's launcher activity as the launcher
 * does (with the account server stand-in running), prints the screen and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Walks depth first over shown views only: a hidden group drops its whole subtree, and blank
     * texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> listOf()
    }

    @Test
    fun start() {
        // Port 0 lets the system pick a free port, which the returned URL carries.
        System.setProperty("film.api.base", AccountServer.start(0))
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Takes the first launcher activity of the package; the lookup throws if the manifest has
        // none.
        val name = app.packageManager.queryIntentActivities(launch, 0)[0].activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch.setClassName(app, name)).setup().get()
        idle()
        val screen = activity.window.decorView
        // Only a dialog that is still showing is printed and drawn.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        println("Activity: $name")
        println("Texts: " + (texts(screen) + (dialog?.let { texts(it) } ?: listOf())))
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.let {
            // Draws a half-opaque black scrim, then the dialog centered: a 300x200 dialog on a
            // 1080x1920 screen is drawn from (390, 860).
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        // A relative path, so the file lands under the working directory, which must already hold
        // a target folder or the stream throws.
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}

/*
 * Shared test helpers: startCamera goes through the consent, launcher and camera screens in the
 * order the app starts them, while idle, nextStarted and allFilesAccess control the looper, the
 * started intents and the all-files app op.
 */
package com.cyderel.film.camera

import android.Manifest
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cyderel.film.camera.activity.LauncherActivity
import com.cyderel.film.camera.activity.MainActivity
import com.cyderel.film.camera.activity.StartActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** Starts the app as its user does: consent on StartActivity, then LauncherActivity, then the camera. */
fun startCamera(granted: Boolean = true): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // Gives the shadow environment an external directory so the picture folder can be created.
    ShadowEnvironment.addExternalDir("sdcard")
    // The refused case grants nothing and sets all-files access to IGNORED, so both are missing.
    if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA) else allFilesAccess(AppOpsManager.MODE_IGNORED)
    Robolectric.buildActivity(StartActivity::class.java).setup()
    // Accepts the consent dialog, after which StartActivity starts LauncherActivity.
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive)!!.performClick()
    val launcher = nextStarted()
    Robolectric.buildActivity(LauncherActivity::class.java, launcher).setup()
    val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup().get()
    idle()
    return main
}

/** What the system's all-files-access page sets for the app. */
fun allFilesAccess(mode: Int) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
}

/**
 * Each call consumes one started intent, so calls must follow the order in which activities were
 * started.
 */
fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Runs the main looper, waiting (bounded) for work handed to background threads to come back. */
fun idle(until: () -> Boolean = { true }) {
    // Bounded at ten seconds; with 20 ms sleeps between passes, that is at most about 500 polls.
    val end = System.currentTimeMillis() + 10_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        // The default condition is always true, which gives a single looper pass.
        if (until()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    throw AssertionError("timed out")
}

/*
 * Robolectric tests that launch MainActivity through startCamera and check preview, capture,
 * countdown, toggles, filters, ads and album through visible state and started intents. Work that
 * leaves the main thread is awaited with idle and a condition.
 */
package com.cyderel.film.camera

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import com.cyderel.film.camera.activity.MainActivity
import com.cyderel.film.camera.activity.MineActivity
import com.cyderel.film.camera.activity.PhotoEditActivity
import com.cyderel.film.camera.loginAndVip.UserManager
import com.cyderel.film.camera.loginAndVip.model.UserInfo
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.zero.magicshow.core.filter.utils.MagicFilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*

/** The camera screen. */
@RunWith(RobolectricTestRunner::class)
class CameraTest {

    // Scrolls first so the row gets a bound holder, runs the looper to lay it out, then clicks it
    // through the adapter's listener.
    private fun MainActivity.filter(position: Int) {
        recycler_filter.scrollToPosition(position)
        idle()
        recycler_filter.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun grantedPermissionsStartThePreviewWithAntiqueAndTheAlbum() {
        // A fresh user is not VIP, so one banner is expected next to the single preview child and
        // the default ANTIQUE filter.
        val main = startCamera()
        assertEquals(MagicFilterType.ANTIQUE, main.mCameraView2!!.filterType)
        assertEquals(1, main.fl_camera.childCount)
        assertEquals(1, main.bannerView.childCount)
    }

    @Test
    fun refusedPermissionsWaitForTheSystemPage() {
        val main = startCamera(granted = false)
        assertNull(main.mCameraView2)
        // Only CAMERA goes through the runtime dialog; all-files access is not part of that
        // request.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Grants CAMERA with result 0 (PERMISSION_GRANTED), but the preview still waits because
        // all-files access is refused and its settings page was opened for a result.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        idle()
        assertNull(main.mCameraView2)
        val page = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.intent.action)

        // Allowing the app op and returning from that page lets the preview start with ANTIQUE.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(MagicFilterType.ANTIQUE, main.mCameraView2!!.filterType)
    }

    @Test
    fun shutterSavesAJpegShowsItAndOpensTheEditor() {
        val main = startCamera()
        main.ib_take_photo.performClick()
        // The shutter is disabled while a capture is running; idle polls until it can be clicked
        // again.
        assertFalse(main.ib_take_photo.isClickable)
        idle { main.ib_take_photo.isClickable }
        val edit = nextStarted()
        assertEquals(PhotoEditActivity::class.java.name, edit.component!!.className)
        val jpeg = File(edit.getStringExtra("Path")!!).readBytes()
        // The first two bytes are the JPEG start-of-image marker.
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
    }

    @Test
    fun countdownTakesThePictureAfterFiveSeconds() {
        val main = startCamera()
        main.ib_countdown.performClick()
        assertEquals(View.VISIBLE, main.tv_countdown.visibility)
        main.ib_take_photo.performClick()
        // At four seconds the five-second countdown has not fired, so no editor has started; two
        // more seconds take it past the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(main).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idle { main.ib_take_photo.isClickable }
        assertEquals(PhotoEditActivity::class.java.name, nextStarted().component!!.className)
        // The label shows its starting value again after the shot.
        assertEquals("5", main.tv_countdown.text)
    }

    @Test
    fun togglesFollowTheCamera() {
        val main = startCamera()
        main.ib_flashing.performClick()
        assertTrue(main.ib_flashing.isSelected)
        main.ib_switch.performClick()
        // After switching to the front camera, two more clicks still leave flash unselected.
        main.ib_flashing.performClick()
        main.ib_flashing.performClick()
        assertFalse("the front camera has no flash", main.ib_flashing.isSelected)

        main.ib_grid.performClick()
        assertEquals(View.VISIBLE, main.ic_grid.visibility)

        val focus = main.camera_focus_view
        // A touch on the preview shows a focus rectangle, which is cleared within a second.
        main.fl_camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 60f, 0))
        assertNotNull(focus.focusRect)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(focus.focusRect)

        main.ib_filter.performClick()
        // The first back closes the filter panel and keeps the screen open; the second back
        // finishes it.
        main.onBackPressed()
        assertEquals(View.GONE, main.ll_filter.visibility)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun freeFiltersApplyAtOnceLockedOnesAfterTheAd() {
        val main = startCamera()
        main.ib_filter.performClick()
        // Position 2 is a free filter and applies at once.
        main.filter(2)
        assertEquals(MagicFilterType.WARM, main.mCameraView2!!.filterType)
        main.filter(4)
        // Position 4 is locked: the filter stays WARM until the looper runs and the ad flow
        // finishes.
        assertEquals(MagicFilterType.WARM, main.mCameraView2!!.filterType)
        idle()
        assertEquals(MagicFilterType.SUNRISE, main.mCameraView2!!.filterType)
    }

    @Test
    fun aVipUserSeesNoAd() {
        // Saved before launch, so the screen sees a VIP user from the start.
        UserManager.getInstance().save(UserInfo("vip", "vip", "1", true))
        val main = startCamera()
        assertEquals(0, main.bannerView.childCount)
        main.ib_filter.performClick()
        // A locked filter applies at once because the VIP path skips the ad.
        main.filter(5)
        assertEquals(MagicFilterType.SUNSET, main.mCameraView2!!.filterType)
    }

    @Test
    fun albumPicksAPictureForTheEditorAndSettingsOpen() {
        val main = startCamera()
        main.iv_album.performClick()
        assertTrue(nextStarted().component!!.className.startsWith("com.luck.picture.lib"))
        // Sends a picker result straight to the picker's listener; the editor must start with that
        // path.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = "/sdcard/a.jpg"; realPath = "/sdcard/a.jpg" }))
        assertEquals("/sdcard/a.jpg", nextStarted().getStringExtra("Path"))

        main.ib_setting.performClick()
        assertEquals(MineActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun editorResultReloadsTheAlbum() {
        val main = startCamera()
        main.ib_take_photo.performClick()
        idle { main.ib_take_photo.isClickable }
        // The editor is started for a result; an OK result reloads the album thumbnail, which is
        // awaited by comparing drawables.
        val edit = shadowOf(main).nextStartedActivityForResult
        val before = main.iv_album.drawable
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, Intent())
        idle { main.iv_album.drawable != before }
    }
}

/*
 * Drives PhotoEditActivity under Robolectric with native graphics, so bitmaps hold real pixels
 * that the tests read back. Each test opens the editor through edit(), works one panel through its
 * tab, list or seek bar, and then answers the apply dialog raised by back, the check button or
 * another tab. Results are read from magic_image_view's bitmap and filter, graffiti_view's paint
 * layer and the layout sizes.
 */
package com.cyderel.film.camera

import android.app.*
import android.content.Intent
import android.graphics.*
import android.view.*
import android.view.MotionEvent.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyderel.film.camera.activity.PhotoEditActivity
import com.cyderel.film.camera.util.ImageUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType.*
import kotlinx.android.synthetic.main.activity_photo_edit.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

/** The photo editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditTest {

    /**
     * The picture goes to the cache dir and its path rides in the Path extra; setup() runs the
     * activity through create, start and resume.
     */
    private fun edit() = File(App.getContext().cacheDir, "in.jpg").run {
        outputStream().use { Bitmap.createBitmap(1400, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.buildActivity(PhotoEditActivity::class.java, Intent().putExtra("Path", path)).setup().get().also { idle() }
    }

    /**
     * findViewsWithText matches contained text, and every question holds both 是 and 否, so the
     * message is found along with the button: the message comes first in view order and the button
     * last.
     */
    private fun answer(message: String, button: String) = ArrayList<View>().run {
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(this, button, View.FIND_VIEWS_WITH_TEXT)
        assertEquals(message to true, (first() as TextView).run { text.toString() to isShown })
        last().performClick()
    }

    /**
     * Scrolling first binds a holder for an off-screen position; otherwise the lookup gives null
     * and the !! throws.
     */
    private fun RecyclerView.click(position: Int) {
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The first x goes down, the last goes up and any between move, all on the middle row, so
     * drag(a, b) has no move.
     */
    private fun View.drag(vararg xs: Float) = xs.forEachIndexed { i, x ->
        dispatchTouchEvent(obtain(0, 0, if (i == 0) ACTION_DOWN else if (i < xs.size - 1) ACTION_MOVE else ACTION_UP, x, height / 2f, 0))
    }

    @Test
    fun open() = with(edit()) {
        // The 1400x700 file is shown halved, at 700x350, and the working frame keeps that 2:1
        // ratio at fl_image's width.
        assertEquals(700 to 350, magic_image_view.bitmap.run { width to height })
        assertEquals(fl_image.width to fl_image.width / 2, ll_image_doing.run { width to height })
        // Without the Path extra the editor finishes at once with an error toast.
        assertTrue(Robolectric.buildActivity(PhotoEditActivity::class.java).setup().get().isFinishing)
        assertEquals("图片有误！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filter() = with(edit()) {
        val v = magic_image_view
        tv_cb_filter.performClick()
        // Positions follow MagicFilterType order, so 2 is WARM and 4 is SUNRISE.
        recycler_filter.click(2)
        assertEquals(WARM, v.filterType)
        recycler_filter.click(4)
        idle()
        onBackPressed()
        answer("是否应用滤镜?", "是")
        assertEquals(SUNRISE, v.filterType)
        tv_cb_filter.performClick()
        ib_filter_cancel.performClick()
        assertEquals(NONE, v.filterType)
    }

    @Test
    fun adjust() = with(edit()) {
        tv_cb_adjust.performClick()
        idle()
        // Each pair is the type of the radio child at that index and the value expected at three
        // quarters of the bar.
        listOf(BRIGHTNESS to 0.25f, CONTRAST to 3f, EXPOSURE to 1f, HUE to 270f, SATURATION to 1.5f, SHARPEN to 2f).forEachIndexed { i, adjust ->
            rb_adjust.getChildAt(i).performClick()
            two_line_seek_bar.run { drag(0f, width * 0.75f, width * 0.75f) }
            assertEquals(adjust, magic_image_view.adjust)
        }
        onBackPressed()
        answer("是否应用修改?", "是")
        tv_cb_adjust.performClick()
        onBackPressed()
        assertFalse(ll_adjust.isShown)
    }

    @Test
    fun stickers() = with(edit()) {
        tv_cb_stickers.performClick()
        recycler_stickers.click(39)
        tv_cb_stickers.performClick()
        onBackPressed()
        answer("是否应用贴纸?", "否")
        assertTrue(sticker_view.isNoneSticker)
        tv_cb_stickers.performClick()
        recycler_stickers.click(39)
        // Leaving for another tab with a sticker pending asks the same question.
        tv_cb_filter.performClick()
        answer("是否应用贴纸?", "是")
        assertEquals(BitmapFactory.decodeResource(resources, R.mipmap.ic_s_d40).getPixel(26, 26), magic_image_view.bitmap.getPixel(350, 175))
    }

    @Test
    fun graffiti() = with(edit()) {
        tv_cb_graffiti.performClick()
        recycler_graffiti.click(13)
        seek_bar_graffiti.run { drag(width - 1f, width - 1f) }
        val red = Color.parseColor("#D93BAE")
        graffiti_view.run {
            drag(0f, width - 1f)
            ib_graffiti_rubber.performClick()
            drag(0f, 80f)
            // The erased middle row reads 0 while the row 20 px lower keeps the colour, so the
            // stroke reaches farther from its line than the rubber does.
            assertEquals(0, paintBit.getPixel(40, height / 2))
            assertEquals(red, paintBit.getPixel(40, height / 2 + 20))
        }
        findViewById<View>(R.id.top_bar_right_image)!!.performClick()
        answer("是否应用涂鸦?", "是")
        assertEquals(red, magic_image_view.bitmap.getPixel(350, 175))
    }

    @Test
    fun crop() = with(edit()) {
        tv_cb_crop.performClick()
        rb_crop4.performClick()
        onBackPressed()
        answer("是否应用修改?", "否")
        assertEquals(700, magic_image_view.bitmap.width)
        tv_cb_crop.performClick()
        // The square crop must resize the bitmap, the working frame and the paint layer alike.
        rb_crop2.performClick()
        idle()
        ib_crop_sure.performClick()
        magic_image_view.bitmap.run { assertEquals(width, height) }
        ll_image_doing.layoutParams.run { assertEquals(width, height) }
        graffiti_view.paintBit.run { assertEquals(width, height) }
    }

    @Test
    fun save() = with(edit()) {
        ShadowEnvironment.addExternalDir("sdcard")
        val check = findViewById<View>(R.id.top_bar_right_image)!!
        // Under MODE_IGNORED the check button starts another activity rather than saving.
        allFilesAccess(AppOpsManager.MODE_IGNORED)
        check.performClick()
        assertNotNull(nextStarted())
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        check.performClick()
        idle { isFinishing }
        assertNotNull(ShadowDialog.getLatestDialog())
        assertEquals("图片已保存！", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // One file is saved, and it is 700 wide: the editing size, not the source's 1400.
        assertEquals(700, BitmapFactory.decodeFile(ImageUtils.pictureDir(this).listFiles()!!.single().path).width)
    }
}

/*
 * Runs a single-photo editor: it loads the image at the "Path" extra into a GL image view and
 * offers five tabs for filters, adjustments, stickers, doodles and cropping. Opening a tab goes
 * through currentTextViewUnSelected, which keeps at most one tab flagged, and asks via dialogs
 * whether to merge any pending sticker or doodle layer into magic_image_view's bitmap. Each merge
 * or crop replaces that bitmap and copies it back into crop_image_view, so the two views stay in
 * step. The confirm button and back press both dispatch to the per-tab *Back handlers while a tab
 * is open, otherwise they continue to the save or exit path. Locked filters and saving both go
 * through the base class's ad flow, and adCloseCallBack uses clickPos to tell the two apart.
 */
package com.cyderel.film.camera.activity

import android.Manifest
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cyderel.film.camera.R
import com.cyderel.film.camera.ad.AdActivity
import com.cyderel.film.camera.adapter.FilterAdapter
import com.cyderel.film.camera.adapter.GraffitiColorAdapter
import com.cyderel.film.camera.adapter.StickersAdapter
import com.cyderel.film.camera.util.ImageUtils
import com.cyderel.film.camera.util.MyPermissionsUtils
import com.cyderel.film.camera.util.ThisUtils
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.stickers.StickerUtils

import kotlinx.android.synthetic.main.activity_photo_edit.*

import kotlin.concurrent.thread
import kotlin.math.roundToInt

class PhotoEditActivity: AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_photo_edit
    }

    override fun init() {
        // Back is routed through doOnBackPressed so an open tab is closed (with a prompt) before
        // the screen is left.
        topBar.addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }

        // The confirm button either closes the open tab or, when none is open, starts the
        // permission and save flow in savePermission.
        topBar.addRightImageButton(R.mipmap.ic_edit_sure,R.id.top_bar_right_image).setOnClickListener {
            savePermission()
        }

        val filePath = intent.getStringExtra("Path")
        // With no path there is nothing to edit, so the screen closes and returns before initView,
        // leaving mPath unread.
        if (filePath == null){
            Toast.makeText(this, "图片有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }else {
            mPath = filePath
        }

        initView()

        showSecondPageAd(bannerView)
    }

    /**
     * Set once in init from the intent extra; initView reads it, so init must assign it first.
     */
    private lateinit var mPath: String
    private fun initView() {
        magic_image_view.setGLScaleType(MagicBaseView.ScaleType.CENTER_INSIDE)
        // The bitmap is decoded from mPath with 640dp bounds on both sides, then shown in the GL
        // view; the crop view is seeded from the GL view's bitmap so both start from the same
        // pixels.
        val bitmap = ImageUtils.getBitmapBySimpleSize(mPath, QMUIDisplayHelper.dp2px(this, 640), QMUIDisplayHelper.dp2px(this, 640))
        magic_image_view.setImageBitmap(bitmap)
        magic_image_view.setZOrderOnTop(false)
        crop_image_view.setImageBitmap(magic_image_view.bitmap)
        //两个控件绘制大小
        ll_image_doing.post {
            val layoutParams = ll_image_doing.layoutParams
            val ratio = bitmap.width.toFloat() / bitmap.height
            // Fits the image's aspect ratio inside the container: e.g. a 1200x800 bitmap (ratio
            // 1.5) in a 1000x1000 area is wider, so it becomes 1000x666; a taller image fills the
            // height instead.
            if (ratio > ll_image_doing.width.toFloat() / ll_image_doing.height){
                layoutParams.width = ll_image_doing.width
                layoutParams.height = (ll_image_doing.width / ratio).toInt()
            }else{
                layoutParams.width = (ratio * ll_image_doing.height).toInt()
                layoutParams.height = ll_image_doing.height
            }
            ll_image_doing.layoutParams = layoutParams
            // The doodle canvas is sized to the same box so strokes line up with the image when
            // later combined.
            graffiti_view.setGraffitiSize(layoutParams.width, layoutParams.height)
        }

        //滤镜
        initFilter()
        //涂鸦
        initGraffiti()
        //贴图
        initSticker()
        //调节
        initAdjust()
        //裁剪
        initCrop()
    }

    /**
     * Current adjustment channel; set by the radio listener and read in onSeekStopped when the
     * slider value is applied.
     */
    private var type: MagicFilterType = MagicFilterType.NONE
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Index of a locked filter waiting for the ad to close, or -1 when the pending ad is for
     * saving; adCloseCallBack branches on it.
     */
    private var clickPos = -1
    private val filters = Constants.FILTER_TYPES.asList()
    private fun initFilter() {
        filterAdapter = FilterAdapter(filters, 0).apply {
            // updateCheckPosition decides whether the tap changes anything; only then is the
            // filter applied or the ad requested.
            setOnItemClickListener { _, _, position ->
                if (updateCheckPosition(position)){
                    // 前三个 默认已经解锁
                    if (position < 3){
                        updateSelPos(position)
                        magic_image_view.setFilter(getItem(position))
                    }else{
                        // Positions 3 and up are not applied here; the filter is applied later in
                        // adCloseCallBack from this stored index.
                        clickPos = position
                        showVipAd()
                    }
                }
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        ib_filter_cancel.setOnClickListener {
            // Both cancel and confirm move the adapter's check back to position 0 and close the
            // panel; they differ only in restore versus commit on the GL view.
            filterAdapter.updateCheckPosition(0)
            tv_cb_filter.isSelected = false
            ll_filter.visibility = View.GONE
            magic_image_view.restore()
        }

        ib_filter_sure.setOnClickListener {
            filterAdapter.updateCheckPosition(0)
            tv_cb_filter.isSelected = false
            ll_filter.visibility = View.GONE
            magic_image_view.commit()
        }

        tv_cb_filter.setOnClickListener {
            tv_cb_filter.isSelected = true
            ll_filter.visibility = View.VISIBLE
            currentTextViewUnSelected(tv_cb_filter)

            // Entering the filter tab first offers to merge any pending stickers or doodles so the
            // filter works on the combined bitmap.
            applySticker()
            applyGraffiti()
        }
    }

    private fun filterBack() {
        // Acts only while the filter tab is flagged; with no filter chosen it cancels silently,
        // otherwise it asks whether to keep the filter.
        if (tv_cb_filter.isSelected){
            //是否放弃修改
            if (magic_image_view.filterType != MagicFilterType.NONE){
                QMUIDialog.MessageDialogBuilder(this).setCanceledOnTouchOutside(false).setCancelable(false)
                        .setMessage("是否应用滤镜?")
                        .addAction("否") { dialog, index ->
                            dialog.dismiss()
                            ib_filter_cancel.performClick()
                        }
                        .addAction("是") { dialog, index ->
                            dialog.dismiss()
                            ib_filter_sure.performClick()
                        }
                        .show()
            }else{
                ib_filter_cancel.performClick()
            }
        }
    }

    /**
     * One stored slider value per channel, so switching radio buttons restores each channel's last
     * position; contrast starts at -50 because that is its neutral value (see convertToProgress).
     */
    private var brightness = 0f
    private var contrast = -50f
    private var exposure = 0f
    private var saturation = 0f
    private var sharpening = 0f
    private var hue = 0f
    private fun initAdjust() {
        ib_adjust_cancel.setOnClickListener {
            tv_cb_adjust.isSelected = false
            magic_image_view.restore()
            // Cancel restores the GL view and confirm commits it; both then reset all channels
            // through refreshAdjust.
            refreshAdjust()
        }

        ib_adjust_sure.setOnClickListener {
            tv_cb_adjust.isSelected = false
            magic_image_view.commit()
            refreshAdjust()
        }

        two_line_seek_bar.setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener{
            override fun onSeekChanged(value: Float, step: Float) {
                // Only the label follows the drag; the filter is updated once the drag stops,
                // using the channel in type.
                tv_adjust.text = value.toString()
            }

            override fun onSeekStopped(value: Float, step: Float) {
                magic_image_view.adjustFilter(convertToProgress(value), type)
            }
        })

        // Each branch switches the icon and channel, resets the slider to its range and neutral
        // point, and reloads that channel's stored value.
        rb_adjust.setOnCheckedChangeListener { _, id ->
            when(id){
                R.id.rb_brightness -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_brightness_select)
                    type = MagicFilterType.BRIGHTNESS
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(brightness)
                    tv_adjust.text = brightness.toString()
                }

                R.id.rb_contrast -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_contrast_select)
                    type = MagicFilterType.CONTRAST
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, -50, 1f)
                    two_line_seek_bar.setValue(contrast)
                    tv_adjust.text = contrast.toString()
                }

                R.id.rb_exposure -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_exposure_select)
                    type = MagicFilterType.EXPOSURE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(exposure)
                    tv_adjust.text = exposure.toString()
                }

                R.id.rb_hue -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_hue_select)
                    type = MagicFilterType.HUE
                    two_line_seek_bar.reset()
                    // Hue is the only channel with a 0..360 range; the others use -100..100.
                    two_line_seek_bar.setSeekLength(0, 360, 0, 1f)
                    two_line_seek_bar.setValue(hue)
                    tv_adjust.text = hue.toString()
                }

                R.id.rb_saturation -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_saturation_select)
                    type = MagicFilterType.SATURATION
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(saturation)
                    tv_adjust.text = saturation.toString()
                }
                
                R.id.rb_sharpening -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_sharpening_select)
                    type = MagicFilterType.SHARPEN
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(sharpening)
                    tv_adjust.text = sharpening.toString()
                }
            }
        }

        // Checking contrast fires the listener above, so the slider is configured before the tab
        // is ever shown.
        rb_adjust.check(R.id.rb_contrast)

        tv_cb_adjust.setOnClickListener {
            tv_cb_adjust.isSelected = true
            ll_adjust.visibility = View.VISIBLE
            currentTextViewUnSelected(tv_cb_adjust)
            // Adjustments run through the combined IMAGE_ADJUST filter, which adjustFilter then
            // tunes per channel.
            magic_image_view.setFilter(MagicFilterType.IMAGE_ADJUST)

            applySticker()
            applyGraffiti()
        }
    }

    /**
     * Returns every channel to its neutral value, drops the filter and hides the panel.
     */
    private fun refreshAdjust()
    {
        brightness = 0f
        contrast = -50f
        exposure = 0f
        saturation = 0f
        sharpening = 0f
        hue = 0f
        // clearCheck comes first because checking the already-checked contrast button would not
        // fire the change listener, and the slider would keep the previous channel's value.
        rb_adjust.clearCheck()
        type = MagicFilterType.NONE
        magic_image_view.setFilter(type)
        rb_adjust.check(R.id.rb_contrast)
        ll_adjust.visibility = View.GONE
    }

    /**
     * Stores the raw slider value for the checked channel and maps it to the filter's own range:
     * most channels shift -100..100 to 0..100 and then scale through Int.range.
     */
    private fun convertToProgress(value: Float): Float {
        return when (rb_adjust.checkedRadioButtonId) {
            R.id.rb_brightness -> {
                brightness = value
                ((value + 100) / 2).roundToInt().range(-0.5f, 0.5f)
            }

            R.id.rb_contrast -> {
                contrast = value
                ((value + 100) / 2).roundToInt().range(0f, 4f)
            }

            R.id.rb_exposure -> {
                exposure = value
                ((value + 100) / 2).roundToInt().range(-2f, 2f)
            }

            R.id.rb_hue -> {
                hue = value
                (100 * value / 360f).roundToInt().range(0f, 360f)
            }

            R.id.rb_saturation -> {
                saturation = value
                ((value + 100) / 2).roundToInt().range(0f, 2f)
            }

            R.id.rb_sharpening -> {
                sharpening = value
                ((value + 100) / 2).roundToInt().range(-4f, 4f)
            }
            else -> 0f
        }
    }

    /**
     * When every channel is still at its neutral value it cancels without a prompt; otherwise it
     * asks whether to keep the changes.
     */
    private fun adjustBack() {
        if (tv_cb_adjust.isSelected){
            //是否放弃修改
            if (contrast == -50f && exposure == 0f && saturation == 0f
                    && sharpening == 0f && brightness == 0f && hue == 0f){
                ib_adjust_cancel.performClick()
            }else{
                QMUIDialog.MessageDialogBuilder(this).setCanceledOnTouchOutside(false).setCancelable(false)
                        .setMessage("是否应用修改?")
                        .addAction("否") { dialog, index ->
                            dialog.dismiss()
                            ib_adjust_cancel.performClick()
                        }
                        .addAction("是") { dialog, index ->
                            dialog.dismiss()
                            ib_adjust_sure.performClick()
                        }
                        .show()
            }
        }
    }

    private fun initSticker() {
        val adapter = StickersAdapter(ThisUtils.getStickers())
        adapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(sticker_view, ThisUtils.getStickersBig()[position])
            tv_cb_stickers.isSelected = false
            ll_stickers.visibility = View.GONE
        }

        recycler_stickers.layoutManager = GridLayoutManager(this, 4)
        recycler_stickers.adapter = adapter

        tv_cb_stickers.setOnClickListener {
            tv_cb_stickers.isSelected = true
            ll_stickers.visibility = View.VISIBLE
            currentTextViewUnSelected(tv_cb_stickers)
            // Opening stickers offers to merge pending doodles first; any pending stickers stay
            // editable.
            applyGraffiti()
        }
    }

    /**
     * Does nothing when no sticker is placed; "no" discards the stickers, while "yes" flattens
     * them into the GL bitmap.
     */
    private fun applySticker(){
        if (sticker_view.isNoneSticker) return
        QMUIDialog.MessageDialogBuilder(this).setCanceledOnTouchOutside(false).setCancelable(false)
                .setMessage("是否应用贴纸?")
                .addAction("否") { dialog, index ->
                    sticker_view.removeAllStickers()
                    dialog.dismiss()
                }
                .addAction("是") { dialog, index ->
                    dialog.dismiss()
                    // The sticker view is locked while its bitmap is rendered and unlocked before
                    // the stickers are cleared, so the layer is empty for the next edit.
                    sticker_view.setLocked(true)
                    //贴纸应用
                    val stickerBit = sticker_view.createBitmap()
                    // The combined bitmap replaces the GL image and is copied to the crop view, so
                    // a later crop sees the stickers too.
                    val bitmap = ImageUtils.combineBitmap(magic_image_view.bitmap, stickerBit)
                    magic_image_view.setImageBitmap(bitmap)
                    magic_image_view.refreshDisplay()
                    crop_image_view.setImageBitmap(magic_image_view.bitmap)

                    sticker_view.setLocked(false)
                    sticker_view.removeAllStickers()
                }
                .show()
    }

    private fun stickerBack() {
        // Closes the sticker panel first, then the merge prompt decides what happens to placed
        // stickers.
        if (tv_cb_stickers.isSelected){
            tv_cb_stickers.isSelected = false
            ll_stickers.visibility = View.GONE
            applySticker()
        }
    }

    private fun initGraffiti() {
        graffiti_view.setColor(Color.WHITE)
        val adapter = GraffitiColorAdapter(ThisUtils.getGraffitiColor())
        // The adapter's check and the brush colour are updated together so the highlighted swatch
        // matches the colour being drawn.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.updateCheck(position)
            graffiti_view.setColor(adapter.getItem(position))
        }

        recycler_graffiti.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_graffiti.adapter = adapter
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        ib_graffiti_rubber.setOnClickListener {
            // The rubber button toggles eraser mode and moves the slider to that mode's stored
            // width.
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected
            graffiti_view.isEraser = ib_graffiti_rubber.isSelected
            // The slider shows width minus 5: e.g. a width of 12f gives progress 7, which the
            // label shows as "粗细：12".
            seek_bar_graffiti.progress = if (ib_graffiti_rubber.isSelected){
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_edit_graffiti_rubber_select)
                graffiti_view.eraserWidth
            }else{
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_edit_graffiti_rubber)
                graffiti_view.graffitiWidth
            }.toInt() - 5
        }

        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_graffiti_size.text = "粗细：${5 + progress}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The new width reaches the view only when the drag ends, and only for the current
            // mode (eraser or brush).
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser){
                    graffiti_view.eraserWidth = 5f + seek_bar_graffiti.progress
                }else{
                    graffiti_view.graffitiWidth = 5f + seek_bar_graffiti.progress
                }
            }
        })

        tv_cb_graffiti.setOnClickListener {
            tv_cb_graffiti.isSelected = true
            ll_graffiti.visibility = View.VISIBLE
            // The doodle canvas is visible only while this tab is open; graffitiBack hides it
            // again.
            graffiti_view.visibility = View.VISIBLE
            currentTextViewUnSelected(tv_cb_graffiti)
            applySticker()
        }
    }

    /**
     * Does nothing if nothing has been drawn; "no" clears the strokes, while "yes" draws them onto
     * the GL bitmap and then clears them.
     */
    private fun applyGraffiti() {
        if (!graffiti_view.isPaint) return
        QMUIDialog.MessageDialogBuilder(this).setCanceledOnTouchOutside(false).setCancelable(false)
                .setMessage("是否应用涂鸦?")
                .addAction("否") { dialog, index ->
                    graffiti_view.reset()
                    dialog.dismiss()
                }
                .addAction("是") { dialog, index ->
                    dialog.dismiss()
                    //涂鸦应用
                    val graffitiBit = graffiti_view.paintBit
                    // The combined result is pushed to the crop view too, keeping it in step with
                    // the GL image.
                    val bitmap = ImageUtils.combineBitmap(magic_image_view.bitmap, graffitiBit)
                    magic_image_view.setImageBitmap(bitmap)
                    magic_image_view.refreshDisplay()
                    crop_image_view.setImageBitmap(magic_image_view.bitmap)

                    graffiti_view.reset()
                }
                .show()
    }

    private fun graffitiBack() {
        // Hides the panel and canvas first, then the prompt decides whether the strokes are kept.
        if (tv_cb_graffiti.isSelected){
            tv_cb_graffiti.isSelected = false
            ll_graffiti.visibility = View.GONE
            graffiti_view.visibility = View.GONE
            applyGraffiti()
        }
    }

    private fun initCrop() {
        rg_crop.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // rb_crop1 is the free-form crop; the other buttons fix the box to 10:10 (square),
                // 2:3 or 9:16.
                R.id.rb_crop1 -> {
                    crop_image_view.setFixedAspectRatio(false)
                }

                R.id.rb_crop2 -> {
                    crop_image_view.setFixedAspectRatio(true)
                    crop_image_view.setAspectRatio(10, 10)
                }

                R.id.rb_crop3 -> {
                    crop_image_view.setFixedAspectRatio(true)
                    crop_image_view.setAspectRatio(2, 3)
                }

                R.id.rb_crop4 -> {
                    crop_image_view.setFixedAspectRatio(true)
                    crop_image_view.setAspectRatio(9, 16)
                }
            }
        }

        ib_crop_cancel.setOnClickListener {
            tv_cb_crop.isSelected = false
            ll_crop.visibility = View.GONE
            crop_image_view.visibility = View.GONE
            ll_photo_edit.visibility = View.VISIBLE
            // Both cancel and confirm hide the crop UI and reset to free-form; only confirm
            // applies the crop through refreshImage.
            rg_crop.check(R.id.rb_crop1)
        }

        ib_crop_sure.setOnClickListener {
            tv_cb_crop.isSelected = false
            ll_crop.visibility = View.GONE
            crop_image_view.visibility = View.GONE
            ll_photo_edit.visibility = View.VISIBLE
            refreshImage()
            rg_crop.check(R.id.rb_crop1)
        }

        tv_cb_crop.setOnClickListener {
            // The crop view is reloaded from the current GL bitmap so earlier filters and merges
            // are part of the crop.
            crop_image_view.setImageBitmap(magic_image_view.bitmap)
            tv_cb_crop.isSelected = true
            ll_crop.visibility = View.VISIBLE
            crop_image_view.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the editing area's space in the layout while the
            // crop view is on top.
            ll_photo_edit.visibility = View.INVISIBLE
            currentTextViewUnSelected(tv_cb_crop)
            applySticker()
            applyGraffiti()
        }
    }

    /**
     * Replaces the GL image with the cropped region, copies it back to the crop view, and refits
     * the editing box to the new aspect ratio.
     */
    private fun refreshImage() {
        val bit = crop_image_view.croppedImage
        magic_image_view.setImageBitmap(bit)
        magic_image_view.refreshDisplay()
        crop_image_view.setImageBitmap(magic_image_view.bitmap)

        val params = ll_image_doing.layoutParams
        val ratio = bit.width.toFloat() / bit.height
        // Same fit as in initView, measured against fl_image: e.g. a 900x1600 crop (ratio 0.5625)
        // in a 1000x1000 frame becomes 562x1000.
        if (ratio > fl_image.width.toFloat() / fl_image.height){
            params.width = fl_image.width
            params.height = (fl_image.width / ratio).toInt()
        }else{
            params.width = (ratio * fl_image.height).toInt()
            params.height = fl_image.height
        }
        ll_image_doing.layoutParams = params
        // The doodle canvas is resized to match the new image box.
        graffiti_view.setGraffitiSize(params.width, params.height)
    }

    private fun cropBack() {
        // Cropping has no "unchanged" check, so an open crop tab always asks before closing.
        if (tv_cb_crop.isSelected){

            QMUIDialog.MessageDialogBuilder(this).setCanceledOnTouchOutside(false).setCancelable(false)
                    .setMessage("是否应用修改?")
                    .addAction("否") { dialog, index ->
                        dialog.dismiss()
                        ib_crop_cancel.performClick()
                    }
                    .addAction("是") { dialog, index ->
                        dialog.dismiss()
                        ib_crop_sure.performClick()
                    }
                    .show()
        }
    }

    /**
     * The tab that was opened last; its isSelected flag tells whether a tab is currently open.
     */
    private var selectTextView: TextView? = null

    /**
     * Clears the flag on the previously opened tab so at most one tab stays flagged; reopening the
     * same tab leaves it set.
     */
    private fun currentTextViewUnSelected(view: TextView){
        if (selectTextView != null && selectTextView != view){
            selectTextView?.isSelected = false
        }
        selectTextView = view
    }

    private fun savePermission(){
        // With a tab open, every *Back handler is called, but each one acts only if its own tab is
        // flagged.
        if (selectTextView != null && selectTextView!!.isSelected){
            filterBack()
            adjustBack()
            stickerBack()
            graffitiBack()
            cropBack()
        }else{
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    // Resetting clickPos to -1 makes adCloseCallBack save instead of applying a
                    // filter.
                    clickPos = -1
                    showVip()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    override fun adCloseCallBack() {
        // A stored index means the ad was shown to unlock a filter, so that filter is now selected
        // and applied; otherwise the ad belonged to the save flow.
        if (clickPos != -1){
            filterAdapter.updateSelPos(clickPos)
            magic_image_view.setFilter(filterAdapter.getItem(clickPos))
        }else{
            // Saving is posted to the view's queue rather than run straight from the callback.
            topBar.post {
                save()
            }
        }
    }

    /**
     * Writing the JPG runs on a background thread; the loading UI, toast, RESULT_OK and finish are
     * returned to the UI thread afterwards.
     */
    private fun save() {
        showLoading("")
        thread {
            //应用修改图片
            ImageUtils.saveBitmapJPG(this, magic_image_view.bitmap)

            runOnUiThread {
                hideLoading()
                Toast.makeText(this, "图片已保存！", Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun doOnBackPressed() {
        // The same dispatch as savePermission: an open tab is closed through its handler, and the
        // screen is left only when no tab is open.
        if (selectTextView != null && selectTextView!!.isSelected){
            filterBack()
            adjustBack()
            stickerBack()
            graffitiBack()
            cropBack()
        }else{
            super.doOnBackPressed()
        }
    }

    /**
     * Linearly maps 0..100 onto start..end: e.g. 25.range(0f, 4f) = 25 * 4 / 100 + 0 = 1.0.
     */
    private fun Int.range(start: Float, end: Float): Float{
        return this * (end - start) / 100f + start
    }
}

/*
 * Runs the camera screen. After camera and storage permissions are granted, it loads the newest
 * picture as the album thumbnail and builds a MagicCameraView2 inside fl_camera. Filter taps, the
 * countdown, flash, grid, camera switch and tap-to-focus all go through that view and its
 * cameraEngine2. Each captured bitmap is saved as a JPEG, shown as the thumbnail and opened in
 * PhotoEditActivity through photoEditLauncher. When the editor returns RESULT_OK, the thumbnail is
 * reloaded. Filters at position 3 or above are applied only after the ad opened by showVipAd
 * closes, using clickPos.
 */
package com.cyderel.film.camera.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.cyderel.film.camera.R
import com.cyderel.film.camera.ad.AdActivity
import com.cyderel.film.camera.adapter.FilterAdapter
import com.cyderel.film.camera.entity.MediaModel
import com.cyderel.film.camera.util.GlideEngine
import com.cyderel.film.camera.util.ImageUtils
import com.cyderel.film.camera.util.MediaUtils
import com.cyderel.film.camera.util.MyPermissionsUtils
import com.zero.magicshow.common.iface.InitFilterListener
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Plugs into AdActivity's hooks: layout id, init, the return from system permission settings, the
 * ad-close callback and back handling.
 */
class MainActivity : AdActivity() {
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Stays null until the runnable posted by initCamera runs, so every use is null-safe and taps
     * made before then do nothing.
     */
    var mCameraView2: MagicCameraView2? = null
    private var photoEditLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Remembers the locked filter position chosen before showVipAd, for adCloseCallBack to read;
     * -1 means none was chosen.
     */
    private var clickPos = -1
    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
        // The result handler reloads the thumbnail so a picture saved by the editor shows up once
        // it returns OK.
        photoEditLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                loadAlbumImg()
            }
        }
        showSecondPageAd(bannerView)
    }

    private fun initView() {
        // On grant it loads the thumbnail and then creates the camera; turnSystemPermissionBack
        // repeats both steps after the user returns from system settings.
        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                loadAlbumImg()
                initCamera()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        // When the countdown started by the shutter button ends, the picture is taken here instead
        // of in onBtnClick.
        tv_countdown.setListener(object : CountdownView.Listener {
            override fun onFinish() {
                mCameraView2?.cameraEngine2?.takePicture()
            }
        })

        filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList(), 1)
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.updateCheckPosition(position)) {
                // Positions 0 to 2 are applied at once. For example, tapping position 5 only
                // stores clickPos = 5 and shows the ad, and the filter changes later in
                // adCloseCallBack.
                if (position < 3) {
                    mCameraView2?.setFilter(filterAdapter.getItem(position))
                    filterAdapter.updateSelPos(position)
                } else {
                    clickPos = position
                    showVipAd()
                }
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // On ACTION_DOWN this closes the filter panel, draws the focus rectangle at the touch
        // point and asks the engine to focus there; the engine's callback clears the rectangle.
        // Returning false leaves the event unconsumed.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (ll_filter.visibility == View.VISIBLE) {
                    ll_filter.visibility = View.GONE
                }
                camera_focus_view.setTouchFoucusRect(
                    event.x,
                    event.y
                )
                mCameraView2?.cameraEngine2?.clickFocus(event.x, event.y
                ) { camera_focus_view.disDrawTouchFocusRect() }
            }
            false
        }
    }

    private fun loadAlbumImg() {
        MediaUtils.loadFirstPicture(this@MainActivity, object : MediaUtils.LoadFirstMediaCallback {
            override fun callback(model: MediaModel) {
                Glide.with(this@MainActivity).load(model.path).into(iv_album)
            }
        })
    }

    private fun initCamera() {
        // Posting waits for the container to be laid out, and removeAllViews keeps a second call
        // from either permission path from stacking two camera views.
        fl_main_container.post(Runnable {
            fl_camera.removeAllViews()
            mCameraView2 = MagicCameraView2(mContext)
            mCameraView2?.setZOrderOnTop(false)
            mCameraView2?.setInitFilterListener(object : InitFilterListener {
                override fun onInitFilter() {
                    // ANTIQUE is the starting filter, applied once the view reports that its
                    // filters are initialised.
                    mCameraView2?.setFilter(MagicFilterType.ANTIQUE)
                }
            })
            mCameraView2?.let {
                it.setTakePhotoListener(object : TakePhotoListener {
                    // The flash button is reset on the UI thread, and the bitmap is saved on
                    // whichever thread calls this listener. The UI thread then re-enables the
                    // shutter, which was disabled when the photo was requested. It also shows the
                    // saved file, re-arms the countdown at 5 seconds if it is on, and opens the
                    // editor.
                    override fun onTakePhoto(bitmap: Bitmap?) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                ib_flashing.isSelected = false
                                ib_flashing.setImageResource(R.mipmap.ic_main_flashing)
                            }
                        })
                        val path = ImageUtils.saveBitmapJPG(mContext, bitmap)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                ib_take_photo.isClickable = true
                                Glide.with(this@MainActivity).load(path).into(iv_album)
                                if (ib_countdown.isSelected) {
                                    tv_countdown.setSecond("5")
                                }
                                turnPhotoEdit(path)
                            }
                        })
                    }
                })
            }
            fl_camera.addView(mCameraView2)
        })
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            loadAlbumImg()
            initCamera()
        }
    }

    //各按钮的点击事件
    fun onBtnClick(v: View) {
        // Every branch except album, take-photo and filter first collapses the filter panel.
        if (v === ib_setting) {
            hideFilter()
            AnkoInternals.internalStartActivity(this, MineActivity::class.java, arrayOf())
        } else if (v === ib_countdown) {
            hideFilter()
            ib_countdown.isSelected = !ib_countdown.isSelected
            if (ib_countdown.isSelected) {
                ib_countdown.setImageResource(R.mipmap.ic_main_countdown_select)
                tv_countdown.visibility = View.VISIBLE
                tv_countdown.setSecond("5")
            } else {
                ib_countdown.setImageResource(R.mipmap.ic_main_countdown)
                tv_countdown.visibility = View.GONE
            }
        } else if (v === ib_grid) {
            hideFilter()
            ib_grid.isSelected = !ib_grid.isSelected
            ic_grid.visibility = if (ib_grid.isSelected) {
                ib_grid.setImageResource(R.mipmap.ic_main_grid_select)
                View.VISIBLE
            } else {
                ib_grid.setImageResource(R.mipmap.ic_main_grid)
                View.GONE
            }
        } else if (v === ib_flashing) {
            hideFilter()
            // The selected state comes from switchFlash's result, so the button stays unselected
            // if the engine is missing or returns false.
            ib_flashing.isSelected =
                mCameraView2?.cameraEngine2?.switchFlash(!ib_flashing.isSelected) == true
            if (ib_flashing.isSelected) {
                ib_flashing.setImageResource(R.mipmap.ic_main_flashing_select)
            } else {
                ib_flashing.setImageResource(R.mipmap.ic_main_flashing)
            }
        } else if (v === ib_switch) {
            hideFilter()
            mCameraView2?.switchCamera()
        } else if (v === iv_album) {
            // Opens a single-image gallery without GIFs or an in-picker camera; the first selected
            // item is handed to the editor.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isGif(false)
                .isCamera(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.pictureSelectStyle)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>) {
                        val galleryMediaPath: String = ImageUtils.getGalleryMediaPath(result[0])
                        turnPhotoEdit(galleryMediaPath)
                    }

                    override fun onCancel() {
                    }
                })
        } else if (v === ib_take_photo) {
            // Blocks repeated shots until onTakePhoto turns clicking back on.
            ib_take_photo.isClickable = false
            if (ib_countdown.isSelected) {
                // Starts a 5-second countdown; the listener set in initView takes the picture when
                // it finishes.
                tv_countdown.downSecond(5)
            } else {
                mCameraView2?.cameraEngine2?.takePicture()
            }
        } else if (v === ib_filter) {
            ll_filter.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the filter chosen before the ad, if any, and marks it selected in the list.
     */
    override fun adCloseCallBack() {
        if (clickPos != -1) {
            mCameraView2?.setFilter(filterAdapter.getItem(clickPos))
            filterAdapter.updateSelPos(clickPos)
        }
    }

    fun turnPhotoEdit(path: String) {
        val intent = Intent(this, PhotoEditActivity::class.java)
        intent.putExtra("Path", path)
        photoEditLauncher?.launch(intent)
    }

    /**
     * Returns false when it had to close a visible panel and true when the panel was already
     * hidden, so the first back press only closes the panel.
     */
    private fun hideFilter(): Boolean {
        if (ll_filter.visibility == View.VISIBLE) {
            ll_filter.visibility = View.GONE
            return false
        }
        return true
    }

    override fun onStop() {
        super.onStop()
        // Release waits 200 ms through the camera view's post queue rather than running directly
        // inside onStop.
        mCameraView2?.postDelayed({ mCameraView2?.cameraEngine2?.releaseCamera() }, 200)
    }

    override fun doOnBackPressed() {
        if (hideFilter()) {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        // The engine's thread is released before the activity itself is torn down.
        mCameraView2?.cameraEngine2?.releaseThread()
        super.onDestroy()
    }
}

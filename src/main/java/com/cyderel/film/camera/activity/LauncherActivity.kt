/*
 * Passes control from the consent screen to the camera: it starts the ad SDK with the stored
 * recommendation choice, opens MainActivity and finishes itself.
 */
package com.cyderel.film.camera.activity

import com.cyderel.film.camera.R
import com.cyderel.film.camera.ad.TTAdManagerHolder
import com.cyderel.film.camera.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Runs once consent is given: starts the ads, opens the camera screen and closes.
 */
class LauncherActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun init() {
        TTAdManagerHolder.init()
        startActivity<MainActivity>()
        // Finishing here takes this screen off the back stack, so pressing back on the camera does
        // not come back to it.
        finish()
    }
}

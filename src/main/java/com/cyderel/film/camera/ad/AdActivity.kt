/*
 * Gates every ad on the VIP flag. Both full-screen entry points go through one method, which
 * either shows the SDK ad and calls adCloseCallBack when it closes, or calls adCloseCallBack
 * straight away for a VIP user.
 */
package com.cyderel.film.camera.ad

import android.view.ViewGroup
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.loginAndVip.UserManager
import com.standin.ads.AdSdk

/**
 * Screens with ads. A VIP user sees none, and adCloseCallBack runs at once.
 */
abstract class AdActivity : BaseActivity() {

    fun showSecondPageAd(container: ViewGroup) {
        if (!UserManager.getInstance().isVip) AdSdk.showBanner(container)
    }

    /** The ad that unlocks a locked filter. */
    fun showVipAd() = showFullScreenAd()

    /** The ad before a save. */
    fun showVip() = showFullScreenAd()

    private fun showFullScreenAd() {
        if (UserManager.getInstance().isVip) adCloseCallBack() else AdSdk.showFullScreenAd(this) { adCloseCallBack() }
    }

    /**
     * Subclasses override this to carry on with the action the ad came before; the default does
     * nothing.
     */
    open fun adCloseCallBack() {
    }
}

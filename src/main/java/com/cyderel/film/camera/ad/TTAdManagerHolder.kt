/*
 * Stores the personalised-recommendation choice under notice in the TTAd preferences, on by
 * default, and hands it to AdSdk at init and on every change.
 */
package com.cyderel.film.camera.ad

import android.content.Context
import com.cyderel.film.camera.App
import com.standin.ads.AdSdk

/**
 * Sets up the ads once consent is given, and keeps the personalised-recommendation switch.
 */
object TTAdManagerHolder {
    private val prefs get() = App.getContext().getSharedPreferences("TTAd", Context.MODE_PRIVATE)

    fun init() = AdSdk.init(getNoticeState())

    fun getNoticeState() = prefs.getBoolean("notice", true)

    fun updateNotice(open: Boolean) {
        prefs.edit().putBoolean("notice", open).apply()
        // The new value also goes to the running SDK, so it takes effect without a restart.
        AdSdk.personalized = open
    }
}

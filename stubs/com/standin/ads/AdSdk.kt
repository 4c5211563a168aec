// Stand-in for the ad SDK (an ad service can't be had here): the banner is a plain placeholder
// and a full-screen ad closes at once, calling back.
package com.standin.ads

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

object AdSdk {
    var personalized = true

    fun init(personalized: Boolean) {
        this.personalized = personalized
    }

    fun showBanner(container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(container.context).apply {
            text = "广告"
            setBackgroundColor(Color.LTGRAY)
        })
    }

    fun showFullScreenAd(activity: Activity, onClose: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!activity.isFinishing) onClose() }
    }
}

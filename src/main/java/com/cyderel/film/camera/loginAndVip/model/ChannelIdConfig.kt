/*
 * Maps the build's channel string resource to a numeric channel id.
 */
package com.cyderel.film.camera.loginAndVip.model

import com.cyderel.film.camera.App
import com.cyderel.film.camera.R

object ChannelIdConfig {
    private val values = hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17
    )
    /**
     * Reads the resource on every access; a channel name missing from the map yields null.
     */
    val value get() = values[App.getContext().getString(R.string.channel)]
}

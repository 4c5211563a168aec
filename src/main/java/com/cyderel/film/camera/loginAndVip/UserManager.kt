/*
 * Process-wide singleton that reads the user preferences file on every access, so its values
 * always match the last save; App.onCreate must have run first. A user counts as logged in while a
 * username key exists, and as VIP only when also logged in.
 */
package com.cyderel.film.camera.loginAndVip

import android.content.Context
import com.cyderel.film.camera.App
import com.cyderel.film.camera.loginAndVip.model.UserInfo

/**
 * Keeps the logged-in user across starts.
 */
class UserManager private constructor() {
    private val prefs get() = App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)

    val isLogin get() = prefs.contains("username")

    val curUser
        get() = UserInfo(
            prefs.getString("username", "")!!, prefs.getString("nickName", "")!!,
            prefs.getString("loginType", "1")!!, prefs.getBoolean("vip", false)
        )

    val isVip get() = isLogin && curUser.vip

    fun save(user: UserInfo) {
        prefs.edit().putString("username", user.username).putString("nickName", user.nickName)
            .putString("loginType", user.loginType).putBoolean("vip", user.vip).apply()
    }

    fun logout() {
        // Clears the whole user file, which removes username, so isLogin becomes false and curUser
        // falls back to its defaults.
        prefs.edit().clear().apply()
    }

    companion object {
        private val instance = UserManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

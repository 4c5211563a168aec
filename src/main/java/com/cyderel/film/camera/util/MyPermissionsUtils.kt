/*
 * Wraps XXPermissions with one success callback. A denial shows a toast and, for a permanently
 * refused permission, opens its settings page.
 */
package com.cyderel.film.camera.util

import android.widget.Toast
import androidx.activity.ComponentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object MyPermissionsUtils {

    interface HavePermissionListener {
        fun havePermission()
    }

    /**
     * Asks for the permissions; once all are granted the listener runs. A permission that can only
     * be granted on the system's page sends the user there, and the activity's
     * turnSystemPermissionBack runs on return.
     */
    fun requestPermissionsTurn(activity: ComponentActivity, listener: HavePermissionListener, vararg permissions: String) {
        XXPermissions.with(activity).permission(*permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                listener.havePermission()
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                // The toast appears on every denial, but the settings page opens only when never
                // is true, so after a plain refusal the listener simply never runs.
                Toast.makeText(activity, "请授予所需权限", Toast.LENGTH_SHORT).show()
                if (never) XXPermissions.startPermissionActivity(activity, permissions)
            }
        })
    }
}

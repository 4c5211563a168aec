// Stand-in for the XXPermissions library (not served here): checks and asks Android itself.
// MANAGE_EXTERNAL_STORAGE is granted only on its system page (Environment.isExternalStorageManager).
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, all: Boolean)

    fun onDenied(permissions: List<String>, never: Boolean)
}

class XXPermissions private constructor(private val activity: ComponentActivity) {
    private var permissions = listOf<String>()

    fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }

    fun request(callback: OnPermissionCallback) {
        // MANAGE_EXTERNAL_STORAGE is never requested here and is only counted in the answer;
        // XXPermissions itself opens that permission's settings page during request.
        val asked = permissions.filter { it != Manifest.permission.MANAGE_EXTERNAL_STORAGE && !isGranted(activity, it) }
        if (asked.isEmpty()) return answer(callback)
        activity.activityResultRegistry.register("XXPermissions", ActivityResultContracts.RequestMultiplePermissions()) {
            answer(callback)
        }.launch(asked.toTypedArray())
    }

    private fun answer(callback: OnPermissionCallback) {
        val denied = permissions.filter { !isGranted(activity, it) }
        if (denied.isEmpty()) callback.onGranted(permissions, true)
        else callback.onDenied(denied, denied.none { activity.shouldShowRequestPermissionRationale(it) })
    }

    companion object {
        const val REQUEST_CODE = 1025

        @JvmStatic
        fun with(activity: ComponentActivity) = XXPermissions(activity)

        @JvmStatic
        fun isGranted(context: Context, vararg permissions: String) = permissions.all {
            if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
            else context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }

        /** Opens the system page where the permissions are granted; the activity hears back with REQUEST_CODE. */
        @JvmStatic
        fun startPermissionActivity(activity: Activity, permissions: List<String>) {
            val action = if (Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions && Build.VERSION.SDK_INT >= 30)
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION else Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            activity.startActivityForResult(Intent(action, Uri.parse("package:" + activity.packageName)), REQUEST_CODE)
        }
    }
}

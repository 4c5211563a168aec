/*
 * Base for every screen: onCreate sets mContext, inflates getContentViewId and then calls init, so
 * init can already use the layout's views. Back presses go through doOnBackPressed, and a return
 * from the permission settings page goes to turnSystemPermissionBack.
 */
package com.cyderel.film.camera.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    private var loading: QMUITipDialog? = null

    abstract fun getContentViewId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getContentViewId())
        init()
    }

    override fun onBackPressed() {
        doOnBackPressed()
    }

    /**
     * Override this to intercept back, for example to close a panel first; the default finishes
     * the screen.
     */
    open fun doOnBackPressed() {
        finish()
    }

    /**
     * Runs when the user comes back from the system's permission page.
     */
    open fun turnSystemPermissionBack() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack()
        }
    }

    fun showLoading(msg: String) {
        // Each call builds a new dialog and keeps only that one, so hideLoading dismisses only the
        // most recent.
        loading = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(msg).create()
        loading?.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}

/*
 * Acts as the entry screen gated on the privacy dialog. When showPrivacy returns true, a dialog is
 * shown: accept opens LauncherActivity, while decline only closes this screen. When it returns
 * false, LauncherActivity opens at once.
 */
package com.cyderel.film.camera.activity

import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun init() {

        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    startActivity<LauncherActivity>()
                    // Finishing removes this screen, so back from the launcher does not return
                    // here.
                    finish()
                }

                override fun onNegtiveClick() {
                    finish()
                }
            })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }
}

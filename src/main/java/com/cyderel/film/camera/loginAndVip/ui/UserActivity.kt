/*
 * Personal page: shows the stored account name, read once in init. Logging out clears the user,
 * posts a refresh event so other screens reset their login label, and closes the page.
 */
package com.cyderel.film.camera.loginAndVip.ui

import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.entity.MessageEvent
import com.cyderel.film.camera.loginAndVip.UserManager
import kotlinx.android.synthetic.main.activity_user.*
import org.greenrobot.eventbus.EventBus

class UserActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_user
    }

    override fun init() {
        topBar.setTitle("个人中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_account.text = "账号：${UserManager.getInstance().curUser.username}"
        btn_logout.setOnClickListener {
            UserManager.getInstance().logout()
            EventBus.getDefault().post(MessageEvent(true))
            finish()
        }
    }
}

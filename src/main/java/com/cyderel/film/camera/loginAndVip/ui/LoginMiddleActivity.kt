/*
 * Login and registration screen: both buttons post the entered name and password to their own
 * endpoint and handle the reply in one callback. A failed reply, or a successful registration,
 * only shows a toast and keeps the screen open. A successful login saves the user, posts a refresh
 * event and closes the screen, first opening VipActivity when it was started with isVip.
 */
package com.cyderel.film.camera.loginAndVip.ui

import android.content.Context
import android.widget.Toast
import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.entity.ApiConfig
import com.cyderel.film.camera.entity.MessageEvent
import com.cyderel.film.camera.loginAndVip.Api
import com.cyderel.film.camera.loginAndVip.UserManager
import com.cyderel.film.camera.loginAndVip.model.UserInfo
import kotlinx.android.synthetic.main.activity_login_middle.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LoginMiddleActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_login_middle
    }

    override fun init() {
        topBar.setTitle("登录/注册")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btn_login.setOnClickListener { send(ApiConfig.login) }
        btn_register.setOnClickListener { send(ApiConfig.register) }
    }

    private fun send(path: String) {
        // The name is trimmed but the password is sent exactly as typed, so spaces in it count.
        val name = et_name.text.toString().trim()
        val password = et_password.text.toString()
        if (name.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("请稍候")
        Api.post(this, path, "username" to name, "password" to password) {
            hideLoading()
            // Any nonzero code ends here with the server's message; a registration that returns
            // code 0 also ends here, with a prompt to log in.
            if (it.optInt("code") != 0 || path == ApiConfig.register) {
                val msg = if (it.optInt("code") != 0) it.optString("msg") else "注册成功，请登录"
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                return@post
            }
            val user = it.getJSONObject("obj")
            // The login type is always 1 in this flow rather than being taken from the reply.
            UserManager.getInstance().save(
                UserInfo(user.getString("username"), user.getString("nickName"), "1", user.getBoolean("vip"))
            )
            EventBus.getDefault().post(MessageEvent(true))
            if (intent.getBooleanExtra("isVip", false)) {
                startActivity<VipActivity>()
            }
            finish()
        }
    }

    companion object {

        @JvmStatic
        fun showMiddleLogin(context: Context, isVip: Boolean) {
            context.startActivity<LoginMiddleActivity>("isVip" to isVip)
        }
    }
}

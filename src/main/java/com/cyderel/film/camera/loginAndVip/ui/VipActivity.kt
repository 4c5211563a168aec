/*
 * VIP purchase screen: fetches the price for key vip on open and shows it. On buy it runs
 * Billing.pay and, only if that returns true, asks the server to mark the current username as VIP.
 * When the server agrees, the local user is saved again with vip set, so isVip becomes true, and
 * the screen closes.
 */
package com.cyderel.film.camera.loginAndVip.ui

import android.widget.Toast
import com.cyderel.film.camera.R
import com.cyderel.film.camera.activity.PrivacyActivity
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.entity.ApiConfig
import com.cyderel.film.camera.loginAndVip.Api
import com.cyderel.film.camera.loginAndVip.UserManager
import com.cyderel.film.camera.loginAndVip.model.UserInfo
import com.standin.pay.Billing
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_vip
    }

    override fun init() {
        topBar.setTitle("开通会员")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_vip_rule.setOnClickListener { PrivacyActivity.showRule(this, PrivacyActivity.VIPRULE) }
        Api.post(this, ApiConfig.queryVipPriceByKey, "key" to "vip") {
            // On failure the server's message takes the place of the price in tv_price.
            tv_price.text = if (it.optInt("code") == 0) "¥" + it.getJSONObject("obj").getString("price") else it.optString("msg")
        }
        btn_buy.setOnClickListener {
            if (!Billing.pay(tv_price.text.toString())) {
                Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The user is read at click time, so the later save keeps the current name, nickname
            // and login type.
            val user = UserManager.getInstance().curUser
            Api.post(this, ApiConfig.modifyVip, "username" to user.username) {
                if (it.optInt("code") != 0) {
                    Toast.makeText(this, it.optString("msg"), Toast.LENGTH_SHORT).show()
                    return@post
                }
                UserManager.getInstance().save(UserInfo(user.username, user.nickName, user.loginType, true))
                Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}

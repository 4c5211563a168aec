/*
 * Shows a static about page with a back button, a fixed version label, the service QQ number read
 * from LoginConfig and the service hours text.
 */
package com.cyderel.film.camera.activity

import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.loginAndVip.LoginConfig
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        topBar.setTitle("关于我们")

        // The back button calls onBackPressed, so it takes the same path as the system back key.
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }

        // 版本
        tv_app_version.text = "V1.6"
        // 服务QQ
        tv_customer_service.text = "客服QQ: ${LoginConfig.ServiceQQ}"

        tv_service_des.text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n" +
                "非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
    }
}

/*
 * Shows one of three bundled HTML pages (privacy policy, purchase notice or user agreement),
 * chosen by the int "type" extra that showRule puts on the intent. JavaScript is enabled so that,
 * once a page finishes loading, the WebViewClient can call page functions that fill in the company
 * name, app name and contact text. On the purchase page it also fills in the VIP content and the
 * service QQ.
 */
package com.cyderel.film.camera.activity

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import com.cyderel.film.camera.loginAndVip.LoginConfig
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // A missing extra defaults to ShowPolicy; any value other than 0 or 2 falls through to the
        // user agreement branch.
        val type = intent.getIntExtra("type", ShowPolicy)
        webView.settings.javaScriptEnabled = true

        // The client is set before loadUrl below, so onPageFinished fires for the chosen page.
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')") {

                }
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')") {

                }
                webView.evaluateJavascript("setQQ('support@mail.example')") {

                }

                if (type == VIPRULE) {
                    // vip相关
                    webView.evaluateJavascript("setVipContent('复古相机、质感滤镜、图片编辑、无广告打扰')") {

                    }
                    webView.evaluateJavascript("setqq('${LoginConfig.ServiceQQ}')") {

                    }

                }
            }
        })

        when (type) {
            ShowPolicy -> {
                topBar.setTitle("隐私政策")
                webView.loadUrl("file:///android_asset/privacy_policy.html")
            }
            VIPRULE -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    companion object {

        const val ShowPolicy: Int = 0 //隐私政策

        const val ShowUserAgreement: Int = 1 //用户协议

        const val VIPRULE: Int = 2 //vip规则

        @JvmStatic
        fun showRule(context: Context?, type: Int) {
            // A null context returns without starting anything.
            context ?: return
            context.startActivity<PrivacyActivity>("type" to type)
        }

    }

}

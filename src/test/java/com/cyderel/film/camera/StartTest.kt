/*
 * Runs the first-launch flow and the small info screens under Robolectric, checking each step by
 * the activity started next, the dialog shown and the toast given. The consent tests rely on the
 * answer surviving between activity instances, so a second StartActivity either skips the dialog
 * or shows it again. The rules-page test checks that each HTML asset, the shared rule.js and the
 * script that the page client runs after loading agree on function names.
 */
package com.cyderel.film.camera

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.cyderel.film.camera.activity.AboutUsActivity
import com.cyderel.film.camera.activity.FeedbackActivity
import com.cyderel.film.camera.activity.LauncherActivity
import com.cyderel.film.camera.activity.MainActivity
import com.cyderel.film.camera.activity.PrivacyActivity
import com.cyderel.film.camera.activity.StartActivity
import com.cyderel.film.camera.loginAndVip.LoginConfig
import kotlinx.android.synthetic.main.activity_about_us.*
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.activity_privacy.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Consent, the rules pages, about us and feedback. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun agreeStoresConsentAndGoesOnToTheCamera() {
        // setup() on StartActivity shows the consent dialog at once.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.positive)!!.performClick()
        assertTrue(start.isFinishing)
        val launcher = nextStarted()
        assertEquals(LauncherActivity::class.java.name, launcher.component!!.className)
        // Running the launcher's intent leads on to MainActivity.
        Robolectric.buildActivity(LauncherActivity::class.java, launcher).setup()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        // Once consent is given, a new StartActivity goes straight to the launcher and finishes;
        // the latest dialog still being the first one shows that none was raised again.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals(LauncherActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(again.isFinishing)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeClosesAndAsksAgainNextTime() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Declining finishes with no activity started, and nothing is kept: the next StartActivity
        // shows the dialog again, and back on it finishes that one too.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negtive)!!.performClick()
        assertTrue(start.isFinishing)
        assertEquals(null, shadowOf(start).nextStartedActivity)
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        assertTrue(again.isFinishing)
    }

    @Test
    fun dialogLinksOpenTheAgreementAndThePolicy() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)!!
        val text = message.text as Spanned
        // getSpans gives no order, so the links are sorted by where they start: the agreement
        // first, then the policy.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("用户协议", text.substring(text.getSpanStart(links[0]), text.getSpanEnd(links[0])))
        assertEquals("隐私政策", text.substring(text.getSpanStart(links[1]), text.getSpanEnd(links[1])))
        links.forEachIndexed { i, link ->
            link.onClick(message)
            val intent = nextStarted()
            assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
            // Types run backwards to link order: the first link (i 0) opens type 1 and the second
            // opens type 0.
            assertEquals(1 - i, intent.getIntExtra("type", -1))
        }
    }

    @Test
    fun rulesPagesLoadTheirAssetAndFillIt() {
        val pages = listOf("privacy_policy.html", "user_agreement.html", "vip.html")
        // The list index is the type: 0 is the privacy policy, 1 the user agreement and 2 the vip
        // page.
        pages.forEachIndexed { type, page ->
            val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java).putExtra("type", type)
            val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            val webView = activity.webView
            val url = shadowOf(webView).lastLoadedUrl
            assertEquals("file:///android_asset/$page", url)
            assertTrue(activity.assets.open(page).bufferedReader().readText().contains("<script src=\"rule.js\">"))
            val script = activity.assets.open("rule.js").bufferedReader().readText()
            // Every page gets setCompany, textModify and setQQ; the vip page also gets
            // setVipContent and setqq, which differs from setQQ only in case.
            val functions = listOf("setCompany", "textModify", "setQQ") + if (type == 2) listOf("setVipContent", "setqq") else listOf()
            // Finishing the load runs the page client, which must end by evaluating the list's
            // last function: setQQ, or setqq for type 2.
            shadowOf(webView).webViewClient.onPageFinished(webView, url)
            functions.forEach { assertTrue(script.contains("function $it(")) }
            assertTrue(shadowOf(webView).lastEvaluatedJavascript.startsWith(functions.last() + "("))
        }
    }

    @Test
    fun aboutUsShowsVersionServiceAndHours() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The version shown must be V1.6, and the service text must hold LoginConfig.ServiceQQ.
        assertEquals("V1.6", about.tv_app_version.text)
        assertTrue(about.tv_customer_service.text.contains(LoginConfig.ServiceQQ))
        assertTrue(about.tv_service_des.text.contains("9:00-12:00"))
    }

    @Test
    fun feedbackThanksAndCloses() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Submitting with nothing typed still thanks the user and closes.
        feedback.submit.performClick()
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }
}

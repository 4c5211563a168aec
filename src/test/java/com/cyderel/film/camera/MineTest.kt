/*
 * Robolectric tests of the settings screen and the login, personal and VIP screens against a local
 * AccountServer; they click tiles and check toasts, started intents and UserManager state.
 * Requests run on background threads, so results are awaited with idle on a toast or a finishing
 * flag.
 */
package com.cyderel.film.camera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyderel.film.camera.activity.AboutUsActivity
import com.cyderel.film.camera.activity.FeedbackActivity
import com.cyderel.film.camera.activity.MineActivity
import com.cyderel.film.camera.activity.PrivacyActivity
import com.cyderel.film.camera.loginAndVip.UserManager
import com.cyderel.film.camera.loginAndVip.ui.LoginMiddleActivity
import com.cyderel.film.camera.loginAndVip.ui.UserActivity
import com.cyderel.film.camera.loginAndVip.ui.VipActivity
import com.standin.account.AccountServer
import com.standin.pay.Billing
import kotlinx.android.synthetic.main.activity_login_middle.*
import kotlinx.android.synthetic.main.activity_mine.*
import kotlinx.android.synthetic.main.activity_user.*
import kotlinx.android.synthetic.main.activity_vip.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Settings, login, personal page and VIP, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    init {
        // Starts the server only when the property is unset, so one server serves every test
        // instance in the JVM.
        if (System.getProperty("film.api.base") == null) System.setProperty("film.api.base", AccountServer.start(0))
    }

    private fun mine() = Robolectric.buildActivity(MineActivity::class.java).setup().get()

    /**
     * Takes the next started intent, checks that it targets T, and builds T from it so the extras
     * arrive.
     */
    private inline fun <reified T : Activity> open(): T {
        val intent = nextStarted()
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as ImageView

    /**
     * Returns the intent the click started, consuming it.
     */
    private fun click(list: RecyclerView, position: Int) = item(list, position).performClick().let { nextStarted() }

    /**
     * Registering first creates the account with password pw and waits for the registration toast;
     * passing false reuses an existing account or skips the server entirely.
     */
    private fun loginPage(tile: View, name: String, register: Boolean = true): LoginMiddleActivity {
        tile.performClick()
        val login = open<LoginMiddleActivity>()
        login.et_name.setText(name)
        login.et_password.setText("pw")
        if (register) {
            login.btn_register.performClick()
            idle { toast() == "注册成功，请登录" }
        }
        return login
    }

    private fun logIn(tile: View, name: String, register: Boolean = true) {
        val login = loginPage(tile, name, register)
        login.btn_login.performClick()
        // Waiting on isFinishing covers the whole reply, the save and the event.
        idle { login.isFinishing }
    }

    @Test
    fun settingsOpensItsPagesAndKeepsTheRecommendationSwitch() {
        val mine = mine()
        idle()
        assertEquals("登录/注册", mine.tv_personal.text.toString())
        // The first tile of recycler_mine1 opens login for VIP; the second opens plain login.
        assertTrue(click(mine.recycler_mine1, 0).getBooleanExtra("isVip", false))
        assertFalse(click(mine.recycler_mine1, 1).getBooleanExtra("isVip", true))
        assertEquals(FeedbackActivity::class.java.name, click(mine.recycler_mine, 0).component!!.className)
        assertEquals(AboutUsActivity::class.java.name, click(mine.recycler_mine, 1).component!!.className)
        assertEquals(PrivacyActivity.ShowPolicy, click(mine.recycler_mine, 2).getIntExtra("type", -1))
        assertEquals(PrivacyActivity.ShowUserAgreement, click(mine.recycler_mine, 3).getIntExtra("type", -1))

        // Recommendation starts on, so the first click turns it off and swaps the icon.
        item(mine.recycler_mine, 4).performClick()
        idle()
        assertEquals("个性化推荐已关闭", toast())
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(item(mine.recycler_mine, 4).drawable).createdFromResId)
        // A new MineActivity reads the stored switch, so the closed icon is still shown.
        val again = mine()
        idle()
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(item(again.recycler_mine, 4).drawable).createdFromResId)
        item(again.recycler_mine, 4).performClick()
        assertEquals("个性化推荐已开启", toast())
    }

    @Test
    fun registerThenLoginShowsTheNameAndOpensVip() {
        val mine = mine()
        logIn(mine.iv_vip, "ann")
        // The refresh event has changed the settings screen's label to the user name.
        assertEquals("ann", mine.tv_personal.text.toString())
        assertTrue(UserManager.getInstance().isLogin)
        // Started with isVip, the login screen opened VipActivity before it closed.
        open<VipActivity>()
    }

    @Test
    fun personalPageShowsTheAccountAndLogsOut() {
        val mine = mine()
        logIn(mine.tv_personal, "bob")
        mine.tv_personal.performClick()
        val user = open<UserActivity>()
        assertEquals("账号：bob", user.tv_account.text.toString())
        user.btn_logout.performClick()
        assertTrue(user.isFinishing)
        // The logout event reset the label on the settings screen, which is still open.
        assertEquals("登录/注册", mine.tv_personal.text.toString())
    }

    @Test
    fun vipShowsTheServerPriceAndStaysUnpaidUntilPaid() {
        val mine = mine()
        logIn(mine.iv_vip, "vic")
        val vip = open<VipActivity>()
        // Waits for the background price request and compares it with the server's configured
        // price.
        idle { vip.tv_price.text.toString() == "¥" + AccountServer.prices["vip"] }
        vip.tv_vip_rule.performClick()
        assertEquals(PrivacyActivity.VIPRULE, nextStarted().getIntExtra("type", -1))
        // Billing.paid is false, so pay fails and no server call is made.
        vip.btn_buy.performClick()
        assertEquals("支付未完成", toast())
        assertFalse(UserManager.getInstance().isVip)

        Billing.paid = true
        try {
            vip.btn_buy.performClick()
            idle { UserManager.getInstance().isVip }
        } finally {
            // Reset in finally so that a failure cannot leave payment switched on for later tests.
            Billing.paid = false
        }
        UserManager.getInstance().logout()
        // Logging in again without registering takes vip from the server's reply, which shows the
        // server stored it.
        logIn(mine.tv_personal, "vic", false)
        assertTrue(UserManager.getInstance().isVip)
    }

    @Test
    fun emptyFieldIsTold() {
        val login = loginPage(mine().tv_personal, "amy", false)
        // An empty password trips the local check before any request is sent.
        login.et_password.setText("")
        login.btn_login.performClick()
        assertEquals("请输入用户名和密码", toast())
        assertFalse(login.isFinishing)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val mine = mine()
        val login = loginPage(mine.tv_personal, "eve")
        login.et_password.setText("bad")
        login.btn_login.performClick()
        // The server refuses the wrong password and its message is shown as a toast; nothing is
        // saved.
        idle { toast() == "用户名或密码错误" }
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals("登录/注册", mine.tv_personal.text.toString())
    }
}
